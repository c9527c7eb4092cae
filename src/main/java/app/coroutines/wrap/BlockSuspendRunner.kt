package app.coroutines.wrap

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/**
 * Wraps [block] with [receiver] into a continuation that runs the block once when first resumed
 * and hands its result to [completion].
 */
public fun <R, T> BlockSuspendRunner(
        receiver: R,
        completion: Continuation<T>,
        block: suspend R.() -> T
): Continuation<Unit> = block.createCoroutineUnintercepted(receiver, completion)
