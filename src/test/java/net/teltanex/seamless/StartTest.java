/*
 * Checks that a fresh launch lands on the chooser destination of the main navigation host and that
 * its toolbar and floating action button are shown, not merely present.
 */
package net.teltanex.seamless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsToTheChooserWithItsToolbarAndFab() throws Exception {
        Activity activity = Screens.launch();
        assertEquals(R.id.destinationChooser,
                Navigation.findNavController(activity, R.id.mainNavHost).getCurrentDestination().getId());
        // isShown also requires every ancestor to be visible.
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        View fab = activity.findViewById(R.id.fab);
        assertTrue(fab.isShown());
    }
}
