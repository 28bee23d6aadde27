/*
 * Holds optional styling for a native ad template: typeface, text size and text colour for the
 * call-to-action, headline, advertiser and body text, backgrounds for the last three, and one
 * primary background. Object and boxed types let null mean that the template keeps the layout's
 * value.
 */
package templates;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * How a TemplateView styles its native ad. A style built with no changes keeps the layout's own
 * look: every value is null.
 */
public class NativeTemplateStyle {

    private Typeface callToActionTypeface;
    /**
     * Float and Integer are boxed so that null can differ from 0; callers must check for null
     * before unboxing, or a NullPointerException follows.
     */
    private Float callToActionTextSize;
    private Integer callToActionTextColor;
    private Typeface headlineTypeface;
    private Float headlineTextSize;
    private Integer headlineTextColor;
    /**
     * A null Drawable leaves the view's background untouched.
     */
    private Drawable headlineBackground;
    private Typeface advertiserTypeface;
    private Float advertiserTextSize;
    private Integer advertiserTextColor;
    private Drawable advertiserBackground;
    private Typeface bodyTypeface;
    private Float bodyTextSize;
    private Integer bodyTextColor;
    private Drawable bodyBackground;
    private Drawable primaryBackground;

    public Typeface getCallToActionTypeface() { return callToActionTypeface; }
    public Float getCallToActionTextSize() { return callToActionTextSize; }
    public Integer getCallToActionTextColor() { return callToActionTextColor; }
    public Typeface getHeadlineTypeface() { return headlineTypeface; }
    public Float getHeadlineTextSize() { return headlineTextSize; }
    public Integer getHeadlineTextColor() { return headlineTextColor; }
    public Drawable getHeadlineBackground() { return headlineBackground; }
    public Typeface getAdvertiserTypeface() { return advertiserTypeface; }
    public Float getAdvertiserTextSize() { return advertiserTextSize; }
    public Integer getAdvertiserTextColor() { return advertiserTextColor; }
    public Drawable getAdvertiserBackground() { return advertiserBackground; }
    public Typeface getBodyTypeface() { return bodyTypeface; }
    public Float getBodyTextSize() { return bodyTextSize; }
    public Integer getBodyTextColor() { return bodyTextColor; }
    public Drawable getBodyBackground() { return bodyBackground; }
    public Drawable getPrimaryBackground() { return primaryBackground; }

    public static class Builder {

        /**
         * Created together with the Builder.
         */
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public NativeTemplateStyle build() {
            // Returns the same instance on every call, without copying it.
            return style;
        }
    }
}
