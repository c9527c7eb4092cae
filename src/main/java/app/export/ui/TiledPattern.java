/*
 * Draws a pattern bitmap repeated across a tile bitmap and hands the result to a listener. A
 * repeating BitmapShader on the paint does the tiling, redraw scales it so tileCount copies span
 * the shorter canvas side, and resize and setTileCount both end by calling redraw.
 */
package app.export.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.Log;

import app.debug.DebugLog;

import java.util.Arrays;
import java.util.Objects;

/**
 * A rectangular shaped texture that draws itself onto the [.tileCanvas].
 */
public final class TiledPattern {

  public int tileCount;

  public final Paint paint;
  public final BitmapShader shader;

  public final Bitmap patternBitmap;

  public Bitmap tileBitmap;
  public Canvas tileCanvas;

  public kotlin.jvm.functions.Function1<? super Bitmap, kotlin.Unit> onTileReady;

  public final void redraw() {
    float s;
    /*
     * desired bitmap size for width and height
     */
    Canvas c = this.tileCanvas;
    if (c != null) {
      // Only the pattern width is used, for both axes. Example: a 1024x768 canvas, a 256-wide
      // pattern and tileCount 2 give size 768, patternScale 3 and s 1.5, so each copy spans 384
      // pixels.
      float size = Math.min((float) c.getWidth(), (float) c.getHeight());
      float patternWidth = (float) this.patternBitmap.getWidth();
      float patternScale = size / patternWidth;
      s = patternScale / this.tileCount;
      String str = "s = " + s + ", tileCount = " + this.tileCount + ", patternScale = " + patternScale;
      if (DebugLog.enabled) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Object[] args = new Object[2];
        args[0] = stackTraceElement.getFileName();
        args[1] = stackTraceElement.getLineNumber();
        Log.d(String.format("(%s:%d)", Arrays.copyOf(args, 2)), str);
      }
      BitmapShader bitmapShader = this.shader;
      Matrix matrix = new Matrix();
      matrix.setScale(s, s);
      bitmapShader.setLocalMatrix(matrix);
      // clear
      c.drawColor(0, PorterDuff.Mode.CLEAR);
      // REPEAT on both axes lets the shader fill the whole rect. Clearing first keeps old pixels
      // from showing through transparent parts of the pattern.
      c.drawRect(0.0f, 0.0f, (float) c.getWidth(), (float) c.getHeight(), this.paint);
    }
    Bitmap bitmap = this.tileBitmap;
    if (bitmap != null) {
      kotlin.jvm.functions.Function1<? super Bitmap, kotlin.Unit> listener = this.onTileReady;
      if (listener != null) {
        listener.invoke(bitmap);
      }
    }
  }

  public TiledPattern(Bitmap bitmap) {
    this.patternBitmap = bitmap;
    Paint paint = new Paint();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Shader.TileMode tileMode = Shader.TileMode.REPEAT;
    BitmapShader shader = new BitmapShader(bitmap, tileMode, tileMode);
    paint.setShader(shader);
    this.paint = paint;
    this.shader = shader;
    // Set before resize because the redraw inside it divides by tileCount.
    this.tileCount = 1;
    resize(1024, 1024);
  }

  public final void recycle() {
    try {
      this.patternBitmap.recycle();
      Bitmap bitmap = this.tileBitmap;
      if (bitmap != null) {
        bitmap.recycle();
      }
      this.tileBitmap = null;
      this.tileCanvas = null;
    } catch (Exception ignored) {
    }
  }

  public final void resize(int width, int height) {
    Bitmap bitmap = this.tileBitmap;
    boolean needsNew = bitmap == null;
    // A new bitmap is made only when none exists or a dimension differs. The same size keeps the
    // bitmap and just redraws.
    if (!needsNew && bitmap != null) {
      needsNew = bitmap.getWidth() != width;
    }
    if (!needsNew) {
      Bitmap current = this.tileBitmap;
      needsNew = current == null;
      if (!needsNew && current != null) {
        needsNew = current.getHeight() != height;
      }
    }
    if (needsNew) {
      Bitmap old = this.tileBitmap;
      if (old != null) {
        // A bitmap passed earlier to onTileReady is recycled here, and the redraw below hands
        // listeners the new one.
        old.recycle();
      }
      this.tileBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Bitmap created = this.tileBitmap;
      Objects.requireNonNull(created);
      this.tileCanvas = new Canvas(created);
    }
    redraw();
  }

  public final void setTileCount(int count) {
    // Counts below 1, such as 0 or -3, become 1.
    this.tileCount = Math.max(count, 1);
    redraw();
  }
}
