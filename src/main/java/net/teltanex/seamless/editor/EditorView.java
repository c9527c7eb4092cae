/*
 * Renders an editable square page and handles touch input for it: a tiled pattern, a background
 * colour and the layers are drawn in page coordinates, then the area outside the page is dimmed,
 * the page is outlined, an optional grid is drawn, and gizmo handles are drawn last in screen
 * pixels. viewMatrix is the shared state that maps page coordinates to the screen. onDraw applies
 * it, onSizeChanged resets it to the fitted view, and the gesture listeners pan or zoom it. Handle
 * drags snapshot the layer's transform in onDown and report one before-and-after TransformAction
 * when the finger lifts. Taps hit-test the layers and pass the result to the selection listener.
 */
package net.teltanex.seamless.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.debug.DebugLog;
import app.action.Transform;
import app.action.TransformAction;
import app.gizmo.Gizmo;
import app.gizmo.GizmoHandle;
import app.gizmo.layer.Layer;
import app.geometry.PointFUtilsKt;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import androidx.core.graphics.drawable.DrawableKt;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.math.MathKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import net.teltanex.seamless.R;

public final class EditorView extends View {

  public static final Companion Companion = new Companion(null);

  /**
   * Page coordinates are centred on the origin and span 1024 units per side; every page-space
   * drawing and hit test uses this space.
   */
  public static final RectF PAGE_BOUNDS = new RectF(-512, -512, 512, 512);

  /**
   * Pixels per dp, used for the outline stroke width and for the fitting padding.
   */
  public final float density;

  /**
   * Reused by getScreenRect so that no rectangle is allocated on each resize.
   */
  public final RectF screenRect = new RectF();
  public final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
  public final int colorOnSurface;
  public final int colorWarning;
  public final Paint outlinePaint;
  public final Paint backgroundPaint;
  public final Paint tilePaint;
  public final Paint dimPaint;
  public final Rect insetRect = new Rect();
  /**
   * Fits the padded page centred in the view; it is the target of a double-tap reset, and its
   * scale sets minScale.
   */
  public final Matrix fitMatrix = new Matrix();
  /**
   * Maps page coordinates to screen pixels. It is identity until the first onSizeChanged, then
   * only gestures change it.
   */
  public final Matrix viewMatrix = new Matrix();
  public final RectF mappedRect = new RectF();
  /**
   * Scratch inverse of viewMatrix, used to turn a tap position back into page coordinates.
   */
  public final Matrix inverseMatrix = new Matrix();
  /**
   * Scratch array for reading the current scale out of a matrix.
   */
  public final float[] matrixValues = new float[9];
  public final float[] pointBuffer = new float[2];

  public final Gizmo controller;
  public final GestureDetector gestureDetector;
  public final ScaleGestureDetector scaleDetector;

  /**
   * Selects the outline colour: colorOnSurface when true, colorWarning when false.
   */
  public boolean probablySeamless = true;
  /**
   * Lower zoom bound, equal to half the fitted scale. It stays 1 until the first layout sets it.
   */
  public float minScale = 1f;

  public Function1<? super Layer, Unit> onSelectionChangeListener;
  /**
   * Drawn in list order, so later layers appear on top; the tap hit test walks the list backwards
   * to match.
   */
  public List<? extends Layer> layers = EmptyList.INSTANCE;
  public int canvasBackgroundColor;
  public boolean gridEnabled = true;
  /**
   * Mirrored into controller.layer by setSelectedLayer; the handles are drawn and tested only
   * while that is non-null.
   */
  public Layer selectedLayer;

  public EditorView(Context context, AttributeSet attrs) {

    super(context, attrs, 0);

    density = getResources().getDisplayMetrics().density;
    colorOnSurface = getResources().getColor(R.color.color_on_surface, context.getTheme());
    colorWarning = getResources().getColor(R.color.color_warning, context.getTheme());

    outlinePaint = new Paint();
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setColor(colorOnSurface);
    outlinePaint.setStrokeWidth(density * .5f);

    backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    dimPaint = new Paint();
    new PointF();
    controller = new Gizmo(context);

    final GestureListener gestureListener = new GestureListener();
    gestureDetector = new GestureDetector(context, gestureListener);
    final ScaleListener scaleListener = new ScaleListener();
    scaleDetector = new ScaleGestureDetector(context, scaleListener);

    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    // The drawable is rasterised to a 32 by 32 bitmap. Because it is drawn after the view matrix
    // is applied, the tile pattern scales and pans with the page.
    final Bitmap bitmap = DrawableKt.toBitmap(Objects.requireNonNull(context.getResources().getDrawable(R.drawable.tiled_source, context.getTheme())),
        32, 32, null);
    tilePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

    // Half-transparent grey (alpha 128 of 255) laid over everything outside the page.
    dimPaint.setColor(Color.argb(128, 64, 64, 64));
  }

