// Stand-in for the Maticoo ad SDK: the media view of a native ad (its image url as description).
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(String mediaContent) {
        setContentDescription(mediaContent);
    }
}
