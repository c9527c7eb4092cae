/*
 * Grants what a Play Billing purchase unlocks and keeps the local billing cache in step. Only the
 * one known SKU is acted on, and only when its state is PURCHASED: a PurchaseList row is stored
 * through insertPurchase on the IO dispatcher, then the SKU's flag is written through
 * skuDetailsDao. After that the purchase is always deleted from purchaseDao, whatever its SKU or
 * state.
 */
package app.billing

import app.billing.db.PurchaseList
import app.debug.DebugLog
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Grants the entitlement of a non-consumable purchase and updates the local billing cache.
 */
suspend fun BillingRepository.disburseNonConsumableEntitlement(purchase: Purchase) {
    DebugLog.log("disburseNonConsumableEntitlement called")
    when (purchase.sku) {
        "upgrade_1_99" -> {
            // Logs the state by name; any value other than the three known constants is also
            // logged as UNSPECIFIED_STATE.
            DebugLog.log("purchase.purchaseState = " + when (purchase.purchaseState) {
                PurchaseState.PENDING -> "PENDING"
                PurchaseState.PURCHASED -> "PURCHASED"
                PurchaseState.UNSPECIFIED_STATE -> "UNSPECIFIED_STATE"
                else -> "UNSPECIFIED_STATE"
            })
            // A PENDING purchase is not granted here, so payment must complete before the row and
            // the SKU flag are written.
            if (purchase.purchaseState == PurchaseState.PURCHASED) {
                // Store the purchase in the local database.
                val newPurchase = PurchaseList(true)
                // withContext suspends until the insert is done, so the row exists before the SKU
                // cache is updated below on the caller's context.
                withContext(Dispatchers.IO) { insertPurchase(newPurchase) }
                // Update the cached state of the SKU.
                localCacheBillingClient.skuDetailsDao().insertOrUpdate(
                        purchase.sku,
                        !newPurchase.entitled
                )
            }
        }
    }
    // Runs for every SKU and state, including SKUs the when above does not match.
    localCacheBillingClient.purchaseDao().delete(purchase)
}
