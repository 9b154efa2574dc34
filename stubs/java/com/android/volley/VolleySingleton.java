// Stand-in for the Volley fork: the app's one request queue. Requests run with HttpURLConnection
// on a worker thread; the answer comes on the main looper.
package com.android.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VolleySingleton {
    private static VolleySingleton instance;

    private final ExecutorService worker = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    private VolleySingleton() {
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public <T> void addToRequestQueue(final Request<T> request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private <T> void perform(final Request<T> request) {
        if (request.isCanceled()) return;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new VolleyError("HTTP " + code);
            }
            byte[] body;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                body = out.toByteArray();
            }
            final T result = request.parse(body, conn);
            main.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(result);
                }
            });
        } catch (Exception e) {
            final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverError(error);
                }
            });
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
