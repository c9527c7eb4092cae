/*
 * Handles the choice of a project from the list. It logs the chosen Uri when debug logging is on,
 * stores the Uri in the fragment's shared ProjectViewModel, then navigates from the chooser to the
 * project destination with arguments built from the same Uri.
 */
package app.chooser.list;

import android.net.Uri;

import androidx.navigation.fragment.NavHostFragment;

import app.debug.DebugLog;
import app.project.ProjectViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.teltanex.seamless.R;
import net.teltanex.seamless.chooser.ProjectListFragment;
import net.teltanex.seamless.chooser.project.ProjectFragment;

public final class OnProjectSelectedLambda extends Lambda<Unit> implements Function1<Uri, Unit> {
	public final ProjectListFragment fragment;

	public OnProjectSelectedLambda(ProjectListFragment $receiver) {
		super(1);
		fragment = $receiver;
	}

	@Override
	public Unit invoke(Uri it) {
		Intrinsics.checkNotNullParameter(it, "it");
		String message = "onProjectSelected -> " + it;
		Intrinsics.checkNotNullParameter(message, "message");
		// The message string is built on every call, but the stack lookup and formatting only run
		// while DebugLog.enabled is set.
		if (DebugLog.enabled) {
			// log the message with the caller's file and line
			StackTraceElement stackTraceElement = h.a.b.a.a.q("Thread.currentThread()")[3];
			Object[] args = new Object[]{stackTraceElement.getFileName(), stackTraceElement.getLineNumber()};
			h.a.b.a.a.o(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
		}

		((ProjectViewModel) fragment.sharedViewModel.getValue()).setProjectUri(it);
		// The shared view model already holds the new Uri when this navigation call runs.
		// findNavController needs the fragment to still be attached to a navigation host.
		NavHostFragment.findNavController(fragment).navigate(R.id.action_chooser_to_project, ProjectFragment.createArguments(it));
		return Unit.INSTANCE;
	}
}
