/*
 * Handles toolbar menu clicks for the chooser fragment it holds, dispatching on the clicked item's
 * id. The privacy and terms items share a tail that puts a text asset path into a Bundle under
 * "asset-path" and navigates with action_chooser_to_basicHtmlFragment. Remove-ads shows a purchase
 * dialog, dark mode flips and stores the item's check, and rate opens the app's store listing with
 * a snackbar when that fails. Every path that finishes returns true, so unknown ids are also
 * reported as handled.
 */
package app.chooser.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.billing.PurchaseUpgradeFragment;
import app.debug.DebugLog;
import app.settings.NightModePreferences;

import com.google.android.material.snackbar.Snackbar;

import androidx.fragment.app.FragmentActivity;

import app.util.arrays.Intrinsics;

import java.util.Objects;

import net.teltanex.seamless.R;
import net.teltanex.seamless.chooser.ChooserFragment;

public final class ChooserMenuListener implements Toolbar.OnMenuItemClickListener {

    public final ChooserFragment fragment;

    public ChooserMenuListener(ChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        NavController findNavController;
        String textAssetPath;
        Bundle params;
        Intrinsics.d(item, "item");
        switch (item.getItemId()) {
            case R.id.menu_item_privacy:
                findNavController = NavHostFragment.findNavController(fragment);
                textAssetPath = "policy/Seamless_Privacy.txt";
                Intrinsics.e(textAssetPath, "textAssetPath");
                params = new Bundle();
                // Breaks out instead of returning so the shared navigation at the end runs with
                // this asset path.
                break;
            case R.id.menu_item_tos:
                findNavController = NavHostFragment.findNavController(fragment);
                textAssetPath = "policy/Seamless_TOS.txt";
                Intrinsics.e(textAssetPath, "textAssetPath");
                params = new Bundle();
                break;
            case R.id.menu_item_remove_ads:
                PurchaseUpgradeFragment dialog = new PurchaseUpgradeFragment();
                FragmentActivity activity = fragment.requireActivity();
                Intrinsics.d(activity, "requireActivity()");
                dialog.show(activity.getSupportFragmentManager(), null);
                return true;
            case R.id.menu_item_dark_mode:
                // The check is flipped before it is read, so the stored value and log text
                // describe the new state: an unchecked item becomes checked and stores 2, a
                // checked one stores -100.
                item.setChecked(!item.isChecked());
                NightModePreferences preferenceRepository = fragment.preferenceRepository;
                if (preferenceRepository != null) {
                    boolean isChecked = item.isChecked();
                    preferenceRepository.preferences.edit().putInt("preference_night_mode", isChecked ? 2 : -100).apply();
                    StringBuilder sb = new StringBuilder();
                    sb.append("dark mode: ");
                    sb.append(item.isChecked());
                    String message = sb.toString();

                    Intrinsics.e(message, "message");
                    // The log text is used only when debug logging is on; frame index 3 of the
                    // current stack supplies the file name and line number passed with the
                    // "(%s:%d)" format.
                    if (DebugLog.enabled) {
                        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
                        Intrinsics.d(stackTraceElement, "stackTraceElement");
                        h.a.b.a.a.o(new Object[]{stackTraceElement.getFileName(), Integer.valueOf(stackTraceElement.getLineNumber())}, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
                    }
                    return true;
                } else {
                    // Without a preference repository the choice cannot be saved, and the method
                    // ends by throwing rather than returning.
                    Intrinsics.j("preferenceRepository");
                    throw null;
                }
            case R.id.menu_item_rate: {
                Fragment rateFragment = fragment;
                Objects.requireNonNull(rateFragment);
                Intent intent = new Intent("android.intent.action.VIEW");
                StringBuilder builder = h.a.b.a.a.i("https://play.google.com/store/apps/details?id=");
                Context context = rateFragment.requireContext();
                Intrinsics.d(context, "requireContext()");
                // The store link is the fixed prefix followed by this app's package name.
                intent.setData(Uri.parse(builder.append(context.getPackageName()).toString()));
                // Pinning the store app's package means no other app handles the link; if it
                // cannot be launched, startActivity throws and the catch below reports it.
                intent.setPackage("com.android.vending");
                try {
                    Object host = rateFragment.getHost();
                    // A detached fragment becomes an exception here, so it takes the same snackbar
                    // path as a failed launch.
                    if (host == null) {
                        throw new IllegalStateException("Fragment " + rateFragment + " not attached to Activity");
                    }
                    rateFragment.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    View view = rateFragment.requireView();
                    String localizedMessage = e.getLocalizedMessage();
                    // Shows the exception's localized message, or a fixed fallback text when that
                    // message is null.
                    Snackbar.make(view, localizedMessage == null ? "unable to open link" : localizedMessage, Snackbar.LENGTH_SHORT).show();
                    return true;
                }
            }
            default:
                return true;
        }
        // Only the privacy and terms cases reach this point, and they are the only ones that
        // assign the navigation controller, path and bundle.
        params.putString("asset-path", textAssetPath);
        findNavController.navigate(R.id.action_chooser_to_basicHtmlFragment, params);
        return true;
    }
}
