/*
 * Toolbar menu handler that starts an export when the done item is clicked.
 */
package app.export.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import net.teltanex.seamless.R;
import net.teltanex.seamless.export.ExportFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ExportMenuListener implements Toolbar.OnMenuItemClickListener {
    public final ExportFragment fragment;

    public ExportMenuListener(ExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {

        Intrinsics.checkNotNullExpressionValue(it, "it");
        // Every item is reported as handled, including items other than done, because true is
        // returned for all of them.
        if (it.getItemId() == R.id.menu_item_done) {
            ExportFragment fragment = this.fragment;
            fragment.export();

        }
        return true;
    }
}
