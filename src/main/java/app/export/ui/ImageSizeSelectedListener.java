/*
 * Spinner listener that turns a chosen row position into the size at the same index in its list
 * and sets it as the view model's selectedSize.
 */
package app.export.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import net.teltanex.seamless.export.ExportFragment;

public final class ImageSizeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ExportFragment fragment;
    public final List sizes;

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the list directly; a position past its end throws
        // IndexOutOfBoundsException.
        ExportFragment fragment = this.fragment;
        ((MutableLiveData) fragment.getViewModel().selectedSize).setValue(this.sizes.get(position));
    }

    public ImageSizeSelectedListener(ExportFragment fragment, List sizes) {
        this.fragment = fragment;
        this.sizes = sizes;
    }
}
