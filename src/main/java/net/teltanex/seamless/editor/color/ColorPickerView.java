/*
 * Draws an HSV colour picker: a sweep-gradient hue ring around a square where saturation grows
 * left to right and value grows bottom to top, with a handle on each marking the current choice.
 * onSizeChanged lays out the content rect, ring radius, square and value gradient, and must run
 * before touches or drawing give sensible results. onTouchEvent picks on ACTION_DOWN whether the
 * gesture belongs to the square or the ring, then on each move updates the shared hsvColor array
 * and passes the packed colour to the listener. setCurrentColor only stores a colour and marks it
 * dirty, so the next onDraw converts it to HSV and moves the handles.
 */
package net.teltanex.seamless.editor.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.debug.DebugLog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Color picker with a hue ring around a saturation/value square.
 */
public final class ColorPickerView extends View {

    /**
     * Handle radius of 6 dp; it widens the ring's touch band, pads the ring in from the edge and
     * sizes both handles.
     */
    public final float handleRadius;
    public final Rect contentRect;
    public final RectF squareRect;
    /**
     * Four x,y pairs in the order top-left, bottom-left, bottom-right, top-right; squareRect is
     * built from the first and third pairs.
     */
    public final float[] squareCorners = new float[8];
    public final PointF huePointer;
    public final PointF squarePointer;

    public final Paint huePaint;
    public final Paint strokePaint;
    public final Paint handleFillPaint;
    public final Paint squarePaint;

    public final float density;

    public LinearGradient valueGradient;

    public float hueRadius;
    /**
     * One fully saturated, full-value colour per whole degree from 0 to 359, used as evenly spaced
     * SweepGradient stops.
     */
    public final int[] hueColors = new int[360];

    /**
     * Hue angle in degrees within [0, 360), measured clockwise from the positive x axis because
     * screen y grows downward.
     */
    public float currentAngle;

    public int currentColor;
    public boolean colorDirty;

    /**
     * Selected colour as hue in degrees, then saturation and value in [0, 1]; shared by the
     * constructor, touch handling and drawing.
     */
    public final float[] hsvColor = {0f, 1f, 1f};
    public final float[] hueHsv = {0f, 1f, 1f};

    public float centerX;
    public float centerY;

    /**
     * Which region owns the current gesture; at most one is set on ACTION_DOWN, and both are
     * cleared on up, cancel and resize.
     */
    public boolean squareTouched;
    public boolean hueCircleTouched;

