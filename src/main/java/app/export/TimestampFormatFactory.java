/*
 * Supplies the function behind ProjectFileNames.timestampFormat. Each invoke() builds a new
 * Locale.US SimpleDateFormat with the pattern yyyyMMdd_HHmmss, so the text does not depend on the
 * device's locale.
 */
package app.export;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimestampFormatFactory extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final TimestampFormatFactory INSTANCE = new TimestampFormatFactory();

    public TimestampFormatFactory() {
        super(0);
    }

    @Override
    public SimpleDateFormat invoke() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }
}
