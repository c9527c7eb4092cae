/*
 * Serves as a runnable look at the start screen rather than a check: it asserts nothing and fails
 * only if launching or writing the file throws.
 */
package net.teltanex.seamless;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric through the manifest's launcher intent, lets the main looper
 * run, writes a screenshot of the window to target/screens/start.png and prints the texts on
 * screen. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = Screens.launch();
        // NATIVE graphics make draw render real pixels; the path is relative to the working
        // directory.
        Screens.screenshot(activity, new File("target/screens/start.png"));
        for (String text : Screens.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
