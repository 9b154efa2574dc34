// Stand-in for the Volley fork: a GET request; parse turns the body into the answer.
package com.android.volley;

import java.net.HttpURLConnection;

public abstract class Request<T> {
    private final String url;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    private volatile boolean canceled;

    protected Request(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** The business name the fork tags each request with. */
    public String getBizName() {
        return "";
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Turns the body of a 2xx answer into the answer; throws when it cannot. */
    protected abstract T parse(byte[] body, HttpURLConnection connection) throws Exception;

    void deliverResponse(T response) {
        if (!canceled && listener != null) listener.onResponse(response);
    }

    void deliverError(VolleyError error) {
        if (!canceled && errorListener != null) errorListener.onErrorResponse(error);
    }
}
