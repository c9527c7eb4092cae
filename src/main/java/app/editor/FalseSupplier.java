package app.editor;

import app.util.arrays.i_2;

// Fallback for navigating up that never handles the event itself.
public final class FalseSupplier implements androidx.navigation.ui.AppBarConfiguration.OnNavigateUpListener {

    /**
     * The supplier argument is ignored, so the answer never depends on it.
     */
    public FalseSupplier(kotlin.jvm.functions.Function0 supplier) {
    }


    @Override
    public final boolean onNavigateUp() {
        Boolean b = Boolean.FALSE;
        i_2.b(b, "invoke(...)");
        return b;
    }

}
