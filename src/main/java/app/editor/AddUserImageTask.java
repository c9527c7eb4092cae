/*
 * Loads the image at a Uri as a bitmap with Glide and adds it to the editor view model as a new
 * bitmap layer scaled to fit. The coroutine body only builds and starts the request. The layer is
 * added later, when BitmapTarget passes the bitmap to the local handler, which reads the same view
 * model and Uri. create and invoke each build a fresh task from those two values.
 */
package app.editor;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import app.gizmo.layer.BitmapLayer;
import app.gizmo.layer.Layer;
import app.gizmo.layer.LayerData;
import app.thumbnail.BitmapTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.util.arrays.i_2;
import kotlin.jvm.internal.Lambda;

@DebugMetadata(c = "net.teltanex.seamless.editor.EditorViewModel$addUserImage$1", f = "EditorViewModel.kt",
        l = {}, m = "invokeSuspend")
public final class AddUserImageTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<?
        super Unit>, Object> {

    public AddUserImageTask(EditorViewModel editorViewModel, Uri uri, Continuation continuation) {
        // The 2 is the arity of the lambda: a coroutine scope and a continuation.
        super(2, continuation);
        viewModel = editorViewModel;
        this.uri = uri;
    }

    public final EditorViewModel viewModel;
    public final Uri uri;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        i_2.e(continuation, "completion");
        return (Continuation<Unit>) (Continuation) new AddUserImageTask(viewModel, uri, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> continuation) {
        i_2.e(continuation, "completion");
        AddUserImageTask task = new AddUserImageTask(viewModel, uri, continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Application application = viewModel.getApplication();
        i_2.d(application, "getApplication<Application>()");
        // The request uses the application context, so the load is tied to the application rather
        // than to any screen.
        RequestBuilder<Bitmap> request = Glide.with(application.getApplicationContext()).asBitmap().load(uri);

        // Adds the loaded image as a new layer scaled to fit.
        class BitmapHandler extends Lambda<Unit> implements Function1<Bitmap, Unit> {
            public BitmapHandler() {
                super(1);
            }

            @Override
            public Unit invoke(Bitmap bitmap) {
                i_2.e(bitmap, "it");
                Layer layer = new BitmapLayer(bitmap,
                        new LayerData(uri.toString(), null, 0.0f, null, 0, false, 62));
                // The layer is resized before it is added, so it enters the model at its fitted
                // size.
                layer.fitToSize();
                viewModel.addLayer(layer, true);
                return Unit.INSTANCE;
            }

        }

        request.into(new BitmapTarget(new BitmapHandler()));
        return Unit.INSTANCE;
    }

}
