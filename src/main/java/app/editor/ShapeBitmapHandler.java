/*
 * Callback that turns a loaded bitmap into a new bitmap layer whose layer data carries the shape's
 * path. It adds that layer to the shape list fragment's view model and then dismisses the
 * fragment.
 */
package app.editor;

import android.graphics.Bitmap;

import app.gizmo.layer.BitmapLayer;
import app.gizmo.layer.LayerData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.util.arrays.i_2;
import kotlin.jvm.internal.Lambda;

import net.teltanex.seamless.editor.ShapeListFragment;

public final class ShapeBitmapHandler extends Lambda<Unit> implements Function1<Bitmap, Unit> {
    public final String path;
    public final ShapeListFragment fragment;

    public ShapeBitmapHandler(ShapeListFragment shapeListFragment, String str) {
        super(1);
        this.fragment = shapeListFragment;
        this.path = str;
    }

    @Override
    public Unit invoke(Bitmap bitmap) {
        i_2.e(bitmap, "it");
        BitmapLayer newLayer = new BitmapLayer(bitmap,
                new LayerData(path, null, 0.0f, null, 0, false, 62));
        fragment.getViewModel().addLayer(newLayer, true);
        // Dismissal follows the add, so the layer is already in the model when the list closes.
        fragment.dismiss();
        return Unit.INSTANCE;
    }
}
