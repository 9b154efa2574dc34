// Stand-in for the Volley fork: a GET whose answer is the decoded Bitmap, scaled to fit the maximum
// size (exactly that size for FIT_XY).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;

public class ImageRequest extends Request<Bitmap> {
    private final int maxWidth;
    private final int maxHeight;
    private final ImageView.ScaleType scaleType;
    private final Bitmap.Config config;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
        this.config = config;
    }

    @Override
    protected Bitmap parse(byte[] body, HttpURLConnection connection) throws VolleyError {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, opts);
        if (bitmap == null) {
            throw new VolleyError("image not decoded");
        }
        // Here a bound at zero or below on either side leaves the image unscaled, while Volley
        // does that only when both are zero.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int w = maxWidth;
        int h = maxHeight;
        if (scaleType != ImageView.ScaleType.FIT_XY) {
            double ratio = Math.min((double) maxWidth / bitmap.getWidth(), (double) maxHeight / bitmap.getHeight());
            if (ratio >= 1) return bitmap;
            w = Math.max(1, (int) (bitmap.getWidth() * ratio));
            h = Math.max(1, (int) (bitmap.getHeight() * ratio));
        }
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }
}
