/*
 * Tells a GridLayoutManager how many columns each adapter position covers by asking the
 * RecyclerView's current adapter for the item's view type on every call.
 */
package net.teltanex.seamless.chooser;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final RecyclerView recyclerView;
    public final GridLayoutManager manager;

    public SpanSizeLookup(final RecyclerView recyclerView, final GridLayoutManager manager) {
        super();
        this.recyclerView = recyclerView;
        this.manager = manager;
    }

    // Items of view type 4 take the whole row, all others a single span
    @Override
    public int getSpanSize(int i) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no adapter attached, every position counts as a single span.
        if (adapter != null && adapter.getItemViewType(i) == 4) {
            // Read at call time, so a later change of span count is picked up.
            return manager.getSpanCount();
        }
        return 1;
    }
}
