/*
 * Gives the export tests Screens.launch, plus a way to rerun App.onCreate after Screens.reset so
 * start-up sees files a test placed beforehand.
 */
package net.teltanex.seamless.export;

import android.app.Activity;

import net.teltanex.seamless.App;
import net.teltanex.seamless.Screens;

/** Screens.launch() for these tests, and the app's start run again on what a test laid out. */
final class AppStart {
    private AppStart() {
    }

    static Activity launch() throws Exception {
        return Screens.launch();
    }

    /** Runs the app's start (App.onCreate) again, on what the test has laid out in its files. */
    static void restart(App app) throws Exception {
        Screens.reset();
        app.onCreate();
    }
}
