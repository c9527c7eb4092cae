/*
 * Keeps at most one loaded native ad in a LiveData for observers. Each call to loadNativeAd starts
 * a new request. The ad that arrives, or a failure, goes through replaceAd, which destroys the
 * previous ad before it publishes the new value. onCleared destroys whatever ad remains when the
 * ViewModel ends.
 */
package app.ads

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.debug.DebugLog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Activity-scoped holder of the native ad for the popup: null while no ad is loaded, so a popup
 * shown without one closes itself.
 */
class AdViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This is the private mutable source; it is exposed read-only as adLiveData, so only this
     * class swaps or destroys ads.
     */
    private val nativeAd = MutableLiveData<NativeAd?>(null)
    val adLiveData: LiveData<NativeAd?> = nativeAd

    /**
     * Asks for the next native ad. It replaces the current one when it arrives; a failed load
     * leaves no ad.
     */
    fun loadNativeAd() {
        val adLoader = AdLoader.Builder(getApplication(), AD_UNIT_ID)
                .forNativeAd { ad -> replaceAd(ad) }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        DebugLog.d("native ad failed to load: ${loadAdError.message}")
                        replaceAd(null)
                    }
                })
                .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * The outgoing ad is destroyed before the new value is published, and a failure publishes
     * null, so observers see no ad. setValue must run on the main thread.
     */
    private fun replaceAd(ad: NativeAd?) {
        nativeAd.value?.destroy()
        nativeAd.value = ad
    }

    override fun onCleared() {
        nativeAd.value?.destroy()
    }

    companion object {
        const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }
}
