/*
 * Shows a finished bitmap in the export screen's preview image. The bitmap is drawn only while the
 * fragment's lifecycle is at its highest state; in any other state the call does nothing except
 * return Unit.
 */
package app.export.ui;

import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;

import app.ui.binding.ExportFragmentBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.teltanex.seamless.export.ExportFragment;

public final class BitmapLoadedCallback extends Lambda<Unit> implements Function1<Bitmap, Unit> {
    public final ExportFragment fragment;

    @Override
    public Unit invoke(Bitmap it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Lifecycle lifecycleRegistry = fragment.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycleRegistry, "lifecycle");
        // Lifecycle states are ordered, and RESUMED is the last of them, so ">= 0" holds only when
        // the fragment is exactly RESUMED.
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
            ExportFragmentBinding binding = fragment.binding;
            // checkNotNull throws if the view binding has already been cleared, so this callback
            // must not run once the view is gone.
            Intrinsics.checkNotNull(binding);
            binding.preview.setImageBitmap(it);
        }
        return Unit.INSTANCE;
    }

    public BitmapLoadedCallback(ExportFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