    @Nullable
    public Function1<? super Integer, Unit> listener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float dx = touchX - contentRect.centerX();
                float dy = touchY - contentRect.centerY();
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                final boolean touchInSquareRect = squareRect.contains(touchX, touchY);
                // The accepted band is the ring widened by handleRadius on both sides. Example at
                // density 2: handleRadius 12, stroke 32, hueRadius 126 gives d from 82 to 138. The
                // square is tested first, so it wins any overlap.
                float r0 = hueRadius - huePaint.getStrokeWidth() - handleRadius;
                float r1 = hueRadius + handleRadius;
                final boolean touchInHueCircle = (d >= r0) && (d <= r1);
                if (touchInSquareRect) {
                    squareTouched = true;
                } else if (touchInHueCircle) {
                    hueCircleTouched = true;
                }
                logDebug("touchXY = " + Arrays.asList(new Float[] {touchX, touchY}) + ",\n touchInSquareRect = " + touchInSquareRect + ", squareRect = " + squareRect + ",\n touchInHueCircle = " + touchInHueCircle + ", center = " + Arrays.asList(new Integer[] {contentRect.centerX(),
                        contentRect.centerY()}) + ", d = " + d + ", r0 = " + r0 + ", r1 = " + r1 + ",\n squareTouched = " + squareTouched + ", hueCircleTouched = " + hueCircleTouched + ",\n hasListener = " + (listener != null));
                invalidate();
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (squareTouched) {
                    // Clamping keeps the handle on the square's edge while the finger drags
                    // outside it.
                    if (touchX < squareRect.left) touchX = squareRect.left;
                    if (touchX > squareRect.right) touchX = squareRect.right;
                    if (touchY < squareRect.top) touchY = squareRect.top;
                    if (touchY > squareRect.bottom) touchY = squareRect.bottom;
                    squarePointer.set(touchX, touchY);
                    // Saturation maps left to right as 0 to 1, and value maps top to bottom as 1
                    // to 0. Example: left 109, width 82, touch x 150 gives S = 41/82 = 0.5.
                    hsvColor[1] = (touchX - squareRect.left) / (squareRect.right - squareRect.left);
                    hsvColor[1] = Math.min(1, Math.max(0, hsvColor[1]));
                    hsvColor[2] = 1 - (touchY - squareRect.top) / (squareRect.bottom - squareRect.top);
                    hsvColor[2] = Math.min(1, Math.max(0, hsvColor[2]));
                    if (listener != null)
                        listener.invoke(Color.HSVToColor(hsvColor));
                    logDebug("touchXY = " + Arrays.asList(new Float[] {touchX, touchY}) + ",\n hasListener = " + (listener != null) + ", squareRect = " + squareRect + ", squareTouched = " + squareTouched);
                } else if (hueCircleTouched) {
                    // atan2 returns -180 to 180 degrees; adding 360 and taking the remainder maps
                    // this to [0, 360). Example: a touch straight above the centre gives -90, then
                    // 270.
                    currentAngle = ((float) Math.toDegrees((float) Math.atan2(touchY - contentRect.centerY(), touchX - contentRect.centerX())) + 360) % 360f;
                    hsvColor[0] = currentAngle;
                    if (listener != null)
                        listener.invoke(Color.HSVToColor(hsvColor));
                    logDebug("touchXY = " + Arrays.asList(new Float[] {touchX, touchY}) + ",\n hasListener = " + (listener != null) + ", currentAngle = " + currentAngle + ", hueCircleTouched = " + hueCircleTouched + ", , hsvColor = " + Arrays.toString(hsvColor));
                } else {
                    logDebug("touchXY = " + Arrays.asList(new Float[] {touchX, touchY}) + ",\n hasListener = " + (listener != null) + ", squareRect = " + squareRect + ", center = " + Arrays.asList(new Integer[] {contentRect.centerX(),
                            contentRect.centerY()}) + ",\n squareTouched = " + squareTouched + ", hueCircleTouched = " + hueCircleTouched);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After both flags clear, later moves without a new down change nothing and only
                // log.
                if (squareTouched || hueCircleTouched) {
                    hueCircleTouched = false;
                    squareTouched = false;
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        squareTouched = false;
        hueCircleTouched = false;

        // Drawing area is the view minus its padding; all geometry below is derived from it.
        contentRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());

        // Leaves two handle radii of margin so the hue handle stays inside the view. Example: a
        // 300 px square view at density 2 gives 150 - 24 = 126.
        hueRadius = Math.min(contentRect.width(), contentRect.height()) * 0.5f - handleRadius * 2;
        centerX = contentRect.centerX();
        centerY = contentRect.centerY();

        // SweepGradient starts at the positive x axis and runs clockwise, the same convention as
        // currentAngle, so the ring colour under the handle matches the hue.
        huePaint.setShader(new SweepGradient(centerX, centerY, hueColors, null));
        // onTouchEvent reads this stroke width for its ring band, so touches before the first
        // layout use the unset default.
        huePaint.setStrokeWidth(16 * density);
        strokePaint.setStrokeWidth(2 * density);

        // half side of the square that fits inside the hue ring
        float sq = ((hueRadius - huePaint.getStrokeWidth()) - handleRadius * 3) / (float) Math.sqrt(2);

        // Continuing the example: sq = (126 - 32 - 36) / 1.414 ≈ 41, so with the centre at 150 the
        // square spans about 109 to 191.
        squareCorners[0] = centerX - sq;
        squareCorners[1] = centerY - sq;
        squareCorners[2] = centerX - sq;
        squareCorners[3] = centerY + sq;
        squareCorners[4] = centerX + sq;
        squareCorners[5] = centerY + sq;
        squareCorners[6] = centerX + sq;
        squareCorners[7] = centerY - sq;
        squareRect.set(squareCorners[0], squareCorners[1], squareCorners[4], squareCorners[5]);

        // Vertical white-to-black gradient (-1 is opaque white); it depends only on squareRect, so
        // it is built once per size, and onDraw throws if no layout has happened yet.
        valueGradient = new LinearGradient(squareRect.left, squareRect.top, squareRect.left, squareRect.bottom, -1, 0xff000000, Shader.TileMode.CLAMP);
    }

    public ColorPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Draws into a software layer, so the ComposeShader of two LinearGradients in onDraw is
        // rasterised in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        density = getResources().getDisplayMetrics().density;

        handleRadius = 6 * density;
        contentRect = new Rect();
        squareRect = new RectF();
        huePointer = new PointF();
        squarePointer = new PointF();

        handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleFillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.DKGRAY);

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setDither(true);

        squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        squarePaint.setStyle(Paint.Style.FILL);
        squarePaint.setDither(true);

        // hsvColor serves as scratch here, which leaves its hue at 359 with full saturation and
        // value until a colour is set or touched.
        for (int i = 0; i < hueColors.length; i++) {
            hsvColor[0] = i;
            hueColors[i] = Color.HSVToColor(hsvColor);
        }
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        // Conversion waits until draw so that it uses the squareRect computed by layout; this is
        // the inverse of the touch mapping, e.g. S 0.5, V 1 puts the handle at mid-width on the
        // top edge.
        if (colorDirty) {
            Color.colorToHSV(currentColor, hsvColor);
            currentAngle = hsvColor[0];
            float sx = (squareRect.right - squareRect.left) * hsvColor[1] + squareRect.left;
            float sy = (squareRect.bottom - squareRect.top) * (1 - hsvColor[2]) + squareRect.top;
            squarePointer.set(sx, sy);
            colorDirty = false;
            logDebug("color set");
        }

        hueHsv[0] = hsvColor[0];
        hueHsv[1] = 1;
        hueHsv[2] = 1;
        // Pure hue at full saturation and value, used for the square's right edge and the ring
        // handle.
        int hueColor = Color.HSVToColor(hueHsv);

        strokePaint.setColor(Color.DKGRAY);

        // The ring is stroked at its centreline, so its outer edge sits at hueRadius; the two grey
        // circles outline its inner and outer edges.
        canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), hueRadius - 0.5f * huePaint.getStrokeWidth(), huePaint);
        canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), hueRadius - huePaint.getStrokeWidth(), strokePaint);
        canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), hueRadius, strokePaint);

        // A horizontal white-to-hue gradient multiplied by the vertical white-to-black one gives
        // saturation along x and value along y, with the whole bottom edge black.
        LinearGradient hueGradient = new LinearGradient(squareRect.left, squareRect.top, squareRect.right, squareRect.top, 0xffffffff, hueColor, Shader.TileMode.CLAMP);
        LinearGradient vGradient = Objects.requireNonNull(valueGradient);
        ComposeShader composeShader = new ComposeShader(vGradient, hueGradient, PorterDuff.Mode.MULTIPLY);
        squarePaint.setShader(composeShader);

        canvas.drawRect(squareRect, squarePaint);
        canvas.drawRect(squareRect, strokePaint);

        logDebug("currentAngle = " + currentAngle + ", hsvColor = " + Arrays.toString(hsvColor));
        // Places the hue handle on the ring's centreline at currentAngle.
        huePointer.x = (float) Math.cos(Math.toRadians(currentAngle)) * (hueRadius - 0.5f * huePaint.getStrokeWidth()) + centerX;
        huePointer.y = (float) Math.sin(Math.toRadians(currentAngle)) * (hueRadius - 0.5f * huePaint.getStrokeWidth()) + centerY;

        handleFillPaint.setColor(hueColor);
        canvas.drawCircle(huePointer.x, huePointer.y, 0.5f * huePaint.getStrokeWidth() + handleRadius, handleFillPaint);
        // The outline is inset by half its stroke so it lies inside the filled disc.
        canvas.drawCircle(huePointer.x, huePointer.y, 0.5f * huePaint.getStrokeWidth() - strokePaint.getStrokeWidth() * 0.5f + handleRadius, strokePaint);

        // Switches the outline to grey for the square handle; the start of each draw resets it to
        // dark grey.
        strokePaint.setColor(Color.GRAY);
        handleFillPaint.setColor(Color.HSVToColor(hsvColor));
        // Fills the square handle with the full selected colour, not only the hue.
        canvas.drawCircle(squarePointer.x, squarePointer.y, 2 * handleRadius, handleFillPaint);
        canvas.drawCircle(squarePointer.x, squarePointer.y, 2 * handleRadius - strokePaint.getStrokeWidth() * 0.5f, strokePaint);
    }

    public final void setCurrentColor(int color) {
        logDebug("lastColor = " + currentColor + ", color = " + color + ", ");
        currentColor = color;
        // Does not notify the listener; only touch moves report colours.
        colorDirty = true;
        invalidate();
    }

    public final void setListener(@NotNull Function1<? super Integer, Unit> mListener) {
        // Replaces any earlier listener; only one is held.
        this.listener = mListener;
    }

    /**
     * Logs the message when debug logging is enabled, tagged with the file and line of the calling code.
     */
    private static void logDebug(String message) {
        if (DebugLog.ENABLED) {
            // Frame 3 is taken as the calling site; the tag then reads like
            // (ColorPickerView.java:94).
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String tag = String.format("(%s:%d)", element.getFileName(), element.getLineNumber());
            Log.d(tag, message);
        }
    }
}
