/*
 * Starts a purchase when the buy area is tapped. It rebuilds a SkuDetails from the item's stored
 * JSON, wraps it in a one-item list with a parameter object, and runs the billing client through a
 * chain of flag checks. If every check passes, it builds an extras Bundle, runs the chosen task
 * through client.d with a five-second limit, and starts ProxyBillingActivity with the returned
 * BUY_INTENT. A failed check, a non-zero response code, a timeout or any other exception is
 * reported through client.d.b.a_4 instead, and no activity is started.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import app.billing.db.AugmentedSkuDetails;

import h.a.a.a.d0;
import h.a.a.a.e0;
import h.a.a.a.j_2;
import h.a.a.a.r;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SkuListObserver creates a new instance each time it finds the matching item, so the listener
 * always holds the latest details. It keeps the observer so the click can reach the fragment, its
 * view model and its activity.
 */
public final class BuyClickListener implements View.OnClickListener {
    public final AugmentedSkuDetails augmentedSkuDetails;
    public final SkuListObserver observer;

    public BuyClickListener(AugmentedSkuDetails augmentedSkuDetails, SkuListObserver observer) {
        this.augmentedSkuDetails = augmentedSkuDetails;
        this.observer = observer;
    }

    @Override
    public final void onClick(View v) {
        PurchaseUpgradeFragment fragment = this.observer.fragment;
        int defaultValue = PurchaseUpgradeFragment.DEFAULT_VALUE;
        // The view model comes from the fragment's lazy delegate, which uses the activity's store,
        // so this repository belongs to the activity-scoped instance.
        BillingViewModel viewModel = fragment.getPurchaseViewModel();
        Activity activity = this.observer.fragment.requireActivity();
        AugmentedSkuDetails augmentedSkuDetails = this.augmentedSkuDetails;
        BillingRepository repository = viewModel.repository;

        String originalJson = augmentedSkuDetails.originalJson;
        // The index is declared here but is only used later, as the counter of the loop that joins
        // the SKU names, starting from 0.
        int index = 0;
        // When originalJson is null, the else branch only passes a message with a stack location
        // to h.a.b.a.a.p, and no purchase flow starts.
        if (originalJson != null) {
            // The details object is rebuilt from the JSON that was stored with the item, rather
            // than reused, because only the JSON string is kept on AugmentedSkuDetails.
            SkuDetails skuDetails = new SkuDetails(originalJson);
            ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);
            if (skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int size = skuDetailsList.size();
            for (int i = 0; i < size; i++) {
                if (skuDetailsList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // These checks run only when more than one SKU is listed. Each item's b() value must
            // equal the first item's, and each c() value must equal the first item's, unless
            // either side's b() is play_pass_subs. With this single-item list the block is
            // skipped.
            if (skuDetailsList.size() > 1) {
                SkuDetails first = skuDetailsList.get(0);
                String type = first.b();
                int typeCount = skuDetailsList.size();
                for (int i = 0; i < typeCount; i++) {
                    SkuDetails other = skuDetailsList.get(i);
                    if (!type.equals("play_pass_subs") && !other.b().equals("play_pass_subs") && !type.equals(other.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String packageName = first.c();
                int packageCount = skuDetailsList.size();
                for (int i = 0; i < packageCount; i++) {
                    SkuDetails other = skuDetailsList.get(i);
                    if (!type.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !packageName.equals(other.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            // Billing flow parameters for the single selected SKU.
            h.a.a.a.f_2 params = new h.a.a.a.f_2();
            // Flag a is true only when the first SKU's c() is non-empty. For example, c()
            // returning "" gives false.
            params.a = !skuDetailsList.get(0).c().isEmpty();
            // The remaining parameters are left at null, 0 or false, and g carries the SKU list
            // into the checks below.
            params.b = null;
            params.e = null;
            params.c = null;
            params.d = null;
            params.f = 0;
            params.g = skuDetailsList;
            params.h = false;

            // The repository's client is cast to the concrete type whose boolean fields (h_4, i,
            // k, l, n, o, p, q) decide each branch that follows.
            h.a.a.a.d client = (h.a.a.a.d) repository.playStoreBillingClient;
            h.a.a.a.g_2 result;
            // When a() returns false, result r.l is set and reported once by the call at the end
            // of this branch.
            if (!client.a()) {
                result = r.l;
            } else {
                ArrayList skus = new ArrayList<>();
                skus.addAll(params.g);
                SkuDetails firstSku = (SkuDetails) skus.get(0);
                String skuType = firstSku.b();
                // A "subs" item needs h_4; without it the result is r.n.
                if (skuType.equals("subs") && !client.h_4) {
                    h.c.b.a.e.e.a.b("BillingClient", "Current client doesn't support subscriptions.");
                    result = r.n;
                } else {
                    // params.c was set to null above, so this check passes, and skuToReplace is
                    // still null when the legacy task is chosen further down.
                    String skuToReplace = params.c;
                    if (skuToReplace != null && !client.i) {
                        h.c.b.a.e.e.a.b("BillingClient", "Current client doesn't support subscriptions update.");
                        result = r.o;
                    } else if ((!params.h && params.b == null && params.e == null && params.f == 0 && !params.a ? 0 : 1) != 0 && !client.k) {
                        h.c.b.a.e.e.a.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = r.g;
                    } else {
                        // A single-item list always passes this test; a multi-item list needs
                        // client.p, otherwise the result is r.p.
                        if (skus.size() <= 1 || client.p) {
                            String skuNames = "";
                            // Each item's string form is added in turn, with ", " appended after
                            // every item except the last, so two items give "x, y" and one item
                            // gets no separator.
                            for (; index < skus.size(); index++) {
                                String prefix = String.valueOf(skuNames);
                                String item = String.valueOf(skus.get(index));
                                int prefixLength = prefix.length();
                                int itemLength = item.length();
                                skuNames = h.a.b.a.a.e(new StringBuilder(prefixLength + itemLength), prefix, item);
                                if (index < skus.size() - 1) {
                                    skuNames = String.valueOf(skuNames).concat(", ");
                                }
                            }
                            // The builder capacity adds 41 for the fixed text: "Constructing buy
                            // intent for " has 28 characters and ", item type: " has 13.
                            int namesLength = String.valueOf(skuNames).length();
                            int typeLength = skuType.length();
                            h.c.b.a.e.e.a.a("BillingClient",
                                    h.a.b.a.a.g(new StringBuilder(namesLength + 41 + typeLength),
                                    "Constructing buy intent for ", skuNames, ", item type: ", skuType));
                            h.a.a.a.g_2 failure;
                            Callable callable;
                            // With client.k, the task is d0 with a full extras Bundle. Without it,
                            // the task is one of two simpler callables that take no Bundle.
                            if (client.k) {
                                boolean supportsPendingPurchases = client.l;
                                boolean enablePendingPurchases = client.q;
                                String libraryVersion = client.b;
                                Bundle bundle = new Bundle();
                                // The library version is always sent. Each later key is added only
                                // when its value is non-empty, non-zero or true, so the receiver
                                // sees only keys that carry data.
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                int prorationMode = params.f;
                                if (prorationMode != 0) {
                                    bundle.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(params.b)) {
                                    bundle.putString("accountId", params.b);
                                }
                                if (!TextUtils.isEmpty(params.e)) {
                                    bundle.putString("obfuscatedProfileId", params.e);
                                }
                                if (params.h) {
                                    bundle.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(params.c)) {
                                    bundle.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{params.c})));
                                }
                                if (!TextUtils.isEmpty(params.d)) {
                                    bundle.putString("oldSkuPurchaseToken", params.d);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // Pending purchases are enabled only when both l and q are true on
                                // the client.
                                if (supportsPendingPurchases && enablePendingPurchases) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                int skuCount = skus.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                int hasOfferType = 0;
                                // For every SKU, one entry is added to each offer list, using ""
                                // or 0 when the value is absent, so list positions match SKU
                                // positions. The flags record whether any entry carries a value.
                                // Tokens from skuDetailsToken are added only when non-empty, so
                                // that list can be shorter.
                                for (int i = 0; i < skuCount; i++) {
                                    SkuDetails details = (SkuDetails) skus.get(i);
                                    if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                    }
                                    String json = details.a;
                                    String offerIdToken = "";
                                    // offer_id_token is read by parsing details.a again. A
                                    // JSONException leaves it as "", which counts as absent.
                                    try {
                                        offerIdToken = new JSONObject(json).optString("offer_id_token");
                                    } catch (JSONException e) {
                                        // Unparsable details leave the offer token empty.
                                    }
                                    String offerId = details.b.optString("offer_id");
                                    int offerType = details.b.optInt("offer_type");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0 ? 1 : 0;
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                // Any offer token requires client.n. Without it, r.h is reported
                                // and the method returns before anything is launched.
                                if (hasOfferIdToken) {
                                    if (!client.n) {
                                        failure = r.h;
                                        client.d.b.a_4.a(failure, null);
                                        return;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                // hasOfferType works as a flag: it becomes 1 once any SKU has a
                                // non-zero offer_type, and only then is the type list sent.
                                if (hasOfferType != 0) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                int hasPackageName;
                                // hasPackageName records whether firstSku.c() is non-empty, and
                                // feeds the choice of apiVersion below.
                                if (!TextUtils.isEmpty(firstSku.c())) {
                                    bundle.putString("skuPackageName", firstSku.c());
                                    hasPackageName = 1;
                                } else {
                                    hasPackageName = 0;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                // The first SKU is passed to d0 separately, so only the SKUs from
                                // index 1 onward go into the additional lists, each paired with
                                // its b() value.
                                if (skus.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                    for (int i = 1; i < skus.size(); i++) {
                                        additionalSkus.add(((SkuDetails) skus.get(i)).a());
                                        additionalSkuTypes.add(((SkuDetails) skus.get(i)).b());
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                                // A PROXY_PACKAGE extra on the activity's launching intent is
                                // forwarded with its installed version name. If the package is not
                                // installed, the literal "package not found" is sent instead of
                                // failing.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", proxyPackage);
                                    try {
                                        bundle.putString("proxyPackageVersion",
                                                client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // The choice is made in order. For example, o true with a package
                                // name gives 15. Otherwise l true gives 9, otherwise h true gives
                                // 7, and otherwise 6. With o and l false and h false, as set here,
                                // the value is 6.
                                int apiVersion = client.o && hasPackageName != 0 ? 15 : client.l ? 9 : params.h ? 7 : 6;
                                callable = new d0(client, apiVersion, firstSku, skuType, params, bundle);
                            } else {
                                // The e0 task is used only when a SKU to replace is set; otherwise
                                // j_2 is used with the first SKU and its type.
                                callable = skuToReplace != null ? new e0(client, params, firstSku) : new j_2(client, firstSku, skuType);
                            }
                            // The task is submitted with a 5000 ms limit, and get waits the same
                            // 5000 ms. A timeout there raises TimeoutException, which is handled
                            // separately from other errors.
                            Future future = client.d(callable, 5000L, null);
                            try {
                                Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = h.c.b.a.e.e.a.d(response, "BillingClient");
                                String debugMessage = h.c.b.a.e.e.a.e(response, "BillingClient");
                                // A non-zero code is copied with its debug message into a new g_2
                                // and reported through a_4, and no activity is started.
                                if (responseCode != 0) {
                                    h.c.b.a.e.e.a.b("BillingClient",
                                            new StringBuilder(52).append("Unable to buy item, Error response code: ")
                                            .append(responseCode).toString());
                                    h.a.a.a.g_2 billingResult = new h.a.a.a.g_2();
                                    billingResult.a = responseCode;
                                    billingResult.b = debugMessage;
                                    client.d.b.a_4.a(billingResult, null);
                                    return;
                                }
                                // With code 0, the PendingIntent from BUY_INTENT is handed to
                                // ProxyBillingActivity, which is started from the fragment's host
                                // activity.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            } catch (TimeoutException | CancellationException e) {
                                int length = String.valueOf(skuNames).length();
                                h.c.b.a.e.e.a.b("BillingClient",
                                        new StringBuilder(length + 68)
                                        .append("Time out while launching billing flow: ; for sku: ").append(skuNames)
                                        .append("; try to reconnect").toString());
                                failure = r.m;
                                client.d.b.a_4.a(failure, null);
                                return;
                            } catch (Exception e) {
                                int length = String.valueOf(skuNames).length();
                                h.c.b.a.e.e.a.b("BillingClient",
                                        new StringBuilder(length + 69)
                                        .append("Exception while launching billing flow: ; for sku: ").append(skuNames)
                                        .append("; try to reconnect").toString());
                                failure = r.l;
                                client.d.b.a_4.a(failure, null);
                                return;
                            }
                            // The success path returns without calling a_4; only failures are
                            // reported from this method.
                            h.a.a.a.g_2 okResult = r.k;
                            return;
                        }
                        h.c.b.a.e.e.a.b("BillingClient", "Current client doesn't support multi-item purchases.");
                        result = r.p;
                    }
                }
            }
            // Each result chosen by the capability checks above, including r.l, r.n, r.o, r.g and
            // r.p, is reported here exactly once.
            client.d.b.a_4.a(result, null);
        } else {
            String message = "original json was null";
            Thread thread = Thread.currentThread();
            // The fourth frame of the current stack trace supplies the file name and line number
            // that are passed with the message.
            StackTraceElement element = thread.getStackTrace()[3];
            Object[] args = new Object[2];
            args[0] = element.getFileName();
            args[1] = element.getLineNumber();
            h.a.b.a.a.p(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
        }
    }
}
