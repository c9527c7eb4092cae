/*
 * Holds a lookup table from each Bitmap.CompressFormat ordinal to a case number: JPEG 1, WEBP 2,
 * PNG 3. Any other format keeps the zero that a new int array starts with.
 */
package app.export;

import android.graphics.Bitmap;

/**
 * Switch indices for {@link Bitmap.CompressFormat} values
 */
public final class CompressFormatMapB {
    public static final int[] $SwitchMap$android$graphics$Bitmap$CompressFormat = new int[Bitmap.CompressFormat.values().length];

    static {
        $SwitchMap$android$graphics$Bitmap$CompressFormat[Bitmap.CompressFormat.JPEG.ordinal()] = 1;
        $SwitchMap$android$graphics$Bitmap$CompressFormat[Bitmap.CompressFormat.WEBP.ordinal()] = 2;
        $SwitchMap$android$graphics$Bitmap$CompressFormat[Bitmap.CompressFormat.PNG.ordinal()] = 3;
    }
}
