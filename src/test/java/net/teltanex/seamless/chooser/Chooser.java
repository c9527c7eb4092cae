/*
 * Static helpers that the chooser tests share. They launch the activity, read the navigation
 * host's controller, its current destination and the fragment it shows. They also store a
 * project's file and database row, find list rows by their URI tag, and compare bitmaps by mean
 * colour. Nothing is cached: each call looks up its view again, so the helpers still work after
 * the list or activity rebuilds its views.
 */
package net.teltanex.seamless.chooser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.project.repository.Project;
import app.project.repository.ProjectRepository;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.repository.ProjectRoomDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The chooser tests' helpers: start, navigation, stored projects and the shown list. */
final class Chooser {
    static FragmentActivity start() throws Exception {
        return (FragmentActivity) Screens.launch();
    }

    static NavController nav(FragmentActivity activity) {
        return NavHostFragment.findNavController(activity.getSupportFragmentManager().findFragmentById(R.id.mainNavHost));
    }

    static int destination(FragmentActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    /** The fragment the navigation host shows. */
    static Fragment shown(FragmentActivity activity) {
        // The primary navigation fragment of the host's child manager is the screen the navigation
        // graph currently shows.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainNavHost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Stores a project as the app does: its .sp file (a bundled template's bytes) and its row. */
    static File putProject(Context context, String filename, long lastEdited, String template, boolean withFile)
            throws Exception {
        File file = new File(ProjectRepository.Companion.getProjectsDir(context), filename);
        // With withFile false, only the database row is written, so a test can have a row without
        // a file.
        if (withFile) {
            try (InputStream in = context.getAssets().open("templates/" + template);
                 OutputStream out = new FileOutputStream(file)) {
                // The template's bytes are copied unchanged, so the project file is identical to
                // the bundled template.
                in.transferTo(out);
            }
        }
        // The insert runs on its own thread, and join waits for it, so the row exists when
        // putProject returns.
        Thread insert = new Thread(() -> ProjectRoomDatabase.Companion.getInstance(context).projectDao()
                .insert(new Project(filename, lastEdited)));
        insert.start();
        insert.join();
        return file;
    }

    static Uri projectUri(String filename) {
        // Rows are tagged with this file URI form, so row() and the adapter's items can be
        // compared against it.
        return Uri.parse("file:///user_file/projects/" + filename);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Waits until the shown list holds the count of items and has laid out as many rows. */
    static RecyclerView awaitRows(Activity activity, int count) throws Exception {
        Screens.await(() -> {
            RecyclerView list = list(activity);
            // The wait needs both the adapter's item count and the laid-out child count, so data
            // alone without drawn rows does not satisfy it.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.getChildCount() == count;
        });
        return list(activity);
    }

    static View row(Activity activity, Uri uri) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by the Uri stored as the view's tag. It throws AssertionError when
            // no laid-out row has that tag.
            if (uri.equals(list.getChildAt(i).getTag())) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + uri);
    }

    /** The mean colour of a bitmap, as r, g, b. */
    static int[] mean(Bitmap bitmap) {
        // The sums are long because 255 times the pixel count overflows an int. A 4096×4096 bitmap
        // already gives about 4.3 billion per channel.
        long r = 0, g = 0, b = 0;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
            }
        }
        long n = (long) w * h;
        // Integer division truncates. Two pixels of (255,0,0) and (0,0,255) give [127,0,127]. A
        // bitmap with zero width or height makes n zero, and the long division throws
        // ArithmeticException.
        return new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    static boolean near(int[] a, int[] b, int tolerance) {
        // Each of the three channels must differ by no more than the tolerance. One channel over
        // it is enough to fail.
        for (int i = 0; i < 3; i++) if (Math.abs(a[i] - b[i]) > tolerance) return false;
        return true;
    }

    private Chooser() {
    }
}
