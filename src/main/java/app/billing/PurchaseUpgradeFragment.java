/*
 * Shows a bottom sheet that offers the remove-ads upgrade. It inflates its layout, then observes
 * two LiveData streams from the activity-scoped BillingViewModel, tied to the view's lifecycle.
 * The inventory stream dismisses the sheet once purchases report entitled. The purchases stream
 * goes to SkuListObserver, which fills in the price and wires the buy click.
 */
package app.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.billing.db.AugmentedSkuDetails;
import app.billing.db.PurchaseList;

import app.debug.DebugLog;

import net.teltanex.seamless.R;

public final class PurchaseUpgradeFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public static final int DEFAULT_VALUE = 0;
    /**
     * The store comes from StoreProvider, the factory from FactoryProvider and the creation extras
     * from the activity. So the view model lives in the activity's store and outlives this sheet,
     * and every provider needs the fragment to be attached when the value is first read.
     */
    public final kotlin.Lazy viewModel = androidx.fragment.app.FragmentViewModelLazyKt.createViewModelLazy(this, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(BillingViewModel.class), new StoreProvider(this), () -> requireActivity().getDefaultViewModelCreationExtras(), new FactoryProvider(this));

    public PurchaseUpgradeFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_upgrade, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LiveData<PurchaseList> inventory = getPurchaseViewModel().inventory;
        // Observing with the view's lifecycle owner stops delivery once the view is destroyed, so
        // callbacks never touch a stale view.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        inventory.observe(viewLifecycleOwner, new Observer<PurchaseList>() {
            @Override
            public final void onChanged(PurchaseList purchases) {
                String s = "may purchase remove ads upgrade: ";
                // A null list makes the message end in "null" rather than a boolean.
                String message = s + (purchases != null ? !purchases.entitled : null);
                if (DebugLog.enabled) {
                    StackTraceElement element = h.a.b.a.a.q("Thread.currentThread()")[3];
                    Object[] args = new Object[2];
                    args[0] = element.getFileName();
                    args[1] = element.getLineNumber();
                    h.a.b.a.a.o(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
                }
                // The upgrade is already owned, so there is nothing left to offer.
                if (purchases != null && purchases.entitled) {
                    PurchaseUpgradeFragment.this.dismiss();
                }
            }
        });
        LiveData<List<AugmentedSkuDetails>> purchases = getPurchaseViewModel().purchases;
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        // The observer gets the freshly created view, so it can find the price text and the
        // purchase click area.
        purchases.observe(viewLifecycleOwner2, new SkuListObserver<>(this, view));
    }

    public final BillingViewModel getPurchaseViewModel() {
        // The first call creates or fetches the view model. It must happen while the fragment is
        // attached, because the providers call requireActivity.
        return (BillingViewModel) this.viewModel.getValue();
    }
}
