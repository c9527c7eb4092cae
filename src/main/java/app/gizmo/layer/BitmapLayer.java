/*
 * Layer drawn from a bitmap, tinted by multiplying with the layer colour and repeated as a
 * texture. draw refreshes the matrices from LayerData and draws the bitmap. When the transformed
 * bitmap leaves part of the page uncovered, draw also paints its eight neighbours one tileStep
 * away. hitTest maps a view point back through the inverse from that refresh and accepts it only
 * on a pixel whose alpha is above 32. loadTexture resolves a texture URI and starts an
 * asynchronous Glide load.
 */
package app.gizmo.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.net.Uri;

import app.export.asset.AssetCatalog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.Objects;

import net.teltanex.seamless.editor.EditorView;

public final class BitmapLayer extends Layer {

    public final Bitmap bitmap;
    /**
     * Rebuilt by updateColorFilter when the colour changes; set on the paint only for the duration
     * of draw.
     */
    public PorterDuffColorFilter tintFilter;
    public final float[] mappedPoint;
    public final Matrix tileMatrix;
    /**
     * Copy of the page rectangle; a tile is drawn only if it reaches this area.
     */
    public final RectF viewBounds;
    public final RectF tileBounds;

    public BitmapLayer(Bitmap bitmap, LayerData layerData) {
        super(layerData);
        this.bitmap = bitmap;
        this.tintFilter = new PorterDuffColorFilter(this.layerData.color, PorterDuff.Mode.MULTIPLY);
        this.mappedPoint = new float[2];
        this.tileMatrix = new Matrix();
        this.viewBounds = new RectF(EditorView.PAGE_BOUNDS);
        this.tileBounds = new RectF();
        // The pivot is the bitmap's centre, so rotation and scale happen about it and the
        // translation places it; size is the bitmap in pixels.
        this.pivot.set(0.5f * (float) bitmap.getWidth(), 0.5f * (float) bitmap.getHeight());
        this.size.set(bitmap.getWidth(), bitmap.getHeight());
    }

    public static final FutureTarget<Bitmap> loadTexture(Context context, String uriString) {
        final AssetCatalog catalog = AssetCatalog.Companion.fromContext(context);
        Uri uri;
        if (uriString != null) {
            uri = Uri.parse(uriString);
            // Bundled textures are resolved against the catalog, first by path, then by file name.
            if (uri.getPathSegments().size() > 2 && "android_asset".equals(uri.getPathSegments().get(0))
                    && "textures".equals(uri.getPathSegments().get(1))) {
                Uri byPath = null;
                for (Uri candidate : catalog.textures) {
                    if (Objects.equals(uri.getPath(), candidate.getPath())) {
                        byPath = candidate;
                        break;
                    }
                }
                if (byPath != null) {
                    uri = byPath;
                } else {
                    Uri byName = null;
                    for (Uri candidate : catalog.textures) {
                        if (Objects.equals(uri.getLastPathSegment(), candidate.getLastPathSegment())) {
                            byName = candidate;
                            break;
                        }
                    }
                    // If neither the path nor the file name matches a catalog entry, the URI
                    // becomes null and no load starts.
                    uri = byName;
                }
            }
        } else {
            uri = null;
        }
        // Integer.MIN_VALUE for both sizes asks Glide for the image at its original size; the
        // caller gets the future, or null for a null or unresolved URI.
        return uri != null ? Glide.with(context).asBitmap().load(uri).submit(Integer.MIN_VALUE, Integer.MIN_VALUE) : null;
    }

    @Override
    public Layer copy() {
        PointF translation = new PointF();
        // Translation and scale are copied into new points so moving the copy leaves this layer
        // alone; the bitmap is shared, and the new LayerData gets its own id.
        translation.set(layerData.translation);
        PointF scale = new PointF();
        scale.set(layerData.scale);
        return new BitmapLayer(bitmap, new LayerData(layerData.uri, translation, layerData.rotation, scale, layerData.color, layerData.mirror));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColorFilter(tintFilter);
        updateMatrices();
        canvas.drawBitmap(bitmap, transform, paint);
        bounds.set(0, 0, size.x, size.y);
        transform.mapRect(bounds);
        // When the layer doesn't cover the page, draw the neighbouring tiles so the texture wraps.
        if (!bounds.contains(viewBounds)) {
            setTileOffset(-tileStep, 0f);
            drawTile(canvas, paint);

            setTileOffset(tileStep, 0f);
            drawTile(canvas, paint);

            setTileOffset(0f, -tileStep);
            drawTile(canvas, paint);

            setTileOffset(0f, tileStep);
            drawTile(canvas, paint);

            setTileOffset(-tileStep, -tileStep);
            drawTile(canvas, paint);

            setTileOffset(-tileStep, tileStep);
            drawTile(canvas, paint);

            setTileOffset(tileStep, -tileStep);
            drawTile(canvas, paint);

            setTileOffset(tileStep, tileStep);
            drawTile(canvas, paint);
        }
        // The tint is removed afterwards so it doesn't stay on the paint for later draws.
        paint.setColorFilter(null);
    }

    @Override
    public boolean hitTest(float x, float y) {
        mappedPoint[0] = x;
        mappedPoint[1] = y;
        // inverse comes from the last updateMatrices, normally run by draw, so a hit test sees the
        // layer as last drawn.
        inverse.mapPoints(mappedPoint);
        return hitTestLocal(mappedPoint[0], mappedPoint[1]);
    }

    @Override
    public boolean hitTestLocal(float x, float y) {
        // Strict comparisons exclude points exactly on the bitmap's edges.
        if (x > 0 && x < size.x && y > 0 && y < size.y) {
            final Bitmap image = bitmap;
            // The point lies in the pixel its coordinates truncate to, e.g. x = 10.6 is in pixel 10.
            // Indices are clamped to the bitmap.
            int pixel = image.getPixel(Math.min(Math.max((int) x, 0), image.getWidth() - 1), Math.min(Math.max((int) y, 0), image.getHeight() - 1));
            int alpha = Color.alpha(pixel);
            // Pixels with alpha of 32 or less count as empty, so a touch on nearly clear areas
            // misses the layer.
            return alpha > 32;
        }
        return false;
    }

    @Override
    public void updateColorFilter() {
        tintFilter = new PorterDuffColorFilter(layerData.color, PorterDuff.Mode.MULTIPLY);
    }

    public final void setTileOffset(float offsetX, float offsetY) {
        tileMatrix.reset();
        // Same composition as Layer.updateMatrices, with the offset added to the translation.
        tileMatrix.preTranslate(layerData.translation.x - pivot.x + offsetX, layerData.translation.y - pivot.y + offsetY);
        tileMatrix.preRotate(layerData.rotation, pivot.x, pivot.y);
        tileMatrix.preScale(layerData.scale.x, layerData.scale.y, pivot.x, pivot.y);
        tileBounds.set(0, 0, size.x, size.y);
        tileMatrix.mapRect(tileBounds);
    }

    public final void drawTile(Canvas canvas, Paint paint) {
        // Tiles that don't touch the page are skipped.
        if (tileBounds.intersects(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom)) {
            canvas.drawBitmap(bitmap, tileMatrix, paint);
        }
    }
}
