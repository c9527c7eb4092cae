/*
 * Checks the popup ad that the editor shows when the image picker returns and when an export
 * finishes. Each test launches the activity and opens the editor through the FAB. Some tests first
 * hand a native ad to AdLoader.fill, and record the activity's own fragment lifecycle events to
 * see PopupAdFragment appear and go. The export test then acknowledges the upgrade purchase
 * through BillingSteps, waits for the database and the hidden banner, and checks that picking an
 * image no longer creates the popup. The helpers keep no state; each looks the screen up again and
 * waits with Screens.await for the state the next step needs.
 */
package net.teltanex.seamless.billing;

import static net.teltanex.seamless.billing.BillingSteps.acknowledge;
import static net.teltanex.seamless.billing.BillingSteps.awaitColumn;
import static net.teltanex.seamless.billing.BillingSteps.purchase;
import static net.teltanex.seamless.billing.BillingSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.ads.PopupAdFragment;
import net.teltanex.seamless.editor.EditorFragment;
import net.teltanex.seamless.export.ExportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The popup ad, reached from the editor's image picking and from an export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupAdTest {

    @Test
    public void imagePickingShowsTheLoadedAdAndItsRemoveAdsOpensThePurchaseDialog() throws Exception {
        Activity activity = Screens.launch();
        // Recording starts before the editor opens, so the popup's view creation and its
        // destruction are both captured.
        List<String> events = record(activity);
        // The ad is given to the loader before the editor opens, so it is already loaded when the
        // popup is built.
        AdLoader.fill(new TestAd());
        openEditor(activity);

        Intent pick = pickImage(activity);
        // The picker is answered with RESULT_CANCELED and no data. The popup still appears, so
        // returning from the picker is enough to show it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Screens.idle();
        PopupAdFragment popup = (PopupAdFragment) fragments(activity).findFragmentByTag("popup-ad");
        assertTrue(Screens.texts(popup.requireView()).contains("A tile a day"));
        View body = popup.requireView().findViewById(R.id.ad_body);
        // TestAd's body is null, and the body view is kept INVISIBLE rather than removed.
        assertEquals(View.INVISIBLE, body.getVisibility());

        popup.requireView().findViewById(R.id.removeAdsButton).performClick();
        Screens.idle();
        assertTrue(BillingTest.purchaseDialog(activity).requireDialog().isShowing());
        // Remove ads both opens the purchase dialog and removes the popup fragment, which the
        // recorded destroy event confirms.
        assertNull(fragments(activity).findFragmentByTag("popup-ad"));
        assertTrue(events.contains("PopupAdFragment destroyed"));
    }

    @Test
    public void exportShowsThePopupThatClosesWithoutAnAdAndNoneShowsOnceEntitled() throws Exception {
        Activity activity = Screens.launch();
        List<String> events = record(activity);
        openEditor(activity);
        View banner = shown(activity).requireView().findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Before the purchase, the banner container is visible and holds an AdView as its first
        // child.
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof AdView);

        export(activity);
        // No ad was filled in this test, so the popup closes by itself. Its destroy event is the
        // signal to go on.
        Screens.await(() -> events.contains("PopupAdFragment destroyed"));
        assertTrue(events.contains("PopupAdFragment view created"));
        assertNull(fragments(activity).findFragmentByTag("popup-ad"));

        // Back in the editor (the export navigates up): once entitled, picking an image shows no popup.
        Screens.await(() -> shown(activity) instanceof EditorFragment && shown(activity).getView() != null);
        // The recreated editor view shows the banner again.
        ViewGroup returned = shown(activity).requireView().findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, returned.getVisibility());
        assertTrue(returned.getChildAt(0) instanceof AdView);
        // Acknowledging purchase "upgrade_1_99" with OK grants the entitlement. awaitColumn then
        // waits until upgrade_table's entitled column reads "1".
        acknowledge(activity, purchase("upgrade_1_99", 0), BillingResponseCode.OK);
        awaitColumn("SELECT entitled FROM upgrade_table", "1");
        // The banner is hidden only after the stored entitlement reaches the editor, so this is
        // awaited rather than asserted at once.
        Screens.await(() -> shown(activity).requireView().findViewById(R.id.adViewContainer).getVisibility() == View.GONE);
        // Events from the export's popup are cleared, so only events from the next pick count.
        events.clear();
        shadowOf(activity).receiveResult(pickImage(activity), Activity.RESULT_CANCELED, null);
        Screens.idle();
        // events.toString() is the failure message, so a failure shows which popup events did
        // happen.
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("PopupAdFragment")));
    }

    @Test
    public void theFirstPopupAfterTheStartShowsTheAdLoadedAtTheStart() throws Exception {
        // Filling before launch makes the ad loaded at start the one the first popup shows.
        AdLoader.fill(new TestAd());
        Activity activity = Screens.launch();
        openEditor(activity);
        export(activity);
        Screens.await(() -> fragments(activity).findFragmentByTag("popup-ad") != null);
        PopupAdFragment popup = (PopupAdFragment) fragments(activity).findFragmentByTag("popup-ad");
        assertTrue(Screens.texts(popup.requireView()).contains("A tile a day"));
    }

    /** Save as from the editor, then Done on the export screen once its tile is drawn. */
    private static void export(Activity activity) throws Exception {
        ((EditorFragment) shown(activity)).getBinding().toolbar.getMenu().performIdentifierAction(R.id.menu_item_save_as, 0);
        // The export fragment needs a view before its toolbar can be read. Its exportState and
        // tileBitmap must be set before Done is pressed, so the two waits keep that order.
        Screens.await(() -> shown(activity) instanceof ExportFragment && shown(activity).getView() != null);
        ExportFragment export = (ExportFragment) shown(activity);
        Screens.await(() -> export.exportState != null && export.exportState.tileBitmap != null);
        export.requireView().<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu()
                .performIdentifierAction(R.id.menu_item_done, 0);
    }

    private static FragmentManager fragments(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager();
    }

    /** Records the activity's own fragments (the dialogs) coming and going. */
    private static List<String> record(Activity activity) {
        List<String> events = new ArrayList<>();
        // The false flag means only fragments added directly to the activity's manager are
        // reported. Child fragments such as the editor's shape list stay out of the record.
        fragments(activity).registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, android.os.Bundle state) {
                // Each entry is the fragment's simple class name plus the event, such as
                // "PopupAdFragment view created", which the tests match exactly or by prefix.
                events.add(f.getClass().getSimpleName() + " view created");
            }

            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                events.add(f.getClass().getSimpleName() + " destroyed");
            }
        }, false);
        return events;
    }

    private static void openEditor(Activity activity) throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // The editor counts as open only when its view exists and its view model's loading value
        // is FALSE. A null loading value does not satisfy the wait.
        Screens.await(() -> shown(activity) instanceof EditorFragment && shown(activity).getView() != null
                && Boolean.FALSE.equals(((EditorFragment) shown(activity)).getEditorViewModel().getLoading().getValue()));
    }

    /** Picks "add your image" in the editor's shape list; returns the picker intent it starts. */
    private static Intent pickImage(Activity activity) throws Exception {
        // The read permission is granted first, so no permission request comes between the click
        // and the ACTION_PICK intent checked below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditorFragment editor = (EditorFragment) shown(activity);
        RecyclerView strip = (RecyclerView) editor.getChildFragmentManager().findFragmentById(R.id.layerListFragment).getView();
        Screens.await(() -> strip.getChildCount() > 0);
        // The last row of the editor's layer strip opens the shape list, a child fragment tagged
        // "shape-list".
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        Screens.await(() -> editor.getChildFragmentManager().findFragmentByTag("shape-list") != null
                && editor.getChildFragmentManager().findFragmentByTag("shape-list").getView() != null);
        RecyclerView shapes = (RecyclerView) editor.getChildFragmentManager().findFragmentByTag("shape-list").getView();
        Screens.await(() -> shapes.getChildCount() > 0);
        shapes.getChildAt(0).performClick();
        // getNextStartedActivityForResult takes the recorded start. Returning its intent lets
        // receiveResult answer that exact request.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        Screens.idle();
        return started.intent;
    }

    /** A native ad as a test hands it to the ads stand-in: a headline, no other assets. */
    private static final class TestAd extends NativeAd {
        @Override public String getHeadline() { return "A tile a day"; }
        @Override public String getBody() { return null; }
        @Override public String getCallToAction() { return null; }
        @Override public Image getIcon() { return null; }
        @Override public String getPrice() { return null; }
        @Override public String getStore() { return null; }
        @Override public Double getStarRating() { return null; }
        @Override public String getAdvertiser() { return null; }
        @Override public MediaContent getMediaContent() { return null; }
        @Override public void destroy() { }
    }
}
