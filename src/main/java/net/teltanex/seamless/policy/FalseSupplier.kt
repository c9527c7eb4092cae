/*
 * Function object that always returns false wherever a Boolean-returning lambda is expected.
 */
package net.teltanex.seamless.policy

object FalseSupplier : () -> Boolean {
    override fun invoke(): Boolean = false
}
