/*
 * Spinner listener that turns a chosen row position into the format at the same index in its list
 * and sets it as the view model's selectedFormat. The list order must match the spinner's rows.
 */
package app.export.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import net.teltanex.seamless.export.ExportFragment;

public final class ExportFormatSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ExportFragment fragment;
    public final List formats;

    public ExportFormatSelectedListener(ExportFragment fragment, List formats) {
        this.fragment = fragment;
        this.formats = formats;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the list directly, so a position past its end throws
        // IndexOutOfBoundsException.
        ExportFragment fragment = this.fragment;
        ((MutableLiveData) fragment.getViewModel().selectedFormat).setValue(this.formats.get(position));
    }

    /**
     * When the selection is cleared, the last format stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
