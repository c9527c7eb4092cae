/*
 * Callback that takes a project Uri and navigates from the chooser to the editor destination,
 * passing arguments built by ProjectFragment.createArguments. It reaches the fragment through the
 * RegisterListenerLambda that created it.
 */
package app.chooser.list;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.navigation.fragment.NavHostFragment;

import net.teltanex.seamless.R;
import net.teltanex.seamless.chooser.project.ProjectFragment;

public final class OpenProjectLambda extends Lambda<Unit> implements Function1<Uri, Unit> {
	public final RegisterListenerLambda owner;

	public OpenProjectLambda(RegisterListenerLambda $receiver) {
		super(1);
		owner = $receiver;
	}

	@Override
	public Unit invoke(Uri it) {
		Intrinsics.checkNotNullParameter(it, "it");
		// The NavController comes from the owner's fragment, so this must run while that fragment
		// is still inside a navigation host.
		NavHostFragment.findNavController(owner.fragment).navigate(R.id.action_chooser_to_editor, ProjectFragment.createArguments(it));
		return Unit.INSTANCE;
	}
}
