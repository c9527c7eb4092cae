/*
 * Renders a list of layers into one 1024x1024 ARGB bitmap. The canvas is cleared, filled with the
 * background color unless that color is transparent, and then moved so that drawing starts from
 * the bitmap centre. Each layer's image is fetched through a Glide FutureTarget and waited for
 * with get(). A BitmapLayer then draws it with the shared anti-aliased, bitmap-filtering
 * layerPaint, and the target is cleared from Glide afterwards. A layer whose target or bitmap
 * cannot be obtained is logged as an error and skipped, so the result may hold fewer layers than
 * requested.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import app.debug.DebugLog;
import app.gizmo.layer.BitmapLayer;
import app.gizmo.layer.LayerData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Renders textures from layer data
 */
public final class TextureRenderer {
    public static final TextureRenderer INSTANCE = null;
    public static final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    static {
        // multiply-blend paint, built but not kept
        Paint multiplyPaint = new Paint();
        multiplyPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    public static final Bitmap createTexture(Context context, List<LayerData> layerDataList, int backgroundColor) {
        String message = "generating texture: layer count = " + layerDataList.size() + ", backgroundColor = #" + Integer.toHexString(backgroundColor);
        if (DebugLog.enabled) {
            // The log tag takes the file name and line number from stack frame index 3, formatted
            // as "(File:line)".
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.d(String.format("(%s:%d)", element.getFileName(), element.getLineNumber()), message);
        }

        Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The background is drawn before the translate below, so its rectangle still spans 0..1024
        // on both axes; drawn after it, the rectangle would start at the centre.
        drawBackground(canvas, backgroundColor);
        // From here on, the origin of later draws is the pixel (512, 512).
        canvas.translate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        for (LayerData layerData : layerDataList) {
            FutureTarget<Bitmap> glideAnimalBitmap = BitmapLayer.loadTexture(context, layerData.uri);
            if (glideAnimalBitmap != null) {
                Bitmap animalBitmap;
                // A failed load counts as no bitmap; other exceptions, checked ones too, are rethrown unchanged
                try {
                    // get() blocks until Glide finishes, so layers are loaded and drawn one at a
                    // time, in list order.
                    animalBitmap = glideAnimalBitmap.get();
                } catch (ExecutionException e) {
                    animalBitmap = null;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
                if (animalBitmap != null) {
                    BitmapLayer layer = new BitmapLayer(animalBitmap, layerData);
                    layer.draw(canvas, layerPaint);
                } else {
                    StackTraceElement element = Thread.currentThread().getStackTrace()[3];
                    Log.e(String.format("(%s:%d)", element.getFileName(), element.getLineNumber()), "error unable to load bitmap: " + layerData.uri);
                }
                Glide.with(context).clear(glideAnimalBitmap);
            } else {
                StackTraceElement element = Thread.currentThread().getStackTrace()[3];
                Log.e(String.format("(%s:%d)", element.getFileName(), element.getLineNumber()), "error unable to load asset: " + layerData.uri);
            }
        }
        return bitmap;
    }

    public static final void drawBackground(Canvas canvas, int backgroundColor) {
        // A transparent color is skipped, because drawing it over the cleared canvas would change
        // no pixel.
        if (backgroundColor != Color.TRANSPARENT) {
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        }
    }

    /**
     * Rethrows any Throwable without declaring it, checked exceptions included. T is inferred as
     * an unchecked type at the call site, and the cast is not checked at run time. The return type
     * only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
