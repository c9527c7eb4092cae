/*
 * Gives the Robolectric tests one way to start the app as the launcher would and to inspect the
 * result. launch first calls reset, so singletons from an earlier test's application do not leak
 * in, then builds the launcher activity and drains the main looper. await and idle drive posted
 * work, and screenshot and texts read the window.
 */
package net.teltanex.seamless;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.impl.WorkManagerImpl;

import app.billing.BillingRepository;
import app.project.repository.ProjectRepository;

import com.bumptech.glide.Glide;

import net.teltanex.seamless.host.MediaImagesProvider;
import net.teltanex.seamless.iap.localdb.LocalBillingDb;
import net.teltanex.seamless.repository.ProjectRoomDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as a launcher does and reads its window: the tests' and the start's helpers. */
public final class Screens {
    /** Starts the app through the manifest's launcher intent, with fresh singletons and the media provider. */
    public static Activity launch() throws Exception {
        reset();
        // Registers MediaImagesProvider under the authority "media" before the activity starts, so
        // queries made during its creation find it.
        Robolectric.setupContentProvider(MediaImagesProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line then fails at getComponent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible; idle
        // then runs what those steps posted.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Drops the singletons an earlier test's application left behind. */
    public static void reset() throws Exception {
        ProjectRoomDatabase.instance = null;
        LocalBillingDb.instance = null;
        BillingRepository.instance = null;
        WorkManagerImpl.setDelegate(null);
        // These static fields have no public reset, so clear writes null into them by reflection.
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        Glide.tearDown();
        // App.onCreate ran before this reset, with the database an earlier test left.
        App app = (App) RuntimeEnvironment.getApplication();
        app.projectRepository = new ProjectRepository(ProjectRoomDatabase.Companion.getInstance(app).projectDao());
    }

    private static void clear(Class<?> owner, String staticField) throws Exception {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void await(BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds. Each 20 ms sleep lets background threads make progress, so a
        // condition that never holds fails after about a thousand rounds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view skips its whole subtree. The walk is depth-first, with a parent's text
        // before its children's, and empty texts are left out.
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }
}
