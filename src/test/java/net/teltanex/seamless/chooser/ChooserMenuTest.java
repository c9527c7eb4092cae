/*
 * Checks the chooser toolbar's menu items. Privacy and Terms open the HTML page with the asset's
 * text, and back returns to the chooser. Dark mode stores a preference, switches AppCompat's night
 * mode and recreates the activity. Remove ads shows the purchase dialog. Rate starts a store
 * intent, or shows a snackbar when nothing resolves. AppCompat keeps its night mode and its
 * delegates in static fields shared by every test in the process. The @Before and @After pair, and
 * the dark mode test's delegate pruning, use reflection on those fields so one test's mode and
 * activities do not leak into another.
 */
package net.teltanex.seamless.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import app.billing.PurchaseUpgradeFragment;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/** The chooser's menu: Privacy, Terms, Dark mode, Remove ads and Rate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooserMenuTest {
    private static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    private static void menu(Activity activity, int id) {
        toolbar(activity).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * The default night mode saved before each test, and written back after it.
     */
    private int nightMode;

    @Before
    public void keepNightMode() {
        nightMode = AppCompatDelegate.getDefaultNightMode();
    }

    /** AppCompat's default night mode is static: the tests that follow get the one the app set. */
    @After
    public void restoreNightMode() throws Exception {
        // Writing the static field directly restores the value without calling
        // setDefaultNightMode, which would also apply the mode to activities AppCompat still
        // holds.
        Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        mode.setAccessible(true);
        mode.setInt(null, nightMode);
    }

    @Test
    public void privacyAndTermsOpenTheirTexts() throws Exception {
        FragmentActivity activity = Chooser.start();
        int[] items = {R.id.menu_item_privacy, R.id.menu_item_tos};
        // pages[i] is the asset that items[i] opens, so the two arrays must stay in the same
        // order.
        String[] pages = {"policy/Seamless_Privacy.txt", "policy/Seamless_TOS.txt"};
        for (int i = 0; i < items.length; i++) {
            menu(activity, items[i]);
            Screens.idle();
            assertEquals(R.id.destinationBasicHtml, Chooser.destination(activity));
            String html;
            try (InputStream in = activity.getAssets().open(pages[i])) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            TextView text = activity.findViewById(R.id.htmlTextView);
            // The expected text is the asset passed through Html.fromHtml in compact mode, so the
            // check compares rendered text, not markup.
            String expected = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString();
            Screens.await(() -> text.getText().toString().equals(expected));
            // Back returns to the chooser, so the next item is chosen from the chooser's toolbar
            // again.
            activity.getOnBackPressedDispatcher().onBackPressed();
            Screens.idle();
            assertEquals(R.id.destinationChooser, Chooser.destination(activity));
        }
    }

    @Test
    public void darkModeTogglesItsCheckStoresItAndSwitchesTheNightMode() throws Exception {
        FragmentActivity activity = Chooser.start();
        onlyThisActivityFollowsTheNightMode((AppCompatActivity) activity);
        // The preference file is the package's default preferences file, named after the package
        // with the "_preferences" suffix.
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
        assertFalse(toolbar(activity).getMenu().findItem(R.id.menu_item_dark_mode).isChecked());
        assertFalse(night(activity));

        menu(activity, R.id.menu_item_dark_mode);
        assertTrue(toolbar(activity).getMenu().findItem(R.id.menu_item_dark_mode).isChecked());
        // Checking the item stores 2 under "preference_night_mode" and sets the default to
        // MODE_NIGHT_YES.
        assertEquals(2, preferences.getInt("preference_night_mode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // AppCompat recreates the activity in the night configuration; its menu shows the stored check.
        Activity night = recreated(activity);
        assertTrue(night(night));
        assertTrue(toolbar(night).getMenu().findItem(R.id.menu_item_dark_mode).isChecked());

        menu(night, R.id.menu_item_dark_mode);
        assertFalse(toolbar(night).getMenu().findItem(R.id.menu_item_dark_mode).isChecked());
        // Unchecking stores -100 and sets the default to MODE_NIGHT_NO.
        assertEquals(-100, preferences.getInt("preference_night_mode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        Activity day = recreated(night);
        assertFalse(night(day));
        assertFalse(toolbar(day).getMenu().findItem(R.id.menu_item_dark_mode).isChecked());
    }

    /**
     * AppCompat switches the night mode of every activity whose delegate it holds; the activities of
     * the earlier tests were never destroyed, so their delegates are dropped first.
     */
    @SuppressWarnings("unchecked")
    private static void onlyThisActivityFollowsTheNightMode(AppCompatActivity activity) throws Exception {
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        Collection<WeakReference<AppCompatDelegate>> delegates = (Collection<WeakReference<AppCompatDelegate>>) field.get(null);
        // Keeps only the weak reference whose delegate is this activity's. Cleared references,
        // whose get returns null, are dropped too. The assertion then proves exactly one delegate
        // is left.
        delegates.removeIf(delegate -> delegate.get() != activity.getDelegate());
        assertEquals(1, delegates.size());
    }

    private static boolean night(Activity activity) {
        // uiMode is masked with UI_MODE_NIGHT_MASK, so only the night bits decide, not the other
        // mode flags.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Runs the looper until the activity is replaced by its recreated instance, and returns that. */
    private static Activity recreated(Activity old) throws Exception {
        Activity[] shown = new Activity[1];
        Screens.await(() -> {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                // Any resumed activity other than the old one that is still alive counts as the
                // recreated one. If several match, the last one seen is kept.
                if (a != old && !a.isDestroyed()) shown[0] = a;
            }
            return shown[0] != null;
        });
        // The old activity must be destroyed, which shows it was replaced rather than joined by a
        // second activity.
        assertTrue(old.isDestroyed());
        return shown[0];
    }

    @Test
    public void removeAdsOpensThePurchaseDialog() throws Exception {
        FragmentActivity activity = Chooser.start();
        assertTrue(toolbar(activity).getMenu().findItem(R.id.menu_item_remove_ads).isVisible());
        menu(activity, R.id.menu_item_remove_ads);
        Screens.idle();
        PurchaseUpgradeFragment dialog = (PurchaseUpgradeFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof PurchaseUpgradeFragment).findFirst().orElse(null);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void rateOpensTheStoreOrShowsASnackbarWhenNoStoreAnswers() throws Exception {
        FragmentActivity activity = Chooser.start();
        // As on a device: starting an intent nothing answers throws.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(activity, R.id.menu_item_rate);
        Screens.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(snackbar);
        assertTrue(snackbar.getText().length() > 0);

        // Registers a store activity with a VIEW filter for the https scheme, so the rate intent
        // now resolves.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.StoreActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        menu(activity, R.id.menu_item_rate);
        // The start is read without idling the looper, so the menu item starts the activity during
        // the click itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=net.teltanex.seamless"), started.getData());
        // The intent carries the store's package, so only that app may answer it.
        assertEquals("com.android.vending", started.getPackage());
    }
}
