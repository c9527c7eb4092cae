/*
 * Builds file names for saved projects and imported images. Project names place a timestamp, from
 * one lazily created and shared SimpleDateFormat, between "project_" and ".sp". Image names place
 * a numeric id for the source URI, in upper-case hexadecimal, between "img_" and ".jpg". The id is
 * the MediaStore row number when the URI lies directly under the images collection and its last
 * segment parses as a number. Otherwise it is the hash of the URI path, or System.nanoTime() when
 * neither is available, so only the first two give the same name for the same URI twice.
 */
package app.export;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.debug.DebugLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ProjectFileNames {
    public static final ProjectFileNames INSTANCE = null;
    /**
     * Created by TimestampFormatFactory on the first getValue(), then reused by every later call.
     */
    public static final Lazy<SimpleDateFormat> timestampFormat = LazyKt.lazy(TimestampFormatFactory.INSTANCE);

    public static final String createProjectFileName() {
        final SimpleDateFormat format = (SimpleDateFormat) timestampFormat.getValue();
        final String name = "project_" + format.format(new Date()) + ".sp";
        return name;
    }

    public static final String createImageFileName(final Uri uri) {
        final Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = collection.getAuthority();
        final int mediaIdUri = 101;
        // The pattern is the collection path plus exactly one more segment, so only URIs one level
        // below the collection match code 101.
        sUriMatcher.addURI(authority, collection.getPath() + "/*", mediaIdUri);
        StringBuilder sb = new StringBuilder();
        sb.append("building filename from ");
        if (uri != null) {
            sb.append("uri:")
                    .append("\nscheme: ").append(uri.getScheme())
                    .append("\nauthority: ").append(uri.getAuthority())
                    .append("\npath: ").append(uri.getPath())
                    .append("\npathSegments: ").append(uri.getPathSegments().toString())
                    .append("\nlastPathSegment: ").append(uri.getLastPathSegment())
                    .append("\n");
        } else {
            sb.append((String) null);
        }
        DebugLog.log(sb.toString());

        final long id;
        if ((uri != null) && (sUriMatcher.match(uri) == mediaIdUri)) {
            final List<String> pathSegmentList = uri.getPathSegments();
            // The id sits right after the collection's own segments. With collection segments [a,
            // b, c] and a URI ending in /c/42, idIndex is 3, "42" parses to 42, and the name
            // becomes img_2A.jpg.
            final int idIndex = collection.getPathSegments().size();
            if (idIndex != 0 && idIndex < pathSegmentList.size()) {
                String idValue = pathSegmentList.get(idIndex);
                Long longId = StringsKt.toLongOrNull(idValue);
                id = (longId != null) ? longId : System.nanoTime();
            } else {
                id = System.nanoTime();
            }
        } else if (uri != null) {
            String path = uri.getPath();
            // hashCode can be negative, and Long.toString keeps the sign, so -5 becomes "-5".
            id = (path != null) ? path.hashCode() : System.nanoTime();
        } else {
            id = System.nanoTime();
        }
        CharsKt.checkRadix(16);
        String idString = Long.toString(id, 16);
        Locale locale = Locale.US;
        idString = idString.toUpperCase(locale);
        DebugLog.log("filename " + ((uri != null) ? uri.getLastPathSegment() : null) + " to " + idString);
        return "img_" + idString + ".jpg";
    }
}
