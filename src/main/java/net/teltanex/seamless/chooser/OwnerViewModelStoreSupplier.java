/*
 * Returns the ViewModelStore that a lazily created view model should live in, picked by mode. Mode
 * 0 treats the owner as a Fragment and uses its host activity's store. Mode 1 treats the owner as
 * a producer and uses the store of whatever owner it yields at that moment.
 */
package net.teltanex.seamless.chooser;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import app.util.arrays.i_2;
import kotlin.jvm.internal.Lambda;

public final class OwnerViewModelStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    /**
     * Selects the branch in invoke; only 0 and 1 are handled.
     */
    public final int mode;
    public final Object owner;

    public OwnerViewModelStoreSupplier(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {
        int mode = this.mode;
        if (mode == 0) {
            // With mode 0 the owner must be a Fragment, or this cast throws ClassCastException.
            ComponentActivity activity = ((Fragment) owner).requireActivity();
            i_2.b(activity, "requireActivity()");
            ViewModelStore vm_store = activity.getViewModelStore();
            i_2.b(vm_store, "requireActivity().viewModelStore");
            return vm_store;
        } else if (mode == 1) {
            // In mode 1 the owner must be a producer whose result is a ViewModelStoreOwner, or the casts fail.
            Function0 ownerProducer = (Function0) owner;
            // The producer is called on every invoke, so the owner is looked up anew each time.
            Object invoke = ownerProducer.invoke();
            ViewModelStore vm_store = ((ViewModelStoreOwner) invoke).getViewModelStore();
            i_2.b(vm_store, "ownerProducer().viewModelStore");
            return vm_store;
        }
        // Any other mode throws NullPointerException.
        throw null;
    }
}
