/*
 * Long-click listener bound to one list item. It reads the adapter's onItemLongClick at the moment
 * of the long click, not when the listener was created.
 */
package app.chooser.list;

import android.net.Uri;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands the bound item's uri to the adapter's long-click callback, when one is set, and reports
 * the long click as handled.
 */
public final class UriLongClickListener implements View.OnLongClickListener {
	public final ProjectAdapter adapter;
	public final Object item;

	public UriLongClickListener(ProjectAdapter adapter, Object item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final boolean onLongClick(View view) {
		Function1<? super Uri, Unit> onItemLongClick = adapter.onItemLongClick;
		if (onItemLongClick != null) {
			// item must be a Uri, or this cast throws ClassCastException.
			onItemLongClick.invoke((Uri) item);
		}
		// Returning true consumes the long click even when no callback is set.
		return true;
	}
}
