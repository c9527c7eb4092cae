/*
 * Click listener bound to one list item. It reads the adapter's onItemClick at click time, so a
 * callback set or cleared after binding still takes effect.
 */
package app.chooser.list;

import android.net.Uri;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands the bound item's uri to the adapter's click callback, when one is set.
 */
public final class UriClickListener implements View.OnClickListener {
	public final ProjectAdapter adapter;
	public final Object item;

	public UriClickListener(ProjectAdapter adapter, Object item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		Function1<? super Uri, Unit> onItemClick = adapter.onItemClick;
		if (onItemClick != null) {
			// item must be a Uri; anything else throws ClassCastException here.
			onItemClick.invoke((Uri) item);
		}
	}
}
