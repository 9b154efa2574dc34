// Stand-in for the Volley fork: a GET whose answer is the body as UTF-8 text.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected String parse(byte[] body, HttpURLConnection connection) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
