/*
 * Yields the host activity's ViewModelStore when invoked, so view models created through it are
 * kept by the activity and survive the fragment's destruction.
 */
package net.teltanex.seamless.chooser.project;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import app.util.arrays.i_2;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Fragment fragment;

    public ActivityViewModelStoreSupplier(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ViewModelStore invoke() {
        // Looked up on each invoke; requireActivity throws IllegalStateException if the fragment
        // is detached then.
        ComponentActivity activity = fragment.requireActivity();
        i_2.b(activity, "requireActivity()");
        ViewModelStore vm_store = activity.getViewModelStore();
        i_2.b(vm_store, "requireActivity().viewModelStore");
        return vm_store;
    }
}
