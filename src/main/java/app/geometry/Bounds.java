/*
 * Measures how far a point lies from a segment and returns the distance squared, so callers can
 * compare distances without a square root; center is not read here.
 */
package app.geometry;

import android.graphics.PointF;

import androidx.annotation.NonNull;

/**
 * A line segment from start to end, with a spare center point for its users.
 */
public final class Bounds {
    public final PointF start = new PointF();
    public final PointF end = new PointF();
    public final PointF center = new PointF();

    /**
     * Squared distance from point to the nearest point of the segment. The projection onto the
     * line is clamped to the segment, so points beyond an end measure to that end.
     */
    public float distanceSquared(@NonNull PointF point) {
        final float dx = end.x - start.x;
        final float dy = end.y - start.y;
        final float lengthSquared = dx * dx + dy * dy;
        float t = 0f;
        // When start equals end, t stays 0 and the distance is measured to start.
        if (lengthSquared != 0f) {
            t = ((point.x - start.x) * dx + (point.y - start.y) * dy) / lengthSquared;
            // Example: start (0,0), end (2,0), point (3,1) gives t = 6/4 = 1.5, clamped to 1, so
            // the result is 2, measured to end.
            t = Math.max(0f, Math.min(1f, t));
        }
        final float nearestX = start.x + t * dx - point.x;
        final float nearestY = start.y + t * dy - point.y;
        return nearestX * nearestX + nearestY * nearestY;
    }
}
