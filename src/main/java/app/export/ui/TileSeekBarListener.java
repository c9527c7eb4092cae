/*
 * Turns seek bar progress into the view model's tile count, with progress p stored as p + 1, so
 * progress 0 means one tile.
 */
package app.export.ui;

import android.widget.SeekBar;

import net.teltanex.seamless.export.ExportFragment;

public final class TileSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ExportFragment fragment;

    public TileSeekBarListener(ExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written. TileSizeObserver's own setProgress arrives with fromUser
        // false, so it does not feed back into the view model.
        if (fromUser) {
            ExportFragment fragment = this.fragment;
            fragment.getViewModel().selectedQuality.setValue(progress + 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