  public final int getCanvasBackgroundColor() {
    return canvasBackgroundColor;
  }

  @SuppressWarnings("unused")
  public final void setCanvasBackgroundColor(final int color) {
    canvasBackgroundColor = color;
    invalidate();
  }

  public final List<Layer> getLayers() {
    // Returns the very list given to setLayers, cast without a check.
    return (List<Layer>) layers;
  }

  public final void setLayers(final List<? extends Layer> value) {
    layers = value;
    invalidate();
  }

  public final Function1<Layer, Unit> getOnSelectionChangeListener() {
    return (Function1<Layer, Unit>) onSelectionChangeListener;
  }

  public final void setOnSelectionChangeListener(Function1<? super Layer, Unit> listener) {
    onSelectionChangeListener = listener;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    final int saveCount = canvas.save();
    // Everything drawn until restoreToCount is in page coordinates.
    canvas.concat(viewMatrix);
    canvas.drawRect(PAGE_BOUNDS, tilePaint);
    // background color drawn over the tile pattern
    backgroundPaint.setColor(canvasBackgroundColor);
    // canvasBackgroundColor starts at 0, which is fully transparent, so the tile pattern shows
    // through until a colour is set; a translucent colour tints it.
    canvas.drawRect(PAGE_BOUNDS, backgroundPaint);
    for (Layer layer : layers) {
      layer.draw(canvas, layerPaint);
    }

    // dim areas outside of page bounds
    canvas.drawRect(-2048f, -2048f, PAGE_BOUNDS.right, PAGE_BOUNDS.top, dimPaint);
    canvas.drawRect(PAGE_BOUNDS.right, -2048f, 2048f, PAGE_BOUNDS.bottom, dimPaint);
    canvas.drawRect(PAGE_BOUNDS.left, PAGE_BOUNDS.bottom, 2048f, 2048f, dimPaint);
    canvas.drawRect(-2048f, PAGE_BOUNDS.top, PAGE_BOUNDS.left, 2048f, dimPaint);

    outlinePaint.setColor(probablySeamless ? colorOnSurface : colorWarning);
    canvas.drawRect(PAGE_BOUNDS, outlinePaint);

    // Reset so that grid lines use the surface colour even when the outline was drawn in the
    // warning colour.
    outlinePaint.setColor(colorOnSurface);
    if (gridEnabled) {
      PAGE_BOUNDS.round(insetRect);
      // Grid spacing is controller.maximumSize rounded; it must be positive, because step rejects
      // zero or negative steps. With 128, the rectangle is inset to -384..384 and lines fall at
      // -384, -256, … 384, seven per axis.
      final int spans = MathKt.roundToInt(controller.maximumSize);
      insetRect.inset(spans, spans);
      final IntProgression columns = RangesKt.step(new IntRange(insetRect.left, insetRect.right), spans);
      int x = columns.getFirst();
      final int lastX = columns.getLast();
      final int stepX = columns.getStep();
      // An empty progression draws nothing, as when the spacing exceeds 512 and the inset
      // rectangle inverts. The loop ends on equality because getLast is aligned to the step.
      if (stepX >= 0 ? x <= lastX : x >= lastX) {
        while (true) {
          canvas.drawLine(x, PAGE_BOUNDS.top, x, PAGE_BOUNDS.bottom, outlinePaint);
          if (x == lastX) {
            break;
          }
          x += stepX;
        }
      }
      final IntProgression rows = RangesKt.step(new IntRange(insetRect.top, insetRect.bottom), spans);
      int y = rows.getFirst();
      final int lastY = rows.getLast();
      final int stepY = rows.getStep();
      if (stepY >= 0 ? y <= lastY : y >= lastY) {
        while (true) {
          canvas.drawLine(PAGE_BOUNDS.left, y, PAGE_BOUNDS.right, y, outlinePaint);
          if (y == lastY) {
            break;
          }
          y += stepY;
        }
      }
    }

    canvas.restoreToCount(saveCount);

    // Handles are drawn after the restore, in screen pixels, so they keep their size at any zoom;
    // updateHandles positions them with viewMatrix.
    if (controller.layer != null) {
      controller.updateHandles(viewMatrix);
      for (GizmoHandle handle : controller.handles) {
        handle.draw(canvas);
      }
    }
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(MotionEvent event) {

    // Both detectors always see the event, because |= evaluates its right side every time. Any
    // true return from a listener makes the view redraw.
    boolean changed = false;

    // Release runs before the detectors see ACTION_UP or ACTION_CANCEL. pendingTransform is cleared
    // on every up or cancel, so a drag is reported at most once.
    if (event != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
      final GizmoHandle activeHandle = controller.activeHandle;
      if (activeHandle != null) {
        activeHandle.onSelectionChanged(controller.enabled);
      }
      // report the finished drag as an action holding the transforms before and after it
      if (controller.layer != null && controller.pendingTransform != null) {
        // Captures the layer's transform after the drag; pendingTransform holds the snapshot taken
        // in onDown.
        final Transform transform = new Transform();
        transform.set(controller.layer);
        final Function1<? super TransformAction, Unit> listener = controller.onTransformChanged;
        if (listener != null) {
          listener.invoke(new TransformAction(controller.layer, controller.pendingTransform, transform));
        }
      }
      controller.pendingTransform = null;
    }
    changed |= scaleDetector.onTouchEvent(event);
    changed |= gestureDetector.onTouchEvent(event);

    if (changed)
      invalidate();

    return changed;
  }

  private final RectF getScreenRect() {
    // The view's bounds in pixels, from (0,0) to (width,height).
    screenRect.set(0, 0, getWidth(), getHeight());
    return screenRect;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The padding is added in page units before fitting. At density 2, 72 units go on each side,
    // so 1168 units are fitted; on a 1080 pixel wide view the scale is about 0.925 and minScale
    // about 0.46.
    final float pad512 = 36 * density;
    final RectF contentRect = new RectF(PAGE_BOUNDS.left - pad512, PAGE_BOUNDS.top - pad512, PAGE_BOUNDS.right + pad512, PAGE_BOUNDS.bottom + pad512);
    fitMatrix.setRectToRect(contentRect, getScreenRect(), Matrix.ScaleToFit.CENTER);
    // Any resize discards the current pan and zoom.
    viewMatrix.set(fitMatrix);
    fitMatrix.getValues(matrixValues);
    minScale = .5f * matrixValues[Matrix.MSCALE_X];
  }

  public final void setProbablySeamless(final boolean probablySeamless) {
    this.probablySeamless = probablySeamless;
    invalidate();
  }

  public final void setGridEnabled(final boolean gridEnabled) {
    this.gridEnabled = gridEnabled;
    // Turning the grid off also sets controller.enabled, which is passed to the active handle on
    // release.
    this.controller.enabled = gridEnabled;
    invalidate();
  }

  public final void setOnSaveTransformActionListener(final Function1<? super TransformAction, Unit> listener) {
    controller.onTransformChanged = listener;
  }

  public final Layer getSelectedLayer() {
    return selectedLayer;
  }

  public final void setSelectedLayer(Layer selectedLayer) {
    this.selectedLayer = selectedLayer;
    // The gizmo follows the selection, so onDown, onScroll and onDraw act only on the selected
    // layer.
    controller.layer = selectedLayer;
    invalidate();
    final String message = "selectedLayerId = " + ((selectedLayer != null) ? Long.valueOf(selectedLayer.layerData.id) : null);
    if (DebugLog.enabled) {
      final StackTraceElement element = h.a.b.a.a.q("Thread.currentThread()")[3];
      final Object[] args = new Object[2];
      args[0] = element.getFileName();
      args[1] = element.getLineNumber();
      h.a.b.a.a.o(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
    }
  }

  public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      // Returning true makes onTouchEvent invalidate, which is what redraws the reset view.
      viewMatrix.set(fitMatrix);
      return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      if (controller.layer != null) {
        // A snapshot taken before any movement; onScroll promotes it to pendingTransform once a
        // handle drag actually happens.
        final Transform transform = new Transform();
        transform.set(controller.layer);
        controller.downTransform = transform;
        // Handles are repositioned with the current viewMatrix so that hit tests match what is on
        // screen.
        controller.updateHandles(viewMatrix);
        controller.startPoint.set(e.getX(), e.getY());
        controller.currentPoint.set(e.getX(), e.getY());
        // the last handle under the touch point wins
        final GizmoHandle[] handles = controller.handles;
        GizmoHandle touched = null;
        // Scanning from the end means the handle drawn last, which sits on top, wins an overlap.
        for (int i = handles.length - 1; i >= 0; i--) {
          if (handles[i].onHit(controller.currentPoint)) {
            touched = handles[i];
            break;
          }
        }
        controller.activeHandle = touched;
        // With no handle hit, activeHandle stays null and later scrolling pans the view.
        if (touched != null) {
          return true;
        }
        // When no handle is hit, the touch is mapped through the gizmo's inverse transform into
        // layer space.
        controller.layerPoint.set(controller.currentPoint);
        PointFUtilsKt.mapPoint(controller.inverseLayerMatrix, controller.layerPoint);
        return true;
      }
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

      // Only one-finger scrolls may drag a handle; multi-finger scrolls always pan.
      if (e2.getPointerCount() == 1) {
        boolean handled = false;
        if (controller.layer != null) {
          controller.updateHandles(viewMatrix);
          controller.startPoint.set(e1.getX(), e1.getY());
          controller.currentPoint.set(e2.getX(), e2.getY());
          final GizmoHandle activeHandle = controller.activeHandle;
          if (activeHandle != null) {
            handled = activeHandle.onDrag(controller.startPoint, controller.currentPoint, distanceX, distanceY);
          }
          // keep the transform from the start of the drag until it is reported on release
          if (controller.pendingTransform == null && handled) {
            controller.pendingTransform = controller.downTransform;
          }
        }
        if (handled)
          return true;
      }

      // The dimmed ±2048 square in screen pixels; panning may not pull its edge inside the view.
      mappedRect.set(-2048, -2048, 2048, 2048);
      viewMatrix.mapRect(mappedRect);
      // distanceX moves content left. If the square's left edge is at -10 and distanceX is -30,
      // the edge would land at 20, so distanceX becomes -10 and the edge stops at 0. The left and
      // top checks win when both sides would open a gap.
      boolean translatedLeft = mappedRect.left - distanceX > 0;
      boolean translatedRight = mappedRect.right - distanceX < getWidth();
      if (translatedLeft) distanceX = mappedRect.left;
      else if (translatedRight) distanceX = mappedRect.right - getWidth();
      boolean translatedTop = mappedRect.top - distanceY > 0;
      boolean translatedBottom = mappedRect.bottom - distanceY < getHeight();
      if (translatedTop) distanceY = mappedRect.top;
      else if (translatedBottom) distanceY = mappedRect.bottom - getHeight();
      viewMatrix.postTranslate(-distanceX, -distanceY);
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // The tap is mapped back through the inverse of viewMatrix into page coordinates.
      viewMatrix.invert(inverseMatrix);
      pointBuffer[0] = e.getX();
      pointBuffer[1] = e.getY();
      inverseMatrix.mapPoints(pointBuffer);
      final List<Layer> layerList = getLayers();
      // Starting at the end tests the top-most layer first.
      final ListIterator<Layer> listIterator = layerList.listIterator(layerList.size());
      Layer hit = null;
      while (listIterator.hasPrevious()) {
        final Layer l = listIterator.previous();
        if (l.hitTest(pointBuffer[0], pointBuffer[1])) {
          hit = l;
          break;
        }
      }
      final Function1<Layer, Unit> listener = getOnSelectionChangeListener();
      // The listener gets null when no layer is hit; the selection itself is not changed here.
      if (listener != null) listener.invoke(hit);
      return true;
    }
  }

  public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      if (detector != null) {
        viewMatrix.getValues(matrixValues);
        // Reads the x scale, which serves as the zoom level.
        float scale = matrixValues[Matrix.MSCALE_X];
        float nextScale = scale * detector.getScaleFactor();
        // A step that would reach minScale or below is skipped rather than clamped. With minScale
        // 0.46, a scale of 0.5 and a factor of 0.9, the result 0.45 is rejected. There is no upper
        // bound, and the focus point stays fixed on screen.
        if (nextScale > minScale)
          viewMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
      }
      return true;
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {}
  }
}
