/*
 * Receives bitmaps from a TiledPattern, set as its onTileReady by LoadProjectTextureCoroutine, and
 * shows each bitmap in the project fragment's preview image view. A bitmap is applied only while
 * the fragment's lifecycle is at least RESUMED; otherwise it is dropped, so a tile that arrives
 * after the fragment pauses does not touch its views.
 */
package app.chooser.list.loader;

import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;

import app.debug.DebugLog;
import app.ui.binding.ProjectPreviewBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.teltanex.seamless.chooser.project.ProjectFragment;

public final class BitmapUpdateLambda extends Lambda<Unit> implements Function1<Bitmap, Unit> {
	public final ProjectFragment fragment;

	public BitmapUpdateLambda(ProjectFragment $receiver) {
		super(1);
		fragment = $receiver;
	}

	@Override
	public Unit invoke(Bitmap it) {
		Intrinsics.checkNotNullParameter(it, "it");
		Lifecycle lifecycle = fragment.getLifecycle();
		Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
		// RESUMED is the highest lifecycle state, so this passes only when resumed. For example,
		// STARTED fails and the bitmap is ignored.
		if (lifecycle.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
			String message = "updating imageview bitmap";
			Intrinsics.checkNotNullParameter(message, "message");
			if (DebugLog.enabled) {
				// log the message with the caller's file and line
				StackTraceElement stackTraceElement = h.a.b.a.a.q("Thread.currentThread()")[3];
				Object[] args = new Object[]{stackTraceElement.getFileName(), stackTraceElement.getLineNumber()};
				h.a.b.a.a.o(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
			}

			ProjectPreviewBinding binding = fragment.binding;
			// checkNotNull throws if the fragment's binding has been cleared.
			Intrinsics.checkNotNull(binding);
			binding.imageView.setImageBitmap(it);
		}

		return Unit.INSTANCE;
	}
}
