package net.teltanex.seamless.chooser.project;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import g.p.m0;

import i.p.a.a;
import app.util.arrays.i_2;
import app.util.arrays.j_2;

/**
 * Supplies the hosting activity's default factory. It mirrors OwnerViewModelFactorySupplier, so
 * ProjectViewModel is built the same way from either fragment.
 */
public final class ActivityViewModelFactorySupplier extends j_2 implements a<m0> {
    public final Fragment fragment;

    public ActivityViewModelFactorySupplier(final Fragment fragment) {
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
