/*
 * Connects to the Play billing service, reacts to its setup, disconnect and purchase callbacks,
 * and mirrors verified purchases into the local database. When setup succeeds, it requests SKU
 * details for the listed in-app SKUs and then queries owned purchases. Both newly delivered
 * purchases and queried ones flow into processPurchases, which runs on an IO coroutine. It keeps
 * only purchased items whose RSA signature verifies against the embedded key, inserts them through
 * the DAO and asks the Play client to acknowledge those in ProductIds. Both lateinit clients must
 * be assigned before any connect call or callback runs, or reading them throws.
 */
package app.billing

import android.app.Application
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.billing.db.PurchaseList
import app.debug.DebugLog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.teltanex.seamless.iap.localdb.LocalBillingDb
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.HashSet

/**
 * The entire library is built around this repository. It's responsible for communicating with
 * Play Store, providing in-app items availability and processing purchases. It uses data models
 * built on top of the library and its main purpose is to keep the data in sync with Play Store.
 *
 * Where is all the data kept? All the data is kept in the [LocalBillingDb]. The idea is simple,
 * the main data source for the application will be the database. All the actions are only notifiers
 * to db for changes such as querying purchases and caching them in db.
 */
class BillingRepository internal constructor(@JvmField val application: Application) :
        PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Lateinit: reading it before assignment, for example in connectToPlayBillingService, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playStoreBillingClient: BillingClient
    /**
     * Target of the inserts in processPurchases; it has the same must-assign-first rule as the
     * Play client.
     */
    lateinit var localCacheBillingClient: LocalBillingDb

    companion object {
        // For Singleton instantiation
        @Volatile
        @JvmField
        var instance: BillingRepository? = null

        // RSA public key (Base64, X.509) used to verify purchase signatures.
        private const val BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

        /**
         * Double-checked locking: the outer check skips the lock once an instance exists. The
         * inner check, under the companion's monitor, stops two threads that both saw null from
         * building two repositories. Calls after the first ignore their application argument.
         */
        fun getInstance(application: Application) =
                instance ?: synchronized(this) {
                    instance ?: BillingRepository(application).also { instance = it }
                }

        /** The local billing database of the repository, for the Java parts. */
        @JvmStatic
        fun getLocalCacheBillingClient(repository: BillingRepository): LocalBillingDb =
                repository.localCacheBillingClient

        /**
         * Starts disburseNonConsumableEntitlement for one purchase on a new IO scope and returns
         * the Job, so Java callers can start and cancel it. The scope has no parent, so no
         * caller's scope cancels it.
         */
        @JvmStatic
        fun launchAcknowledgement(instance: BillingRepository, purchases: Purchase): Job {
            val job = Job()
            val CoroutineScope = CoroutineScope(job + Dispatchers.IO)
            return CoroutineScope.launch {
                instance.disburseNonConsumableEntitlement(
                        purchases
                )
            }
        }
    }

    /**
     * These SKUs are requested at setup, and processPurchases uses the same list to pick which
     * verified purchases get acknowledged.
     */
    object ProductIds {
        val inAppSkus = listOf("upgrade_1_99")
    }

    /**
     * PurchasesProvider builds the value on first access and receives this repository; the default
     * lazy mode synchronizes that first initialization.
     */
    @JvmField
    val lazyDb = lazy(PurchasesProvider(this))

    /**
     * Built on first access by InventoryProvider, which also receives this repository.
     */
    @JvmField
    val lazyScope = lazy(InventoryProvider(this))

    //region Events Handling from BillingClient
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val message = billingResult.debugMessage

        // SERVICE_DISCONNECTED reconnects. OK passes the delivered purchases, deduplicated into a
        // set, to processPurchases, and a null list is skipped. ITEM_ALREADY_OWNED re-queries
        // owned purchases so the cache catches up. Any other code is only logged.
        when (responseCode) {
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }
            BillingResponseCode.OK -> {
                purchases?.apply { processPurchases(toSet()) }
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                if (DebugLog.enabled) {
                    val thread = Thread.currentThread()
                    // The tag is built as (fileName:lineNumber) from stack frame 3, for example
                    // "(Foo.kt:42)"; all of this work is skipped when DebugLog is disabled.
                    val element = thread.stackTrace[3]
                    val format = "(%s:%d)"
                    val args = arrayOf(element.fileName, element.lineNumber)
                    val tag = String.format(format, *args)
                    Log.d(tag, message)
                }
                queryPurchasesAsync()
            }
            else -> {
                if (DebugLog.enabled) {
                    val thread = Thread.currentThread()
                    val element = thread.stackTrace[3]
                    val format = "(%s:%d)"
                    val args = arrayOf(element.fileName, element.lineNumber)
                    val tag = String.format(format, *args)
                    Log.d(tag, message)
                }
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingResponseCode.OK -> {
                DebugLog.log("onBillingSetupFinished successfully")
                // With ProductIds holding one SKU, the request asks for INAPP details of
                // upgrade_1_99 only, and SkuDetailsListener gets the answer.
                val skuList = ArrayList(ProductIds.inAppSkus)
                DebugLog.log("querySkuDetailsAsync for ${SkuType.INAPP}")
                val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(SkuType.INAPP).build()
                playStoreBillingClient.querySkuDetailsAsync(params, SkuDetailsListener(this))
                // This is called right after the details request without waiting for its answer,
                // so purchases are resynced on every successful setup.
                queryPurchasesAsync()
            }
            // Billing being unavailable is only logged; unlike a disconnect, no reconnect is
            // attempted.
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                if (DebugLog.enabled) {
                    val thread = Thread.currentThread()
                    val element = thread.stackTrace[3]
                    val format = "(%s:%d)"
                    val args = arrayOf(element.fileName, element.lineNumber)
                    val tag = String.format(format, *args)
                    Log.d(tag, debugMessage)
                }
            }
            else -> {
                if (DebugLog.enabled) {
                    val thread = Thread.currentThread()
                    val element = thread.stackTrace[3]
                    val format = "(%s:%d)"
                    val args = arrayOf(element.fileName, element.lineNumber)
                    val tag = String.format(format, *args)
                    Log.d(tag, debugMessage)
                }
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        DebugLog.log("onBillingServiceDisconnected")
        // startConnection registers this object again, so the outcome comes back through
        // onBillingSetupFinished.
        connectToPlayBillingService()
    }

    /**
     * Starts a connection to the billing service when the client isn't ready yet. Returns true if
     * a connection was started.
     */
    fun connectToPlayBillingService(): Boolean {
        DebugLog.log("connectToPlayBillingService")
        // Checking isReady keeps a connected client from being started twice. The return value
        // tells the caller whether a connection attempt began.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Stores the entitlement row; InsertPurchaseCoroutine writes it on the IO dispatcher.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun insertPurchase(entitlement: PurchaseList) = withContext(
            Dispatchers.IO,
            InsertPurchaseCoroutine(this, entitlement, null) as suspend CoroutineScope.() -> Unit
    )

    /**
     * Verifies the signatures of the purchased items, stores the verified purchases in the local
     * cache and acknowledges the in-app ones.
     */
    private fun processPurchases(newBatch: Set<Purchase>) = CoroutineScope(Job() + Dispatchers.IO).launch {
        // Each call launches its own parentless IO coroutine and returns its Job at once, so
        // callbacks don't block. Two calls can therefore run at the same time.
        DebugLog.log("processPurchases called")
        // Add the purchases to the validPurchases set only if their signature is verified.
        val validPurchases = HashSet<Purchase>(newBatch.size)
        DebugLog.log("processPurchases newBatch content $newBatch")
        // Only state 1 purchases are signature-checked and kept. State 2, logged as pending, and
        // any other state are dropped, so those purchases are neither stored nor acknowledged
        // here.
        newBatch.forEach { purchase ->
            if (purchase.purchaseState == 1) {
                if (isSignatureValid(purchase)) {
                    validPurchases.add(purchase)
                }
            } else if (purchase.purchaseState == 2) {
                DebugLog.log("Received a pending purchase of SKU: ${purchase.sku}")
            }
        }

        // Example: with inAppSkus holding upgrade_1_99, verified purchases of upgrade_1_99 and of
        // some other SKU lead to one acknowledgement, though both are inserted below.
        val nonConsumables = validPurchases.filter { purchase ->
            ProductIds.inAppSkus.contains(purchase.sku)
        }
        DebugLog.log("processPurchases non-consumables content $nonConsumables")
        // dbPurchases is read only for its size in the log.
        val dbPurchases = localCacheBillingClient.skuDetailsDao().getPurchases()
        DebugLog.log("processPurchases purchases in the lcl db ${dbPurchases.size}")
        // Every verified purchase is inserted, whatever its SKU; how a repeated purchase is stored
        // is up to the DAO.
        localCacheBillingClient.skuDetailsDao().insert(*validPurchases.toTypedArray())
        nonConsumables.forEach { purchase ->
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(
                    purchase.purchaseToken
            ).build()
            // This call is asynchronous, and PurchaseAcknowledgeListener is given the purchase and
            // this repository for handling the result.
            playStoreBillingClient.acknowledgePurchase(
                    params,
                    PurchaseAcknowledgeListener(purchase, this@BillingRepository)
            )
        }
    }

    private fun isSignatureValid(purchase: Purchase): Boolean {
        val signedData = purchase.originalJson
        val signature = purchase.signature
        // Empty JSON, signature or key returns false before any crypto runs.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY)
                || TextUtils.isEmpty(signature)) {
            DebugLog.log("Purchase verification failed: missing data.")
            return false
        }
        // The key is decoded again on every call. generatePublicKey throws instead of returning
        // false, and nothing here catches it, so a malformed key ends the processPurchases
        // coroutine.
        val key = generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY)
        return verify(key, signedData, signature)
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            // Base64.DEFAULT decoding, then parsing as an X.509 SubjectPublicKeyInfo for RSA.
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            // A missing RSA implementation is rethrown unchecked; a bad key spec becomes an
            // IOException, which Kotlin doesn't force callers to declare or catch.
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            val msg = "Invalid key specification: $e"
            DebugLog.log(msg)
            throw IOException(msg)
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        // Malformed Base64 in the signature counts as a failed check rather than an error.
        val signatureBytes: ByteArray = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            DebugLog.log("Base64 decoding failed.")
            return false
        }
        try {
            // SHA1withRSA over the UTF-8 bytes of the purchase JSON, so signedData must be exactly
            // the signed string; changing any byte makes verify return false.
            val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
            signatureAlgorithm.initVerify(publicKey)
            signatureAlgorithm.update(signedData.toByteArray())
            if (!signatureAlgorithm.verify(signatureBytes)) {
                DebugLog.log("Signature verification failed...")
                return false
            }
            return true
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            DebugLog.log("Invalid key specification.")
        } catch (e: SignatureException) {
            DebugLog.log("Signature exception.")
        }
        return false
    }

    /**
     * Queries the in-app purchases known to the Play Store and processes them.
     */
    private fun queryPurchasesAsync() {
        DebugLog.log("queryPurchasesAsync called")
        val purchasesResult = HashSet<Purchase>()
        // queryPurchases returns its result directly on the calling thread; only the
        // processPurchases step moves to a coroutine.
        val result = playStoreBillingClient.queryPurchases(SkuType.INAPP)
        DebugLog.log("queryPurchasesAsync INAPP results: ${result.purchasesList}")
        // A null purchasesList leaves the set empty, and processPurchases still runs with an empty
        // batch.
        result.purchasesList?.apply { purchasesResult.addAll(this) }
        processPurchases(purchasesResult)
    }
    //endregion
}
