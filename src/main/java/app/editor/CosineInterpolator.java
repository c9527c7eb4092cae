package app.editor;

import android.animation.TimeInterpolator;

public final class CosineInterpolator implements TimeInterpolator {

    public static final CosineInterpolator INSTANCE = new CosineInterpolator();

    // Eases from 0 to 1 along half a cosine wave.
    @Override
    public final float getInterpolation(float f) {
        // Input 0 gives 0, input 0.5 gives 0.5, and input 1 gives 1.
        return (((float) Math.cos((f + 1.0f) * (float) 3.141592653589793)) * 0.5f) + 0.5f;
    }

}
