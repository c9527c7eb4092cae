/**
 * STAND-IN for the host's MediaStore images provider (authority "media"), which Robolectric does
 * not have. It is not in the manifest: the tests and the start register it as the host would
 * (Robolectric.setupContentProvider(MediaImagesProvider.class, "media")).
 *
 * Rows live in memory, one per insert into an images collection
 * (content://media/VOLUME/images/media), and get the uri of that collection plus their id. Each row
 * owns a real file, files/media/ID/DISPLAY_NAME under the app's files dir (its "_data" column),
 * which openFile opens in the mode asked for, so a written image can be read back and decoded.
 * update merges values into the row; query returns the row of an item uri, or every row of a
 * collection uri. delete removes the row of an item uri and its file.
 */
package net.teltanex.seamless.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaImagesProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (isItem(uri)) {
            throw new IllegalArgumentException("insert needs a collection uri: " + uri);
        }
        long id = nextId++;
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        String name = row.getAsString("_display_name");
        if (name == null) {
            name = String.valueOf(id);
        }
        File file = new File(new File(new File(getContext().getFilesDir(), "media"), String.valueOf(id)), name);
        row.put("_id", id);
        row.put("_data", file.getAbsolutePath());
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Selection and its args are ignored, and a collection uri changes nothing, whereas
        // MediaStore updates every row the selection matches.
        ContentValues row = isItem(uri) ? rows.get(ContentUris.parseId(uri)) : null;
        if (row == null || values == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        if (isItem(uri)) {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            if (row != null) {
                found.add(row);
            }
        } else {
            found.addAll(rows.values());
        }
        // Selection and sortOrder are ignored here, unlike MediaStore, which filters and orders
        // rows by them; rows always come in insert order.
        String[] columns = projection;
        if (columns == null) {
            Set<String> keys = new LinkedHashSet<>();
            for (ContentValues row : found) {
                keys.addAll(row.keySet());
            }
            columns = keys.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // A collection uri deletes nothing here, while MediaStore deletes every row the selection
        // matches.
        ContentValues row = isItem(uri) ? rows.remove(ContentUris.parseId(uri)) : null;
        if (row == null) {
            return 0;
        }
        new File(row.getAsString("_data")).delete();
        return 1;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = isItem(uri) ? rows.get(ContentUris.parseId(uri)) : null;
        return row == null ? null : row.getAsString("mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row;
        synchronized (this) {
            row = isItem(uri) ? rows.get(ContentUris.parseId(uri)) : null;
        }
        if (row == null) {
            throw new FileNotFoundException("no media row for " + uri);
        }
        File file = new File(row.getAsString("_data"));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** An item uri ends in the numeric id of its row. */
    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && !last.isEmpty() && last.chars().allMatch(Character::isDigit);
    }
}
