/*
 * Supplies the default view-model factory of the fragment's host activity, read on each invoke, so
 * a lazily created view model is built by the activity's factory and not the fragment's.
 */
package net.teltanex.seamless.chooser;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import app.util.arrays.i_2;
import kotlin.jvm.internal.Lambda;

public final class OwnerViewModelFactorySupplier extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final Fragment fragment;

    public OwnerViewModelFactorySupplier(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ViewModelProvider.Factory invoke() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // invoke must only run while it is.
        ComponentActivity activity = fragment.requireActivity();
        i_2.b(activity, "requireActivity()");
        ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        i_2.b(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
