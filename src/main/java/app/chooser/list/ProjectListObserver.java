/*
 * Observer that pushes each new project list into a ProjectAdapter and switches the fragment
 * between the list and an empty-state layout. On every change it logs when debug logging is on,
 * replaces the adapter's items, and calls notifyDataSetChanged. It then shows the RecyclerView and
 * hides the empty layout, or does the reverse when the list is empty. It reads the fragment's
 * binding on each change, so updates must only arrive while that binding is set, because
 * checkNotNull throws on a cleared binding.
 */
package app.chooser.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.debug.DebugLog;
import app.ui.binding.ListBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import net.teltanex.seamless.chooser.ProjectListFragment;

public final class ProjectListObserver<T> implements Observer<List<? extends Object>> {
	public final ProjectListFragment fragment;
	public final ProjectAdapter adapter;

	public ProjectListObserver(ProjectListFragment fragment, ProjectAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	/**
	 * The received list reference itself becomes the adapter's items; no copy is made here.
	 */
	public final void onChanged(List<? extends Object> value) {
		List list = value;
		Intrinsics.checkNotNullParameter("project list changed", "message");
		if (DebugLog.enabled) {
			// log the message with the caller's file and line
			StackTraceElement stackTraceElement = h.a.b.a.a.q("Thread.currentThread()")[3];
			Object[] args = new Object[]{stackTraceElement.getFileName(), stackTraceElement.getLineNumber()};
			h.a.b.a.a.o(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", "project list changed");
		}

		ProjectAdapter projectAdapter = adapter;
		Intrinsics.checkNotNullParameter(list, "value");
		projectAdapter.items = list;
		// A full refresh with no per-item diff, so every visible row is rebound.
		projectAdapter.notifyDataSetChanged();
		// Example: an empty list sets recyclerView to GONE and emptyListLayout to VISIBLE, and one
		// or more items do the opposite. Both views are set on every call, so the state from the
		// previous call never carries over.
		if (list.isEmpty()) {
			ListBinding binding = fragment.binding;
			Intrinsics.checkNotNull(binding);
			ViewGroup recyclerView = binding.recyclerView;
			Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
			recyclerView.setVisibility(View.GONE);
			binding = fragment.binding;
			Intrinsics.checkNotNull(binding);
			ViewGroup emptyListLayout = binding.emptyListLayout;
			Intrinsics.checkNotNullExpressionValue(emptyListLayout, "binding.emptyListLayout");
			emptyListLayout.setVisibility(View.VISIBLE);
		} else {
			ListBinding binding = fragment.binding;
			Intrinsics.checkNotNull(binding);
			ViewGroup recyclerView = binding.recyclerView;
			Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
			recyclerView.setVisibility(View.VISIBLE);
			binding = fragment.binding;
			Intrinsics.checkNotNull(binding);
			ViewGroup emptyListLayout = binding.emptyListLayout;
			Intrinsics.checkNotNullExpressionValue(emptyListLayout, "binding.emptyListLayout");
			emptyListLayout.setVisibility(View.GONE);
		}

	}
}
