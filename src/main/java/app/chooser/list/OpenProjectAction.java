/*
 * Opens the editor for a project chosen in the chooser, given as a Uri. The Uri is turned into the
 * project screen's arguments, and the fragment's view locates the NavController that performs the
 * move.
 */
package app.chooser.list;

import android.net.Uri;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.util.arrays.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.teltanex.seamless.R;
import net.teltanex.seamless.chooser.ChooserFragment;
import net.teltanex.seamless.chooser.project.ProjectFragment;

public final class OpenProjectAction extends Lambda<Unit> implements Function1<Uri, Unit> {

    public final ChooserFragment fragment;

    public OpenProjectAction(ChooserFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Uri o) {
        Uri it = (Uri) o;
        Intrinsics.e(it, "it");
        // The project Uri travels to the editor only through this bundle, so the editor reads it
        // back from its arguments.
        Bundle params = ProjectFragment.createArguments(it);
        // requireView throws when the fragment has no view, so this must run while the view
        // exists.
        NavController findNavController = Navigation.findNavController(fragment.requireView());
        // Opens the editor for the chosen project; always returns Unit.INSTANCE.
        findNavController.navigate(R.id.action_chooser_to_editor, params);
        return Unit.INSTANCE;
    }
}
