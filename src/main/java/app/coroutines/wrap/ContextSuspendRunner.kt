package app.coroutines.wrap

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/**
 * Like [BlockSuspendRunner], but the created continuation carries [callerContext].
 */
public fun <R, T> ContextSuspendRunner(
        callerContext: CoroutineContext,
        receiver: R,
        completion: Continuation<T>,
        block: suspend R.() -> T
): Continuation<Unit> = block.createCoroutineUnintercepted(
        receiver,
        Continuation(callerContext) { completion.resumeWith(it) }
)
