package net.teltanex.seamless.chooser.project;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import g.p.q0;

import i.p.a.a;
import app.util.arrays.i_2;
import app.util.arrays.j_2;

/**
 * Supplies the hosting activity's view model store. It matches mode 0 of
 * OwnerViewModelStoreSupplier, so both fragments use one store for ProjectViewModel.
 */
public final class ActivityViewModelStoreSupplier extends j_2 implements a<q0> {
    public final Fragment fragment;

    public ActivityViewModelStoreSupplier(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public q0 a() {
        ComponentActivity activity = fragment.m0();
        i_2.b(activity, "requireActivity()");
        q0 vm_store = activity.h();
        i_2.b(vm_store, "requireActivity().viewModelStore");
        return vm_store;
    }
}
