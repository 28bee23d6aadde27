/*
 * A frame that inflates one of three native ad layouts and fills it with a loaded ad. The layout
 * is picked from the view's XML attribute during construction, and the child views are looked up
 * once inflation finishes. setNativeAd then fills those children and registers them with the
 * NativeAdView so the ads SDK can bind the ad to them. setStyles stores a style object and applies
 * fonts, colors, sizes and backgrounds to the same children. It can run before or after
 * setNativeAd, because the two set different properties.
 */
package com.zalralin.cast.remote.screenmirror.nativeTemplate

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.zalralin.cast.remote.screenmirror.R
import templates.NativeTemplateStyle

class TemplateView : FrameLayout {

    /**
     * The last style passed to setStyles. applyStyles reads every field from it.
     */
    private var styles: NativeTemplateStyle? = null

    /**
     * Root of the inflated layout that the ad is bound to. Outside code can read it, but only this
     * class sets it.
     */
    var nativeAdView: NativeAdView? = null
        private set
    private var headlineView: TextView? = null
    private var advertiserView: TextView? = null
    private var starRatingView: RatingBar? = null
    private var bodyView: TextView? = null
    private var iconView: ImageView? = null
    private var mediaView: MediaView? = null
    private var callToActionView: TextView? = null
    /**
     * The layout resource chosen in init. It stays 0 only until init runs.
     */
    private var layoutResId = 0

