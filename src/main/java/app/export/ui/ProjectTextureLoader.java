/*
 * Coroutine body that decodes a project's texture and makes it the fragment's new TiledPattern. It
 * opens the texture stream through the repository companion and decodes a bitmap from it. The old
 * pattern is recycled before being replaced. The new pattern then has its preview callback
 * attached and receives the view model's current size and tile count, so it matches the controls
 * even if they changed before loading. A null uri, a missing stream, or data that decodes to no
 * bitmap leaves the existing state untouched.
 */
package app.export.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.project.repository.ProjectRepository;

import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import net.teltanex.seamless.export.ExportFragment;

@DebugMetadata(
        c = "net.teltanex.seamless.export.ExportFragment$loadProjectTexture$1",
        f = "ExportFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ProjectTextureLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ExportFragment fragment;
    public final Uri uri;

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Continuation<? super Unit> completion = p2;
        ProjectTextureLoader loader = new ProjectTextureLoader(fragment, uri, completion);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // If the coroutine was resumed with a failure, the failure is rethrown before loading
        // starts.
        kotlin.ResultKt.throwOnFailure(object);
        if (uri != null) {
            ProjectRepository.Companion companion = ProjectRepository.Companion;
            Context context = this.fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // The stream may be null, and then nothing is decoded.
            InputStream inputStream = companion.openTextureStream(context, uri);
            Bitmap sourceBitmap = null;
            if (inputStream != null) {
                Throwable failure = null;
                try {
                    // decodeStream returns null for data it cannot decode, and that leaves the
                    // current pattern in place.
                    sourceBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (Throwable e) {
                    failure = e;
                    throw e;
                } finally {
                    // The stream is closed whether or not decoding throws; a close error is added
                    // as suppressed when decoding already failed.
                    kotlin.io.CloseableKt.closeFinally(inputStream, failure);
                }
            }
            if (sourceBitmap != null) {
                TiledPattern oldState = this.fragment.exportState;
                if (oldState != null) {
                    // The old pattern is recycled only after a new bitmap exists, so a failed load
                    // never discards the current one.
                    oldState.recycle();
                }
                this.fragment.exportState = new TiledPattern(sourceBitmap);
                ExportFragment exportFragment = this.fragment;
                TiledPattern tiledPattern = exportFragment.exportState;
                Intrinsics.checkNotNull(tiledPattern);
                // Finished tiles go to BitmapLoadedCallback, which draws them only while the
                // fragment is resumed.
                tiledPattern.onTileReady = new BitmapLoadedCallback(exportFragment);
                // These LiveData values can be null. When they are, that step is skipped, and the
                // defaults of 1024 x 1024 and 2 tiles apply only if nothing has changed them.
                ImageSize s = exportFragment.getViewModel().selectedSize.getValue();
                if (s != null) {
                    tiledPattern.resize(s.width, s.height);
                }
                Integer it = exportFragment.getViewModel().selectedQuality.getValue();
                if (it != null) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    tiledPattern.setTileCount(it.intValue());
                }
            }
        }
        return Unit.INSTANCE;
    }

    public ProjectTextureLoader(ExportFragment fragment, Uri uri, Continuation continuation) {
        // 2 is the function's arity: a scope and a continuation.
        super(2, continuation);
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each run gets a fresh instance with the same fragment and uri; the first argument is
        // ignored.
        return (Continuation<Unit>) (Continuation) new ProjectTextureLoader(this.fragment, this.uri, continuation);
    }
}
