package app.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.base.common.billing.model.AugmentedSkuDetails;
import app.base.common.billing.model.PurchaseList;

import app.debug.DebugLog;

import net.teltanex.seamless.R;

public final class PurchaseUpgradeFragment extends h.c.b.b.h.e_2 {

    public static final int DEFAULT_VALUE = 0;
    /**
     * The store and factory both come from the host activity, so this BillingViewModel is shared
     * with the activity and outlives this fragment's view. Both providers call requireActivity,
     * which throws while the fragment is detached.
     */
    public final i.c viewModel = g.i.b.e_2.q(this, i.p.b.n.a(BillingViewModel.class), new StoreProvider(this), new FactoryProvider(this));

    public PurchaseUpgradeFragment() {
        super();
    }

    @Override
    public void M(Bundle bundle) {
        super.M(bundle);
        Bundle bundle2 = this.i_3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_upgrade, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LiveData<PurchaseList> inventory = getPurchaseViewModel().inventory;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so recreating the view does not stack a second observer.
        inventory.observe(viewLifecycleOwner, new Observer<PurchaseList>() {
            @Override
            public final void onChanged(PurchaseList purchases) {
                String s = "may purchase remove ads upgrade: ";
                // Logs the negation of purchased, or "null" before any inventory has arrived.
                String message = s + (purchases != null ? !purchases.purchased : null);
                if (DebugLog.enabled) {
                    StackTraceElement element = h.a.b.a.a.q("Thread.currentThread()")[3];
                    Object[] args = new Object[2];
                    args[0] = element.getFileName();
                    args[1] = element.getLineNumber();
                    h.a.b.a.a.o(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
                }
                // The upgrade is already owned, so there is nothing left to offer.
                if (purchases != null && purchases.purchased) {
                    PurchaseUpgradeFragment.this.x0();
                }
            }
        });
        LiveData<List<AugmentedSkuDetails>> purchases = getPurchaseViewModel().purchases;
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        purchases.observe(viewLifecycleOwner2, new SkuListObserver<>(this, view));
    }

    public final BillingViewModel getPurchaseViewModel() {
        return (BillingViewModel) this.viewModel.getValue();
    }
}
