/*
 * Returns the host activity's ViewModelStore as a zero-argument function, so any view model
 * requested through it is kept in the activity's store. requireActivity throws when the fragment
 * is not attached.
 */
package app.billing;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class StoreProvider extends kotlin.jvm.internal.Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {
    public final Fragment fragment;

    public StoreProvider(Fragment args) {
        super(0);
        this.fragment = args;
    }

    @Override
    public ViewModelStore invoke() {
        ComponentActivity activity = this.fragment.requireActivity();
        ViewModelStore viewModelStore = activity.getViewModelStore();
        return viewModelStore;
    }
}
