/*
 * No-argument callback that asks the fragment's shared ProjectViewModel to create a project,
 * passing an OpenProjectLambda bound to this lambda's fragment as the Uri callback.
 */
package app.chooser.list;

import app.project.ProjectViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.teltanex.seamless.chooser.ProjectListFragment;

public final class RegisterListenerLambda extends Lambda<Unit> implements Function0<Unit> {
	public final ProjectListFragment fragment;

	public RegisterListenerLambda(ProjectListFragment $receiver) {
		super(0);
		fragment = $receiver;
	}

	@Override
	public Unit invoke() {
		((ProjectViewModel) fragment.sharedViewModel.getValue()).createProject(new OpenProjectLambda(this));
		return Unit.INSTANCE;
	}
}
