package net.teltanex.seamless.chooser;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import g.p.m0;

import i.p.a.a;
import app.util.arrays.i_2;
import app.util.arrays.j_2;

/**
 * Supplies the hosting activity's default view model factory. View models built with it are
 * created the same way as the activity's own.
 */
public final class OwnerViewModelFactorySupplier extends j_2 implements a<m0> {
    public final Fragment fragment;

    public OwnerViewModelFactorySupplier(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public m0 a() {
        ComponentActivity activity = fragment.m0();
        i_2.b(activity, "requireActivity()");
        m0 defaultViewModelProviderFactory = activity.k();
        i_2.b(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
