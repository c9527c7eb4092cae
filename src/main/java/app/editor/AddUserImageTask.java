package app.editor;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import app.gizmo.layer.BitmapLayer;
import app.gizmo.layer.Layer;
import app.gizmo.layer.LayerData;
import app.thumbnail.BitmapTarget;

import e.a.a0;

import app.util.arrays.i_2;
import app.util.arrays.j_2;

/**
 * Loads the image at uri and adds it to the view model as a new layer.
 */
@i.m.j.a.e_2(c = "net.teltanex.seamless.editor.EditorViewModel$addUserImage$1", f = "EditorViewModel.kt",
        l = {}, m = "invokeSuspend")
public final class AddUserImageTask extends i.m.j.a.h_2 implements i.p.a.p<a0, i.m.d<?
        super i.k>, Object> {

    public AddUserImageTask(EditorViewModel editorViewModel, Uri uri, i.m.d continuation) {
        super(2, continuation);
        viewModel = editorViewModel;
        this.uri = uri;
    }

    public final EditorViewModel viewModel;
    public final Uri uri;

    @Override
    public final i.m.d<i.k> a(Object obj, i.m.d<?> continuation) {
        i_2.e(continuation, "completion");
        // Each call builds a new task bound to the given continuation, so one instance is never
        // reused across runs.
        return (i.m.d<i.k>) (i.m.d) new AddUserImageTask(viewModel, uri, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        i.m.d continuation = (i.m.d) obj2;
        i_2.e(continuation, "completion");
        // Built fresh, then run once with the unit value. The result returned is always that unit.
        AddUserImageTask task = new AddUserImageTask(viewModel, uri, continuation);
        i.k unit = i.k.a;
        task.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object obj) {
        h.c.b.b.a.o0(obj);
        Application application = viewModel.c_3;
        i_2.d(application, "getApplication<Application>()");
        // Uses the application context rather than a screen's, so the request does not hold on to
        // an activity.
        h.b.a.i_2 request = h.b.a.c.d(application.getApplicationContext()).f().D(uri);

        // Adds the loaded image as a new layer scaled to fit.
        class BitmapHandler extends j_2 implements i.p.a.l<Bitmap, i.k> {
            public BitmapHandler() {
                super(1);
            }

            @Override
            public Object c(Object bitmap) {
                Bitmap bitmap2 = (Bitmap) bitmap;
                i_2.e(bitmap2, "it");
                Layer layer = new BitmapLayer(bitmap2,
                        new LayerData(uri.toString(), null, 0.0f, null, 0, false, 62));
                // Scaled to fit before it is added, so a large image does not show at full size.
                layer.fitToSize();
                EditorViewModel.addLayer(viewModel, layer, false, 2);
                return i.k.a;
            }

        }

        request.B(new BitmapTarget(new BitmapHandler()), null, request, h.b.a.t.e_2.a);
        // Nothing is added here. The layer is added only in the handler, once a bitmap reaches it.
        return i.k.a;
    }

}
