/*
 * Coroutine body that loads a project texture from a Uri and installs it as the fragment's tiled
 * preview. invokeSuspend opens the texture stream through ProjectRepository, decodes it with
 * BitmapFactory and closes the stream. It then recycles any previous TiledPattern, stores a new
 * one built from the bitmap, wires its tile callback to a BitmapUpdateLambda and sets four tiles.
 * A null Uri, an unopenable stream or a failed decode ends in a failure log instead. invoke and
 * create both build a fresh instance from the same fragment and uri with the given continuation.
 */
package app.chooser.list.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.export.ui.TiledPattern;
import app.project.repository.ProjectRepository;

import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import net.teltanex.seamless.chooser.project.ProjectFragment;

@DebugMetadata(
		c = "net.teltanex.seamless.chooser.project.ProjectFragment$loadProjectTexture$1",
		f = "ProjectFragment.kt",
		l = {},
		m = "invokeSuspend"
)
public final class LoadProjectTextureCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
	// previewBinder on this fragment is read and replaced by the body, so it is state shared with
	// the fragment.
	public final ProjectFragment fragment;
	public final Uri uri;

	@Override
	public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
		Continuation completion = (Continuation) p2;
		Intrinsics.checkNotNullParameter(completion, "completion");
		LoadProjectTextureCoroutine coroutine = new LoadProjectTextureCoroutine(fragment, uri, completion);
		// The body runs synchronously on the calling thread. It has no suspension points, so it
		// finishes before invoke returns.
		coroutine.invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Continuation<Unit> create(Object value, Continuation<?> completion) {
		Intrinsics.checkNotNullParameter(completion, "completion");
		return (Continuation<Unit>) (Continuation) new LoadProjectTextureCoroutine(fragment, uri, completion);
	}

	@Override
	public final Object invokeSuspend(Object response) {
		Bitmap bitmap = null;
		// Rethrows if the coroutine was resumed with a failure result.
		kotlin.ResultKt.throwOnFailure(response);
		Uri uri = this.uri;
		// A null uri skips directly to the failure log.
		if (uri != null) {
			InputStream inputStream = ProjectRepository.Companion.openTextureStream(fragment.requireContext(), uri);
			if (inputStream != null) {
				// If decoding throws, the stream is closed with that throwable passed along, and
				// the throwable propagates. Otherwise, including a null decode result, the stream
				// is closed just below.
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
				} catch (Throwable throwable) {
					try {
						throw throwable;
					} finally {
						kotlin.io.CloseableKt.closeFinally(inputStream, throwable);
					}
				}

				kotlin.io.CloseableKt.closeFinally(inputStream, null);
			}

			// decodeStream returns null for data it cannot decode, which also ends in the failure
			// log.
			if (bitmap != null) {
				TiledPattern it = fragment.previewBinder;
				// The old pattern is recycled before the field is overwritten, because no
				// reference to it remains afterwards.
				if (it != null) {
					it.recycle();
				}

				fragment.previewBinder = new TiledPattern(bitmap);
				TiledPattern pattern = fragment.previewBinder;
				Intrinsics.checkNotNull(pattern);
				// The callback is attached before setTileCount, so any tile reported during that
				// call already goes to BitmapUpdateLambda.
				pattern.onTileReady = new BitmapUpdateLambda(fragment);
				TiledPattern tiledPattern = fragment.previewBinder;
				Intrinsics.checkNotNull(tiledPattern);
				tiledPattern.setTileCount(4);
				// Success returns here and skips the failure log.
				return Unit.INSTANCE;
			}
		}

		// Unlike the debug messages in the other callbacks, this log is not gated on
		// DebugLog.enabled. Example: a null uri produces "failed to load pattern <null>".
		String message = h.a.b.a.a.i("failed to load pattern <").append(this.uri).append('>').toString();
		Intrinsics.checkNotNullParameter(message, "message");
		// log the message with the caller's file and line
		StackTraceElement stackTraceElement = h.a.b.a.a.q("Thread.currentThread()")[3];
		Object[] objects = new Object[]{stackTraceElement.getFileName(), stackTraceElement.getLineNumber()};
		h.a.b.a.a.p(objects, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
		return Unit.INSTANCE;
	}

	public LoadProjectTextureCoroutine(ProjectFragment fragment, Uri uri, Continuation completion) {
		// Arity 2 matches Function2: a scope plus a continuation.
		super(2, completion);
		this.fragment = fragment;
		this.uri = uri;
	}
}
