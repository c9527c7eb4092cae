/*
 * Handles each new list of purchasable items. It logs the list when debug logging is on and looks
 * for the first item whose sku is "upgrade_1_99". When that item is found, it shows the item's
 * price and attaches a BuyClickListener to the purchase area; otherwise the view is left
 * unchanged.
 */
package app.billing;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.teltanex.seamless.R;

import app.billing.db.AugmentedSkuDetails;

import app.debug.DebugLog;

public final class SkuListObserver<T> implements Observer<T> {
    public final PurchaseUpgradeFragment fragment;
    public final View view;

    public SkuListObserver(PurchaseUpgradeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onChanged(T value) {
        Iterable skuList = (List) value;
        String message = "inappSkuList = " + skuList;
        if (DebugLog.enabled) {
            StackTraceElement element = h.a.b.a.a.q("Thread.currentThread()")[3];
            Object[] args = new Object[2];
            args[0] = element.getFileName();
            args[1] = element.getLineNumber();
            h.a.b.a.a.o(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
        }

        Iterator iterator = skuList.iterator();

        Object element;
        // The loop stops at the first item with a matching sku. An empty list, or one with no
        // match, leaves element null, and the view is not touched.
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }
            element = iterator.next();
        } while (!Objects.equals(((AugmentedSkuDetails) element).sku, "upgrade_1_99"));

        AugmentedSkuDetails augmentedSkuDetails = (AugmentedSkuDetails) element;
        if (augmentedSkuDetails != null) {
            TextView textPrice = (TextView) this.view.findViewById(R.id.textPrice);
            String price = augmentedSkuDetails.price;
            // A null price falls back to the literal "USD $1.99".
            textPrice.setText(price == null ? "USD $1.99" : price);
            // A new listener replaces the previous one on each change, so a click always uses the
            // newest details.
            this.view.findViewById(R.id.clickAreaPurchase).setOnClickListener(new BuyClickListener(augmentedSkuDetails, this));
        }
    }
}
