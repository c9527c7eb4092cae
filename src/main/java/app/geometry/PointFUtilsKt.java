/*
 * Vector helpers for android.graphics.PointF. Most of them change the first point in place and
 * return that same object so calls can be chained, while dot and the distance helpers only read
 * their arguments. Matrix mapping goes through one shared static two-float buffer, so concurrent
 * mapping calls from several threads would overwrite each other's values.
 */
package app.geometry;

import android.graphics.Matrix;
import android.graphics.PointF;

import app.util.arrays.Intrinsics;

public final class PointFUtilsKt {
    // Reused buffer for the Matrix mapping calls
    public static final float[] scratchPoints = new float[2];

    public static final PointF add(PointF point, PointF other) {
        Intrinsics.e(point, "$this$add");
        Intrinsics.e(other, "other");
        point.x += other.x;
        point.y += other.y;
        return point;
    }

    public static final float dot(PointF point, PointF other) {
        Intrinsics.e(point, "$this$dot");
        Intrinsics.e(other, "other");
        return point.x * other.x + point.y * other.y;
    }

    public static final float distance(PointF point, PointF other) {
        Intrinsics.e(point, "$this$dst");
        Intrinsics.e(other, "other");
        // Square root of distanceSquared; for (0,0) and (3,4) that is sqrt(25) = 5.
        return (float) Math.sqrt(distanceSquared(point, other));
    }

    public static final float distanceSquared(PointF point, PointF other) {
        Intrinsics.e(point, "$this$dst2");
        Intrinsics.e(other, "other");
        float dx = point.x - other.x;
        float dy = point.y - other.y;
        return dy * dy + dx * dx;
    }

    public static final PointF lerp(PointF point, PointF other, float alpha) {
        Intrinsics.e(point, "$this$lerp");
        Intrinsics.e(other, "other");
        // alpha 0 leaves the point, 1 moves it onto other and 0.5 to the midpoint; nothing clamps
        // alpha, so values outside 0..1 extrapolate.
        point.x = point.x + (other.x - point.x) * alpha;
        point.y = point.y + (other.y - point.y) * alpha;
        return point;
    }

    public static final PointF mapPoint(Matrix matrix, PointF point) {
        Intrinsics.e(matrix, "$this$mapPoint");
        Intrinsics.e(point, "point");
        scratchPoints[0] = point.x;
        scratchPoints[1] = point.y;
        matrix.mapPoints(scratchPoints, 0, scratchPoints, 0, 1);
        point.set(scratchPoints[0], scratchPoints[1]);
        return point;
    }

    public static final PointF mapVector(Matrix matrix, PointF point) {
        Intrinsics.e(matrix, "$this$mapVector");
        Intrinsics.e(point, "point");
        scratchPoints[0] = point.x;
        scratchPoints[1] = point.y;
        // Unlike mapPoint, mapVectors leaves out the matrix's translation, so a direction or
        // offset is only rotated, scaled or skewed.
        matrix.mapVectors(scratchPoints, 0, scratchPoints, 0, 1);
        point.set(scratchPoints[0], scratchPoints[1]);
        return point;
    }

    public static final PointF normalize(PointF point) {
        Intrinsics.e(point, "$this$nor");
        Intrinsics.e(point, "$this$len");
        float length = point.length();
        // A zero-length point is returned unchanged instead of being divided by zero; (3,4) has
        // length 5 and becomes (0.6,0.8).
        if (length != 0.0F) {
            scale(point, 1.0F / length);
        }

        return point;
    }

    public static final PointF scale(PointF point, float scale) {
        Intrinsics.e(point, "$this$scl");
        point.x *= scale;
        point.y *= scale;
        return point;
    }

    public static final PointF subtract(PointF point, PointF other) {
        Intrinsics.e(point, "$this$sub");
        Intrinsics.e(other, "other");
        point.x -= other.x;
        point.y -= other.y;
        return point;
    }
}
