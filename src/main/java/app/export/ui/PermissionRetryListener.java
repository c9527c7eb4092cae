/*
 * Click action for the snackbar shown after a RecoverableSecurityException. It launches the
 * exception's consent prompt through the fragment, so the result comes back to the fragment with
 * request code 233.
 */
package app.export.ui;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.IntentSender;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentHostCallback;

import kotlin.jvm.internal.Intrinsics;

import net.teltanex.seamless.export.ExportFragment;

public final class PermissionRetryListener implements View.OnClickListener {
    public final ExportFragment fragment;
    public final RecoverableSecurityException exception;

    public PermissionRetryListener(ExportFragment fragment, RecoverableSecurityException exception) {
        this.fragment = fragment;
        this.exception = exception;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        RecoverableSecurityException exception = this.exception;
        // getUserAction exists only from API 29. ImageSaveJob creates this listener only after
        // checking for that level.
        RemoteAction rse = exception.getUserAction();
        Intrinsics.checkNotNullExpressionValue(rse, "rse.userAction");
        PendingIntent actionIntent = rse.getActionIntent();
        Intrinsics.checkNotNullExpressionValue(actionIntent, "rse.userAction.actionIntent");
        IntentSender intentSender = actionIntent.getIntentSender();
        // A null host means the fragment is detached; then an IllegalStateException is thrown
        // instead of launching anything.
        Object host = fragment.getHost();
        if (host != null) {
            try {
                // There is no fill-in intent, the flags are zero, and there are no options. Only
                // request code 233 identifies this result.
                fragment.startIntentSenderForResult(intentSender, 233, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                // The checked SendIntentException is rethrown as an unchecked
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        } else {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
        }
    }
}
