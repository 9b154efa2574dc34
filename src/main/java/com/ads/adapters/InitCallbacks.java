/*
 * Subclasses override initPlatforSDK to start their SDK and report back through OnInitSuccess or
 * OnInitFaile. Until one of these runs, queued callers get no answer. initSDK guards the start
 * with the init and initing flags and stores the id in FIRSTID before calling the subclass. After
 * a failure both flags are clear again, so the next initSDK starts the SDK anew.
 */
package com.ads.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import utils.LogUtil;

/**
 * Base of every SDK init manager: starts the SDK once, queues the callers that ask while it starts
 * and answers each of them once when it has started or failed.
 */
public class InitCallbacks {

    public interface InitCallback {
        void onInitSucceed(Object o);

        void onInitFail(Object o);
    }

    protected String FIRSTID;
    protected String TAG = "InitCallbacks ";
    protected String initErrorMsg;

    /**
     * init is set only by OnInitSuccess; initing is true from the start until the SDK answers.
     */
    private boolean init;
    private boolean initing;
    private final List<InitCallback> callbacks = new ArrayList<>();

    public void initSDK(Context ctx, String id, InitCallback callback) {
        if (init) {
            if (callback != null) {
                callback.onInitSucceed("");
            }
            return;
        }
        // The callback is queued before the initing check, so a caller arriving mid-start is
        // answered together with the first one.
        if (callback != null) {
            callbacks.add(callback);
        }
        if (initing) {
            return;
        }
        initing = true;
        // Only the id of the call that actually starts the SDK is kept.
        FIRSTID = id;
        log("initSDK id: " + id);
        initPlatforSDK(ctx);
    }

    public void initPlatforSDK(Context ctx) {
    }

    public void OnInitSuccess(Object o) {
        init = true;
        initing = false;
        log("OnInitSuccess");
        for (InitCallback callback : takeCallbacks()) {
            callback.onInitSucceed(o);
        }
    }

    public void OnInitFaile(Object o) {
        init = false;
        initing = false;
        log("OnInitFaile " + o);
        for (InitCallback callback : takeCallbacks()) {
            callback.onInitFail(o);
        }
    }

    private List<InitCallback> takeCallbacks() {
        // Copying and then clearing means a callback that calls initSDK again lands in a fresh
        // queue instead of the list being iterated.
        List<InitCallback> list = new ArrayList<>(callbacks);
        callbacks.clear();
        return list;
    }

    public boolean isInit() {
        return init;
    }

    public void updatePrivacyStates() {
    }

    public void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
