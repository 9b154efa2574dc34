/*
 * Built by the nested Builder, which only collects values. render then checks them, arranges the
 * views into one horizontal row, gives them the generated ids, adds the ad layout to this view and
 * calls the listener. Each instance generates its six ids when it is constructed, so the getters
 * return ids unique in the process and valid even before render. render can fail in two ways, each
 * reported by a message, and in both cases nothing is added to the view.
 */
package banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A native ad laid out as a banner: media on the left, title and description in the middle, the
 * call to action on the right, all inside the network's native ad layout. Render type 1 takes the
 * network's views; any other type builds them, so a network can bind its ad by the get*ResId() ids.
 */
public class NativeBannerView extends RelativeLayout {

    public interface NativeBannerRenderListener {
        void onRenderSuccess(NativeBannerView nativeBannerView);

        void onRenderFail(String msg);
    }

    /**
     * Holds the values gathered by Builder. render reads it but never changes it.
     */
    private final Builder builder;
    /**
     * View.generateViewId runs once per field at construction, so two banners never share an id.
     */
    private final int mediaViewResId = View.generateViewId();
    private final int titleResId = View.generateViewId();
    private final int descResId = View.generateViewId();
    private final int iconViewResId = View.generateViewId();
    private final int adchoiceViewResId = View.generateViewId();
    private final int actionResId = View.generateViewId();

    private NativeBannerView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public void render(NativeBannerRenderListener listener) {
        Builder b = builder;
        // Without the network's layout there is nothing to place the row in, so render stops
        // before creating any view.
        if (b.nativeAdLayout == null) {
            listener.onRenderFail("no native ad layout");
            return;
        }
        Context context = getContext();
        // Type 1 means the caller supplies all four views. Any other value, including the default
        // 0, makes render build them.
        boolean given = b.renderType == 1;
        // In type 1, media, title, desc and action must all be set. A single null fails the render
        // with "missing views".
        if (given && (b.mediaView == null || b.titleView == null || b.descView == null || b.actionView == null)) {
            listener.onRenderFail("missing views");
            return;
        }
        View media = given ? b.mediaView : new FrameLayout(context);
        TextView title = given ? b.titleView : new TextView(context);
        TextView desc = given ? b.descView : new TextView(context);
        TextView action = given ? b.actionView : new TextView(context);
        // The texts are set on supplied views too, replacing whatever they held before.
        title.setText(b.title);
        desc.setText(b.desc);
        action.setText(b.ctaText);
        // Ids are applied to built and supplied views alike, so a network can find each one by its
        // get*ResId() value in either mode.
        media.setId(mediaViewResId);
        title.setId(titleResId);
        desc.setId(descResId);
        action.setId(actionResId);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // An icon view exists only when the views are built. With type 1, no view carries the icon
        // id.
        if (!given) {
            ImageView icon = new ImageView(context);
            icon.setId(iconViewResId);
            row.addView(icon);
        }
        // A size of 0 or below means WRAP_CONTENT. For example, mediaW 300 and mediaH 0 give a
        // media box 300 pixels wide whose height wraps its content.
        int mediaW = b.mediaW > 0 ? b.mediaW : ViewGroup.LayoutParams.WRAP_CONTENT;
        int mediaH = b.mediaH > 0 ? b.mediaH : ViewGroup.LayoutParams.WRAP_CONTENT;
        row.addView(media, new LinearLayout.LayoutParams(mediaW, mediaH));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(title);
        texts.addView(desc);
        // Width 0 with weight 1 lets the text column take all the space the other children leave
        // in the row.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(action);
        // The AdChoices container starts empty; it only reserves a place under a known id.
        FrameLayout adChoice = new FrameLayout(context);
        adChoice.setId(adchoiceViewResId);
        row.addView(adChoice);

        // The row goes inside the network's layout, which is then added to this view at full
        // width.
        b.nativeAdLayout.addView(row);
        addView(b.nativeAdLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Success is reported synchronously, after every view is attached.
        listener.onRenderSuccess(this);
    }

    public int getMediaViewResId() {
        return mediaViewResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getIconViewResId() {
        return iconViewResId;
    }

    public int getAdchoiceViewResId() {
        return adchoiceViewResId;
    }

    public int getActionResId() {
        return actionResId;
    }

    /**
     * The setters only store values and return the builder, and no check runs until render.
     */
    public static class Builder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private View mediaView;
        private String title;
        private TextView titleView;
        private String desc;
        private TextView descView;
        private String ctaText;
        private TextView actionView;
        private int mediaLayoutType;
        private int mediaH;
        private int mediaW;
        private int fixType;
        private float ratio;

        public Builder setRenderType(int renderType) { this.renderType = renderType; return this; }

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) { this.nativeAdLayout = nativeAdLayout; return this; }

        public Builder setMediaView(View mediaView) { this.mediaView = mediaView; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setTitleView(TextView titleView) { this.titleView = titleView; return this; }

        public Builder setDesc(String desc) { this.desc = desc; return this; }

        public Builder setDescView(TextView descView) { this.descView = descView; return this; }

        public Builder setCtaText(String ctaText) { this.ctaText = ctaText; return this; }

        public Builder setActionView(TextView actionView) { this.actionView = actionView; return this; }

        public Builder setMediaLayoutType(int mediaLayoutType) { this.mediaLayoutType = mediaLayoutType; return this; }

        public Builder setMediaH(int mediaH) { this.mediaH = mediaH; return this; }

        public Builder setMediaW(int mediaW) { this.mediaW = mediaW; return this; }

        public Builder setFixType(int fixType) { this.fixType = fixType; return this; }

        public Builder setRatio(float ratio) { this.ratio = ratio; return this; }

        /**
         * The builder itself is passed, not copied, so setters called after build still change
         * what render uses.
         */
        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }
}
