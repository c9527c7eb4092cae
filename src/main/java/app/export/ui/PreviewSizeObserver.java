/*
 * Applies a new selected size to the current tiled pattern. Before any texture is loaded,
 * exportState is null and the change is skipped; ProjectTextureLoader reads the size again when it
 * builds the pattern.
 */
package app.export.ui;

import androidx.lifecycle.Observer;

import net.teltanex.seamless.export.ExportFragment;

public final class PreviewSizeObserver<T> implements Observer<T> {
    public final ExportFragment fragment;

    @Override
    public final void onChanged(T t) {
        ImageSize it = (ImageSize) t;
        TiledPattern tiledPattern = this.fragment.exportState;
        if (tiledPattern != null) {
            tiledPattern.resize(it.width, it.height);
        }
    }

    public PreviewSizeObserver(ExportFragment fragment) {
        this.fragment = fragment;
    }
}
