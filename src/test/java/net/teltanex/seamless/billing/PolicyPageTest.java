/*
 * Opens the Terms page from the chooser's toolbar menu and checks its layout: the toolbar is as
 * wide as the page, and the text sits below the toolbar. It then presses the toolbar's navigation
 * button and checks that the chooser is shown again. Each wait comes before a measurement because
 * views report zero sizes until layout has run.
 */
package net.teltanex.seamless.billing;

import static net.teltanex.seamless.billing.BillingSteps.shown;
import static net.teltanex.seamless.billing.BillingSteps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.chooser.ChooserFragment;
import net.teltanex.seamless.policy.BasicHtmlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The policy page's own layout and its up arrow (the chooser tests cover the menu and the texts). */
@RunWith(RobolectricTestRunner.class)
public class PolicyPageTest {

    @Test
    public void thePageLaysOutItsTextBelowTheToolbarAndItsUpArrowReturnsToTheChooser() throws Exception {
        Activity activity = Screens.launch();
        toolbar(activity).getMenu().performIdentifierAction(R.id.menu_item_tos, 0);
        // requireView would throw while the fragment has no view, so both conditions are awaited
        // before it is called.
        Screens.await(() -> shown(activity) instanceof BasicHtmlFragment && shown(activity).getView() != null);
        View page = shown(activity).requireView();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        TextView text = page.findViewById(R.id.htmlTextView);
        // Text and height are awaited together, so the text view has been laid out with the loaded
        // content before any position is read.
        Screens.await(() -> text.getText().length() > 0 && text.getHeight() > 0);
        assertEquals(page.getWidth(), toolbar.getWidth());
        assertTrue(toolbar.getHeight() > 0);
        int[] toolbarAt = new int[2];
        int[] textAt = new int[2];
        toolbar.getLocationInWindow(toolbarAt);
        text.getLocationInWindow(textAt);
        // Index 1 of getLocationInWindow's result is y. With the toolbar at y=0 and 56 px high,
        // the text must start at y≥56, so it cannot overlap the bar.
        assertTrue(textAt[1] >= toolbarAt[1] + toolbar.getHeight());
        assertTrue(text.getWidth() > 0);

        upButton(toolbar).performClick();
        // Running the looper lets the navigation finish before the shown fragment is read.
        Screens.idle();
        assertTrue(shown(activity) instanceof ChooserFragment);
    }

    /**
     * Returns the toolbar child that is an ImageButton and whose content description equals the
     * toolbar's navigation content description. It throws AssertionError when no child matches.
     */
    private static View upButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton
                    && toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
                return child;
            }
        }
        throw new AssertionError("no up arrow");
    }
}
