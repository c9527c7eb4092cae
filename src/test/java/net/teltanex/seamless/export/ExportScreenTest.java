/*
 * Tests the export screen end to end under Robolectric. It is reached either from the project
 * screen (templateProject copies a bundled template and inserts its row, then
 * openExportFromProjectScreen clicks through) or from the editor's save-as item. After changing
 * the size, format, tile and name controls and pressing done, the tests read the result back:
 * media-store rows through the content resolver, decoded images, notifications via Robolectric
 * shadows, and, through fragmentsCreated (registered before done), whether PopupAdFragment
 * appeared. The failure test replaces the "media" provider with FailingProvider or
 * ConsentProvider, both of which override insert on MediaImagesProvider.
 */
package net.teltanex.seamless.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.ads.PopupAdFragment;
import net.teltanex.seamless.editor.EditorFragment;
import net.teltanex.seamless.host.MediaImagesProvider;
import net.teltanex.seamless.repository.ProjectRoomDatabase;

import app.project.repository.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The export screen: reached from the project screen and the editor, saving and failing to save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportScreenTest {
    /**
     * Used as the file name under projects/, as the database row's filename, and in the URI
     * returned by templateProject.
     */
    private static final String PROJECT = "project_20240101_120000.sp";

    @Test
    public void exportFromTheProjectScreenWritesTheTiledImage() throws Exception {
        // Taken before launch, so "datetaken", stored in milliseconds, must be at least this
        // value.
        long start = System.currentTimeMillis();
        Activity activity = AppStart.launch();
        NavController nav = Navigation.findNavController(activity, R.id.mainNavHost);
        openExportFromProjectScreen(activity, templateProject(activity));
        Screens.screenshot(activity, new File("target/screens/export.png"));

        ImageView preview = activity.findViewById(R.id.preview);
        Spinner sizes = activity.findViewById(R.id.sizeSpinner);
        Spinner formats = activity.findViewById(R.id.typeSpinner);
        SeekBar tiles = activity.findViewById(R.id.sizeSeekBar);
        // Defaults: size 1024 x 1024 out of 8 choices, PNG out of 3 formats, and a tile count of
        // 1.
        assertEquals("1024 x 1024", sizes.getSelectedItem().toString());
        assertEquals(8, sizes.getCount());
        assertEquals("PNG", formats.getSelectedItem().toString());
        assertEquals(3, formats.getCount());
        assertEquals(1, tiles.getProgress());
        Bitmap shown = previewBitmap(preview);
        assertEquals(1024, shown.getWidth());

        // Each control changes the preview: the size resizes it, the tile count repeats the texture more often.
        sizes.setSelection(4);
        // Lets the selection listener run and rebuild the preview at the new size.
        Screens.idle();
        shown = previewBitmap(preview);
        assertEquals(1280, shown.getWidth());
        assertEquals(720, shown.getHeight());
        // A frozen copy, so the comparison after the drag still has the old pixels even if the
        // preview's bitmap is reused.
        Bitmap twoTiles = shown.copy(Bitmap.Config.ARGB_8888, false);
        drag(tiles, 2);
        assertEquals(2, tiles.getProgress());
        // Any sampled pixel that differs shows the tile change redrew the preview.
        assertNotEquals(0, countDifferentPixels(twoTiles, previewBitmap(preview)));
        // Index 1 is saved as JPEG, as the row's mime type and the decoded type below show.
        formats.setSelection(1);
        Screens.idle();
        ((EditText) activity.findViewById(R.id.nameInput)).setText("tile");

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Registered just before done, so only fragments created by the save are recorded.
        List<Class<?>> created = fragmentsCreated(activity);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_item_done, 0));
        // A successful save from this path returns to the project screen.
        Screens.await(() -> nav.getCurrentDestination().getId() == R.id.destinationProject);

        ContentValues row = onlyImageRow(activity);
        assertEquals("tile.jpg", row.getAsString("_display_name"));
        assertEquals("image/jpeg", row.getAsString("mime_type"));
        // A pending flag of 0 means the row was finished, not left pending.
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        assertTrue("datetaken in ms", row.getAsLong("datetaken") >= start);
        // date_added is in seconds, so it is compared against the current time divided by 1000.
        assertTrue("date_added in s", row.getAsLong("date_added") <= System.currentTimeMillis() / 1000);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // outMimeType comes from decoding the stored bytes, so it checks the real encoding, not
        // just the row's column.
        Bitmap saved = decode(activity, row, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(1280, saved.getWidth());
        assertEquals(720, saved.getHeight());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("net.teltanex.seamless", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Image exported", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("tile.jpg", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification opens the saved image: the images content URI with the row's _id
        // appended.
        assertEquals(savedUri(row), shadowOf(notification.contentIntent).getSavedIntent().getData());
        // MainActivity.onImageExported shows the popup ad while the upgrade is not owned (no ad loads: it closes).
        assertTrue(created.contains(PopupAdFragment.class));
    }

    @Test
    public void saveAsFromTheEditorNamesTheFileByTimeOrByTheField() throws Exception {
        Activity activity = AppStart.launch();
        NavController nav = Navigation.findNavController(activity, R.id.mainNavHost);
        // The floating button opens a new, empty editor.
        activity.findViewById(R.id.fab).performClick();

        // Save as is used only once the editor has finished loading, so the export screen gets a
        // project.
        Screens.await(() -> currentFragment(activity) instanceof EditorFragment
                && Boolean.FALSE.equals(((EditorFragment) currentFragment(activity)).getEditorViewModel().getLoading().getValue()));

        // Round 0 changes the format and leaves the name empty; round 1 types a name and keeps the
        // format. Each round opens a fresh export screen, which is why the second file is PNG.
        for (int round = 0; round < 2; round++) {
            Toolbar editorToolbar = activity.findViewById(R.id.toolbar);
            assertTrue(editorToolbar.getMenu().performIdentifierAction(R.id.menu_item_save_as, 0));
            // The new project's row comes from the save the editor starts when it pauses; the preview follows it.
            Screens.await(() -> nav.getCurrentDestination().getId() == R.id.destinationExport
                    && ((ImageView) activity.findViewById(R.id.preview)).getDrawable() != null);
            if (round == 0) {
                ((Spinner) activity.findViewById(R.id.typeSpinner)).setSelection(2);
                Screens.idle();
            } else {
                ((EditText) activity.findViewById(R.id.nameInput)).setText("tile");
            }
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_item_done, 0));
            // A save started from the editor returns to the editor.
            Screens.await(() -> nav.getCurrentDestination().getId() == R.id.destinationEditor);
        }

        List<ContentValues> rows = imageRows(activity);
        assertEquals(2, rows.size());
        // With no name typed, the file gets an img_ name of eight digits, an underscore and six
        // digits, with the .webp extension of format index 2.
        assertTrue(rows.get(0).getAsString("_display_name"), rows.get(0).getAsString("_display_name").matches("img_\\d{8}_\\d{6}\\.webp"));
        assertEquals("image/webp", rows.get(0).getAsString("mime_type"));
        assertEquals("tile.png", rows.get(1).getAsString("_display_name"));
        assertEquals("image/png", rows.get(1).getAsString("mime_type"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        for (ContentValues row : rows) {
            Bitmap saved = decode(activity, row, options);
            assertEquals(row.getAsString("mime_type"), options.outMimeType);
            // Both saves keep the default 1024 x 1024 size.
            assertEquals(1024, saved.getWidth());
            assertEquals(1024, saved.getHeight());
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each successful save posts its own notification.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aFailedSaveShowsWhyAndStaysOnTheScreen() throws Exception {
        Activity activity = AppStart.launch();
        NavController nav = Navigation.findNavController(activity, R.id.mainNavHost);
        openExportFromProjectScreen(activity, templateProject(activity));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        List<Class<?>> created = fragmentsCreated(activity);

        // Registers FailingProvider for the "media" authority, so the next insert throws instead
        // of storing the image.
        Robolectric.setupContentProvider(FailingProvider.class, "media");
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_item_done, 0));
        // The exception's message is shown to the user on screen.
        Screens.await(() -> Screens.texts(activity.getWindow().getDecorView()).contains("disk full"));
        Screens.idle();
        assertEquals(R.id.destinationExport, nav.getCurrentDestination().getId());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // Neither a notification nor the popup ad follows a failed save.
        assertFalse(created.contains(PopupAdFragment.class));

        // A save the media store refuses until the user consents: OK opens the consent, consent saves again.
        Robolectric.setupContentProvider(ConsentProvider.class, "media");
        // Another done press, now against the provider that asks for consent first.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_item_done, 0));
        // The message of the RecoverableSecurityException is the text shown in the snackbar.
        Screens.await(() -> Screens.texts(activity.getWindow().getDecorView()).contains("Allow Seamless to add this image?"));
        View ok = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(android.R.string.ok), ((TextView) ok).getText().toString());
        // OK starts the consent intent from the exception's RemoteAction for a result.
        ok.performClick();
        Screens.idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("consent", consent.intent.getAction());
        assertEquals(R.id.destinationExport, nav.getCurrentDestination().getId());
        // A RESULT_OK result makes the screen save again. asked is now true, so the insert goes
        // through to the real store and the screen returns to the project screen.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Screens.await(() -> nav.getCurrentDestination().getId() == R.id.destinationProject);
        assertEquals(1, imageRows(activity).size());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /** The host's media store when the disk is full. */
    public static class FailingProvider extends MediaImagesProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert fails with the message the failure test waits for on screen.
            throw new IllegalStateException("disk full");
        }
    }

    /** The host's media store asking the user's consent before the first insert. */
    public static class ConsentProvider extends MediaImagesProvider {
        /**
         * Per provider instance: only the first insert is refused.
         */
        private boolean asked;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!asked) {
                asked = true;
                // The action "consent" lets the test recognise the started intent. Recent Android
                // versions require a mutability flag on PendingIntent, hence FLAG_IMMUTABLE.
                PendingIntent consent = PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE);
                // RemoteAction requires an icon, a title, a description and an intent; a 1 x 1
                // bitmap serves as the icon.
                RemoteAction action = new RemoteAction(Icon.createWithBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), "Allow", "Allow", consent);
                throw new RecoverableSecurityException(new SecurityException("not owner"), "Allow Seamless to add this image?", action);
            }
            return super.insert(uri, values);
        }
    }

    /** The classes of the activity's own fragments created from now on. */
    static List<Class<?>> fragmentsCreated(Activity activity) {
        // Filled as fragments are created after registration. The false flag leaves out fragments
        // nested inside other fragments.
        List<Class<?>> created = new ArrayList<>();
        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                        created.add(fragment.getClass());
                    }
                }, false);
        return created;
    }

    static Fragment currentFragment(Activity activity) {
        Fragment host = ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.mainNavHost);
        // The nav host's primary navigation fragment is the destination currently shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Puts a bundled template in the projects folder under a project name, with its row, as the chooser lists it. */
    static Uri templateProject(Context context) throws Exception {
        // The bundled template is copied byte for byte. Its row's timestamp is the current time.
        File file = new File(new File(context.getFilesDir(), "projects"), PROJECT);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("templates/template_diamonds.sp");
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        Thread insert = new Thread(() -> ProjectRoomDatabase.Companion.getInstance(context).projectDao()
                .insert(new Project(PROJECT, System.currentTimeMillis())));
        insert.start();
        insert.join();
        // Same URI form the chooser uses as each row's tag.
        return Uri.parse("file:///user_file/projects/" + PROJECT);
    }

    /** Chooser list item, then the project screen's Export option; waits until the texture shows. */
    static void openExportFromProjectScreen(Activity activity, Uri project) throws Exception {
        NavController nav = Navigation.findNavController(activity, R.id.mainNavHost);
        // The click is retried on every poll, because the item may not be bound yet. The wait ends
        // once the project screen is showing.
        Screens.await(() -> {
            View item = listItem(activity, project);
            if (item != null) item.performClick();
            return nav.getCurrentDestination().getId() == R.id.destinationProject;
        });
        Screens.idle();
        // Export is reached from the project screen's options.
        activity.findViewById(R.id.optionExport).performClick();
        Screens.await(() -> nav.getCurrentDestination().getId() == R.id.destinationExport
                && ((ImageView) activity.findViewById(R.id.preview)).getDrawable() != null);
    }

    private static View listItem(Activity activity, Uri project) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        if (list == null) return null;
        // Forces a 1080 x 1920 measure and layout so the RecyclerView has created its child views.
        // Without it, the loop below can find no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (project.equals(list.getChildAt(i).getTag())) return list.getChildAt(i);
        }
        return null;
    }

    static Bitmap previewBitmap(ImageView preview) {
        return ((BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    /** Drags the seek bar's thumb to the given progress as a finger does. */
    static void drag(SeekBar bar, int progress) {
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // x = left padding + track width × progress / max. For example, a 1000-pixel track with
        // max 4 and progress 2 gives left padding + 500.
        float x = bar.getPaddingLeft() + width * progress / bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up all land on the same point, so the bar ends on the progress at x.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.idle();
    }

    static int countDifferentPixels(Bitmap a, Bitmap b) {
        int count = 0;
        // Checks every 8th pixel in both directions: a 1280 x 720 pair gives 160 × 90 = 14,400
        // samples. b must be at least as large as a.
        for (int y = 0; y < a.getHeight(); y += 8) {
            for (int x = 0; x < a.getWidth(); x += 8) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) count++;
            }
        }
        return count;
    }

    static ContentValues onlyImageRow(Context context) {
        List<ContentValues> rows = imageRows(context);
        // The test fails unless exactly one image row exists.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    static List<ContentValues> imageRows(Context context) {
        List<ContentValues> rows = new ArrayList<>();
        // A null projection returns every column, and cursorRowToContentValues copies them all
        // into each row.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.getContentUri("external_primary"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    static Uri savedUri(ContentValues row) {
        // The saved image's URI: the images content URI with the row's _id appended.
        return Uri.withAppendedPath(MediaStore.Images.Media.getContentUri("external_primary"), row.getAsString("_id"));
    }

    static Bitmap decode(Context context, ContentValues row, BitmapFactory.Options options) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(savedUri(row))) {
            // options receives outMimeType from the decode, which the callers compare with the
            // row's mime type.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
