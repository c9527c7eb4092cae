/*
 * Supplies the host activity's default ViewModelProvider.Factory as a zero-argument function, so a
 * view model created through it is built by the activity's factory rather than the fragment's.
 */
package app.billing;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public final class FactoryProvider extends kotlin.jvm.internal.Lambda<ViewModelProvider.Factory> implements kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {
    public final Fragment fragment;

    public FactoryProvider(Fragment args) {
        super(0);
        this.fragment = args;
    }

    @Override
    public ViewModelProvider.Factory invoke() {
        ComponentActivity activity = this.fragment.requireActivity();
        ViewModelProvider.Factory viewModelFactory = activity.getDefaultViewModelProviderFactory();
        return viewModelFactory;
    }
}
