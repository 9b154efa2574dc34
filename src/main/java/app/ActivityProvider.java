/*
 * Holds one static Activity reference. getContext prefers that activity and falls back to
 * UserApp.curApp() while none is set.
 */
package app;

import android.app.Activity;
import android.content.Context;

import com.common.common.UserApp;

/**
 * The running game Activity, set by MainGameAct.
 */
public class ActivityProvider {
    private static Activity activity;

    public static void setActivity(Activity act) {
        activity = act;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity != null ? activity : UserApp.curApp();
    }
}
