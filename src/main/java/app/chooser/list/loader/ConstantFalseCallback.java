package app.chooser.list.loader;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

/**
 * Listener given to AppBarConfiguration. It runs when up navigation is not handled by other means.
 */
public final class ConstantFalseCallback implements AppBarConfiguration.OnNavigateUpListener {


	// The given function is not kept; navigating up is never reported as handled.
	public ConstantFalseCallback(Function0 function) {
	}

	@Override
	public final boolean onNavigateUp() {
		Boolean result = Boolean.FALSE;
		return result;
	}
}
