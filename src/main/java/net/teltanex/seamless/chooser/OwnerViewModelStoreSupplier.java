package net.teltanex.seamless.chooser;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import g.p.q0;
import g.p.r0;

import i.p.a.a;
import app.util.arrays.i_2;
import app.util.arrays.j_2;

/**
 * Supplies a view model store chosen by mode. Mode 0 casts owner to a Fragment and takes its
 * activity's store. Mode 1 casts owner to a producer and takes the store of whatever it returns.
 */
public final class OwnerViewModelStoreSupplier extends j_2 implements a<q0> {
    public final int mode;
    public final Object owner;

    public OwnerViewModelStoreSupplier(final int mode, final Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final q0 a() {
        int mode = this.mode;
        if (mode == 0) {
            ComponentActivity activity = ((Fragment) owner).m0();
            i_2.b(activity, "requireActivity()");
            q0 vm_store = activity.h();
            i_2.b(vm_store, "requireActivity().viewModelStore");
            return vm_store;
        } else if (mode == 1) {
            // In mode 1 the owner must be a producer whose result is an r0, or the casts fail.
            a ownerProducer = (a) owner;
            Object invoke = ownerProducer.a();
            q0 vm_store = ((r0) invoke).h();
            i_2.b(vm_store, "ownerProducer().viewModelStore");
            return vm_store;
        }
        // Any mode other than 0 or 1 throws a NullPointerException.
        throw null;
    }
}
