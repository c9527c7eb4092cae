/*
 * Displays a native ad from the activity's AdViewModel in a dialog without a title bar. The
 * fragment observes adLiveData. Each non-null NativeAd is bound to a newly inflated NativeAdView,
 * which replaces whatever is in adFrame, and a null value closes the dialog. Dismissing or
 * detaching the fragment calls loadNativeAd, so the view model starts another load whenever the
 * dialog goes away.
 */
package net.teltanex.seamless.ads

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.ads.AdViewModel
import app.billing.PurchaseUpgradeFragment
import app.debug.DebugLog
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import net.teltanex.seamless.R

class PopupAdFragment : DialogFragment() {

    /**
     * The view model is scoped to the activity, so the current ad and its LiveData outlive this
     * dialog and are shared with the activity's other fragments.
     */
    private val viewModel: AdViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_popup_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.buttonCloseAd).setOnClickListener {
            dismiss()
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        // LiveData delivers its latest value to a new observer, so a reopened dialog shows the
        // current ad at once.
        viewModel.adLiveData.observe(viewLifecycleOwner, Observer<NativeAd?> { ad ->
            if (ad != null) {
                val adView: NativeAdView = layoutInflater.inflate(R.layout.unified_ad, null) as NativeAdView
                adView.let {
                    // Each asset view must be registered on the NativeAdView before setNativeAd,
                    // so the SDK knows which views belong to the ad.
                    it.mediaView = it.findViewById<MediaView>(R.id.ad_media)
                    it.headlineView = it.findViewById(R.id.ad_headline)
                    it.bodyView = it.findViewById(R.id.ad_body)
                    it.callToActionView = it.findViewById(R.id.ad_call_to_action)
                    it.iconView = it.findViewById(R.id.ad_app_icon)
                    it.priceView = it.findViewById(R.id.ad_price)
                    it.starRatingView = it.findViewById(R.id.ad_stars)
                    it.storeView = it.findViewById(R.id.ad_store)
                    it.advertiserView = it.findViewById(R.id.ad_advertiser)

                    // Some assets are guaranteed to be in every NativeAd.
                    (it.headlineView as TextView).text = ad.headline

                    // When the ad has no media content, the media view keeps whatever its layout
                    // gives it.
                    ad.mediaContent?.let { content -> it.mediaView?.mediaContent = content }

                    // These assets aren't guaranteed to be in every NativeAd, so it's important to
                    // check before trying to display them.
                    if (ad.body == null) {
                        // INVISIBLE keeps the view's space, so the layout does not shift when an
                        // asset is missing. The icon uses GONE instead and collapses its slot.
                        it.bodyView?.visibility = View.INVISIBLE
                    } else {
                        it.bodyView?.visibility = View.VISIBLE
                        (it.bodyView as TextView).text = ad.body
                    }

                    if (ad.callToAction == null) {
                        it.callToActionView?.visibility = View.INVISIBLE
                    } else {
                        it.callToActionView?.visibility = View.VISIBLE
                        (it.callToActionView as Button).text = ad.callToAction
                    }

                    if (ad.icon == null) {
                        it.iconView?.visibility = View.GONE
                    } else {
                        (it.iconView as ImageView).setImageDrawable(ad.icon?.drawable)
                        it.iconView?.visibility = View.VISIBLE
                    }

                    if (ad.price == null) {
                        it.priceView?.visibility = View.INVISIBLE
                    } else {
                        it.priceView?.visibility = View.VISIBLE
                        (it.priceView as TextView).text = ad.price
                    }

                    if (ad.store == null) {
                        it.storeView?.visibility = View.INVISIBLE
                    } else {
                        it.storeView?.visibility = View.VISIBLE
                        (it.storeView as TextView).text = ad.store
                    }

                    // starRating is a Double, and RatingBar takes a Float. For example, 4.5
                    // becomes 4.5f.
                    if (ad.starRating == null) {
                        it.starRatingView?.visibility = View.INVISIBLE
                    } else {
                        (it.starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
                        it.starRatingView?.visibility = View.VISIBLE
                    }

                    if (ad.advertiser == null) {
                        it.advertiserView?.visibility = View.INVISIBLE
                    } else {
                        (it.advertiserView as TextView).text = ad.advertiser
                        it.advertiserView?.visibility = View.VISIBLE
                    }

                    // This method tells the Google Mobile Ads SDK that you have finished populating
                    // your native ad view with this native ad.
                    adView.setNativeAd(ad)
                }
                val frame = this.view?.findViewById<FrameLayout>(R.id.adFrame)
                // Clearing the frame first means a newer ad from the LiveData replaces the
                // previous one instead of stacking beside it.
                frame?.removeAllViews()
                frame?.addView(adView)

            } else {
                // A null ad means none is available, so the dialog closes. onDismiss then asks the
                // view model to load again.
                dismiss()
            }
        })

        view.findViewById<View>(R.id.removeAdsButton).setOnClickListener {
            // The upgrade dialog is shown on the activity's fragment manager, so it stays up after
            // this dialog dismisses itself.
            PurchaseUpgradeFragment().show(requireActivity().supportFragmentManager, null)
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        DebugLog.d("onDismiss")
        // This call is also made in onDetach. When a dismissal is followed by detaching the
        // fragment, a load is requested in each of the two callbacks.
        viewModel.loadNativeAd()
        super.onDismiss(dialog)
    }

    override fun onDetach() {
        DebugLog.d("onDetach")
        viewModel.loadNativeAd()
        super.onDetach()
    }

    companion object {
        const val UNSET = 0
    }
}
