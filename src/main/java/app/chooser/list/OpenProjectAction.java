package app.chooser.list;

import android.net.Uri;
import android.os.Bundle;

import androidx.navigation.NavController;

import i.Unit;
import i.p.a.Function1;
import app.util.arrays.Intrinsics;
import app.util.arrays.Lambda;

import net.teltanex.seamless.R;
import net.teltanex.seamless.chooser.ChooserFragment;
import net.teltanex.seamless.chooser.project.ProjectFragment;

/**
 * Arity 1 goes to super; invoke expects a Uri, and any other argument fails the cast.
 */
public final class OpenProjectAction extends Lambda implements Function1<Uri, Unit> {

    public final ChooserFragment fragment;

    public OpenProjectAction(ChooserFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        Uri it = (Uri) o;
        Intrinsics.e(it, "it");
        // The editor reads the project URI from these arguments.
        Bundle params = ProjectFragment.createArguments(it);
        NavController findNavController = g.i.b.e_2.s(fragment.p0());
        // Opens the editor for the chosen project; always returns Unit.a.
        findNavController.g(R.id.action_chooser_to_editor, params);
        return Unit.a;
    }
}
