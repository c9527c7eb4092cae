/*
 * Mirrors the selected tile count onto the seek bar and the current tiled pattern. The seek bar
 * shows value n as progress n - 1, the reverse of TileSeekBarListener, so a count of 3 shows as
 * progress 2.
 */
package app.export.ui;

import android.widget.SeekBar;

import androidx.lifecycle.Observer;

import app.ui.binding.ExportFragmentBinding;

import kotlin.jvm.internal.Intrinsics;

import net.teltanex.seamless.export.ExportFragment;

public final class TileSizeObserver<T> implements Observer<T> {
    public final ExportFragment fragment;

    @Override
    public final void onChanged(T t) {
        Integer it = (Integer) t;
        ExportFragmentBinding binding = this.fragment.binding;
        // checkNotNull throws if the view binding has been cleared.
        Intrinsics.checkNotNull(binding);
        SeekBar seekBar = binding.sizeSeekBar;
        Intrinsics.checkNotNullExpressionValue(seekBar, "binding.tileSeekBar");
        seekBar.setProgress(it - 1);
        // With no pattern loaded yet, only the bar moves; ProjectTextureLoader applies the count
        // when it creates the pattern.
        TiledPattern tiledPattern = this.fragment.exportState;
        if (tiledPattern != null) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            tiledPattern.setTileCount(it.intValue());
        }
    }

    public TileSizeObserver(ExportFragment fragment) {
        this.fragment = fragment;
    }
}
