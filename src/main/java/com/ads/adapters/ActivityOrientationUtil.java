package com.ads.adapters;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * The activity's orientation as the ad SDKs take it: 1 portrait, 2 landscape.
 */
public class ActivityOrientationUtil {

    public static int getOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }
}