    /**
     * Maps the chosen layout back to a name. For example, the default medium layout gives
     * medium_template, and any other layout gives an empty string.
     */
    fun getTemplateTypeName(): String {
        return when (layoutResId) {
            R.layout.ad_big_native_layout -> BIG_TEMPLATE
            R.layout.ad_medium_native_layout -> MEDIUM_TEMPLATE
            R.layout.ad_small_native_layout -> SMALL_TEMPLATE
            else -> ""
        }
    }

    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout and is not
     * built in code.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Reads index 0 of the TemplateView styleable, falling back to the medium layout, and inflates
     * that layout as this frame's child. The TypedArray is recycled in finally, so it is released
     * even if the read throws.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val attributes: TypedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.TemplateView, 0, 0
        )
        try {
            layoutResId = attributes.getResourceId(
                0, R.layout.ad_medium_native_layout
            )
        } finally {
            attributes.recycle()
        }
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(layoutResId, this)
    }

    /**
     * Runs after the children are inflated. Each lookup is a non-null cast, so a layout that lacks
     * any of these ids, or uses another view type, throws here. The rating bar is disabled so it
     * only displays the rating.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        nativeAdView = findViewById<View>(R.id.native_ad_view) as NativeAdView
        headlineView = findViewById<View>(R.id.ad_headline) as TextView
        advertiserView = findViewById<View>(R.id.ad_advertiser) as TextView
        bodyView = findViewById<View>(R.id.ad_body) as TextView
        starRatingView = findViewById<View>(R.id.ad_stars) as RatingBar
        starRatingView?.isEnabled = false
        callToActionView = findViewById<View>(R.id.ad_call_to_action) as TextView
        iconView = findViewById<View>(R.id.ad_app_icon) as ImageView
        mediaView = findViewById<View>(R.id.ad_media) as MediaView
    }

    /**
     * An ad counts as a store ad only when it has a store name and no advertiser. An ad with both
     * counts as an advertiser ad.
     */
    private fun isStoreAd(nativeAd: NativeAd): Boolean {
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser)
    }

    fun setNativeAd(nativeAd: NativeAd) {
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon
        // Text for the line under the headline: the store name, the advertiser, or empty when
        // neither applies.
        var secondaryText: String? = ""
        nativeAdView?.callToActionView = callToActionView
        nativeAdView?.headlineView = headlineView
        nativeAdView?.mediaView = mediaView
        // The line is hidden first and is shown again below only when there is no rating.
        if (advertiserView != null) advertiserView!!.visibility = View.GONE
        // The same text view is registered as either the store view or the advertiser view, never
        // both, depending on which one supplied its text.
        if (isStoreAd(nativeAd)) {
            nativeAdView?.storeView = advertiserView
            secondaryText = store
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView?.advertiserView = advertiserView
            secondaryText = advertiser
        }
        headlineView?.text = headline
        callToActionView?.text = cta
        // A positive rating replaces the secondary text. For example, starRating 4.5 sets the bar
        // to 4.5 and keeps the text line hidden. A null or 0 rating shows the text and hides the
        // bar.
        if (starRating != null && starRating > 0) {
            if (advertiserView != null) advertiserView!!.visibility = View.GONE
            if (starRatingView != null) {
                starRatingView!!.visibility = View.VISIBLE
                starRatingView!!.rating = starRating.toFloat()
            }
            nativeAdView?.starRatingView = starRatingView
        } else {
            if (advertiserView != null) {
                advertiserView!!.text = secondaryText
                advertiserView!!.visibility = View.VISIBLE
            }
            if (starRatingView != null) starRatingView!!.visibility = View.GONE
        }
        // Without an icon, the icon view is removed from the layout rather than left blank. The
        // icon view is not registered with the NativeAdView here.
        if (icon != null) {
            if (iconView != null) {
                iconView!!.visibility = View.VISIBLE
                iconView!!.setImageDrawable(icon.drawable)
            }
        } else {
            if (iconView != null) iconView!!.visibility = View.GONE
        }
        if (bodyView != null) {
            bodyView!!.text = body
            nativeAdView?.bodyView = bodyView
        }
        // Called last, after every asset view is registered, so the SDK binds the ad to the views
        // set above.
        nativeAdView?.setNativeAd(nativeAd)
    }

    /**
     * Applies the styles at once to the views found in onFinishInflate.
     */
    fun setStyles(styles: NativeTemplateStyle?) {
        this.styles = styles
        applyStyles()
    }

    /**
     * Handles each field on its own. A null style, or a typeface left unset, passes null to that
     * view's typeface setter. A color of 0, a size of 0 or less, or a null background keeps the
     * layout's value. Each step has its own try, so one failure does not stop the rest.
     */
    private fun applyStyles() {
        val styles = this.styles
        val background = styles?.primaryBackground
        // The per-field backgrounds further down replace this one only where they are set.
        if (background != null) {
            headlineView?.background = background
            advertiserView?.background = background
            bodyView?.background = background
        }
        val headlineTypeface = styles?.headlineTypeface
        try {
            headlineView?.typeface = headlineTypeface
        } catch (ignored: Throwable) {
        }
        val advertiserTypeface = styles?.advertiserTypeface
        try {
            advertiserView?.typeface = advertiserTypeface
        } catch (ignored: Throwable) {
        }
        val bodyTypeface = styles?.bodyTypeface
        try {
            bodyView?.typeface = bodyTypeface
        } catch (ignored: Throwable) {
        }
        val ctaTypeface = styles?.callToActionTypeface
        try {
            callToActionView?.typeface = ctaTypeface
        } catch (ignored: Throwable) {
        }
        val headlineTextColor = styles?.headlineTextColor
        try {
            // A color is applied only when it is set and not 0 (transparent); otherwise the
            // layout's color is kept. Opaque colors are negative ints.
            if (headlineTextColor != null && headlineTextColor != 0) {
                headlineView?.setTextColor(headlineTextColor)
            }
        } catch (ignored: Throwable) {
        }
        val advertiserTextColor = styles?.advertiserTextColor
        try {
            if (advertiserTextColor != null && advertiserTextColor != 0) {
                advertiserView?.setTextColor(advertiserTextColor)
            }
        } catch (ignored: Throwable) {
        }
        val bodyTextColor = styles?.bodyTextColor
        try {
            if (bodyTextColor != null && bodyTextColor != 0) {
                bodyView?.setTextColor(bodyTextColor)
            }
        } catch (ignored: Throwable) {
        }
        val ctaTextColor = styles?.callToActionTextColor
        try {
            if (ctaTextColor != null && ctaTextColor != 0) {
                callToActionView?.setTextColor(ctaTextColor)
            }
        } catch (ignored: Throwable) {
        }
        // Sizes go to the textSize property, which takes scaled pixels, so 14f means 14sp.
        val ctaTextSize = styles?.callToActionTextSize
        try {
            if (ctaTextSize != null && ctaTextSize > 0f) {
                callToActionView?.textSize = ctaTextSize
            }
        } catch (ignored: Throwable) {
        }
        val headlineTextSize = styles?.headlineTextSize
        try {
            if (headlineTextSize != null && headlineTextSize > 0f) {
                headlineView?.textSize = headlineTextSize
            }
        } catch (ignored: Throwable) {
        }
        val advertiserTextSize = styles?.advertiserTextSize
        try {
            if (advertiserTextSize != null && advertiserTextSize > 0f) {
                advertiserView?.textSize = advertiserTextSize
            }
        } catch (ignored: Throwable) {
        }
        val bodyTextSize = styles?.bodyTextSize
        try {
            if (bodyTextSize != null && bodyTextSize > 0f) {
                bodyView?.textSize = bodyTextSize
            }
        } catch (ignored: Throwable) {
        }
        val headlineBackground = styles?.headlineBackground
        try {
            if (headlineBackground != null) headlineView?.background = headlineBackground
        } catch (ignored: Throwable) {
        }
        val advertiserBackground = styles?.advertiserBackground
        try {
            if (advertiserBackground != null) advertiserView?.background = advertiserBackground
        } catch (ignored: Throwable) {
        }
        val bodyBackground = styles?.bodyBackground
        try {
            if (bodyBackground != null) bodyView?.background = bodyBackground
        } catch (ignored: Throwable) {
        }
        // Redraws the view and measures it again, because new fonts and sizes can change its size.
        invalidate()
        requestLayout()
    }

    /**
     * The names returned by getTemplateTypeName, one for each known layout.
     */
    companion object {
        private const val MEDIUM_TEMPLATE = "medium_template"
        private const val SMALL_TEMPLATE = "small_template"
        private const val BIG_TEMPLATE = "big_template"
    }
}
