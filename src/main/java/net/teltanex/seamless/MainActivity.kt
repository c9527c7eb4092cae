/*
 * Every touch anywhere in the window reaches onUserInteraction, which forwards it to whatever
 * callback a screen last set; setting the callback to null stops these calls. An ad load is
 * requested on every creation, including after a configuration change.
 */
package net.teltanex.seamless

import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdViewModel
import app.billing.BillingViewModel
import net.teltanex.seamless.ads.PopupAdFragment

/**
 * The start: hosts the navigation graph, passes user interaction on to the editor, loads the
 * native ad and shows it in the popup while the remove-ads upgrade is not owned.
 */
class MainActivity : AppCompatActivity() {
    var userInteractionCallback: (() -> Unit)? = null
    private val adViewModel: AdViewModel by viewModels()
    private val billingViewModel: BillingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        refreshAd()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        userInteractionCallback?.invoke()
    }

    fun refreshAd() {
        adViewModel.loadNativeAd()
    }

    fun showPopupAd() {
        // A null inventory, before billing has answered, counts as not entitled, so the popup
        // shows in that case too.
        if (billingViewModel.inventory.value?.entitled != true) {
            PopupAdFragment().show(supportFragmentManager, "popup-ad")
        }
    }

    fun onImageExported(filename: String, uri: Uri) {
        // Every export ends in the same entitlement-checked popup.
        showPopupAd()
    }
}
