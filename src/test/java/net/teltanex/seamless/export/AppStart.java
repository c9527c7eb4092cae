package net.teltanex.seamless.export;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.impl.WorkManagerImpl;

import app.project.repository.ProjectRepository;

import net.teltanex.seamless.App;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.repository.ProjectRoomDatabase;

import java.lang.reflect.Field;

/**
 * Screens.launch() for these tests, with the singletons put right that it leaves to an earlier test of the
 * same JVM: WorkManager answers its delegate instance, and AndroidViewModelFactory its cached application
 * (both the first test's, with that test's files and databases), and the App's repository keeps the
 * database instance its onCreate took before the reset, which never hears of the rows the workers insert.
 */
final class AppStart {
    private AppStart() {
    }

    static Activity launch() throws Exception {
        forgetEarlierTests();
        Activity activity = Screens.launch();
        ((App) activity.getApplication()).projectRepository =
                new ProjectRepository(ProjectRoomDatabase.Companion.getInstance(activity).projectDao());
        return activity;
    }

    /** Runs the app's start (App.onCreate) again, on what the test has laid out in its files. */
    static void restart(App app) throws Exception {
        forgetEarlierTests();
        Screens.reset();
        app.onCreate();
    }

    private static void forgetEarlierTests() throws Exception {
        WorkManagerImpl.setDelegate(null);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }
}
