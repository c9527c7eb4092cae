/*
 * A singleton Uri callback that does nothing except reject a null argument and return Unit, for
 * places where a Uri handler is required but no action is wanted.
 */
package app.chooser.list;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpUriLambda extends Lambda<Unit> implements Function1<Uri, Unit> {
	public static final NoOpUriLambda INSTANCE;

	@Override
	public Unit invoke(Uri uri) {
		Intrinsics.checkNotNullParameter(uri, "uri");
		return Unit.INSTANCE;
	}

	public NoOpUriLambda() {
		super(1);
	}

	static {
		// Created once in the static initializer, so every user shares INSTANCE instead of
		// allocating a new handler.
		NoOpUriLambda lambda = new NoOpUriLambda();
		INSTANCE = lambda;
	}
}
