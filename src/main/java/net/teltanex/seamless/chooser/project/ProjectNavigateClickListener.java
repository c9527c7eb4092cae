/*
 * Navigates from the project screen to the editor in mode 0 or to export in mode 1. It passes the
 * project uri under the same key ProjectFragment reads. A null uri makes the click do nothing.
 */
package net.teltanex.seamless.chooser.project;

import android.net.Uri;
import android.view.View;

import androidx.navigation.NavController;

import androidx.core.os.BundleKt;

import kotlin.Pair;

import net.teltanex.seamless.R;

public final class ProjectNavigateClickListener implements View.OnClickListener {
    /**
     * Values other than 0 and 1 make onClick throw NullPointerException.
     */
    public final int mode;
    public final Object projectUri;
    /**
     * Cast to NavController only on click. Its current destination must define the action used, or
     * navigate throws IllegalArgumentException.
     */
    public final Object navController;

    public ProjectNavigateClickListener(final int mode, final Object projectUri, final Object navController) {
        super();
        this.mode = mode;
        this.projectUri = projectUri;
        this.navController = navController;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            Uri projectUri = (Uri) this.projectUri;
            if (projectUri != null) {
                ((NavController) navController).navigate(R.id.action_project_to_editor, BundleKt.bundleOf(new Pair<>(ProjectFragment.ARG_PROJECT_URI, projectUri)));
            }
        } else if (mode == 1) {
            Uri projectUri = (Uri) this.projectUri;
            if (projectUri != null) {
                ((NavController) navController).navigate(R.id.action_project_to_export, BundleKt.bundleOf(new Pair<>(ProjectFragment.ARG_PROJECT_URI, projectUri)));
            }
        } else {
            throw null;
        }
    }
}
