/*
 * Two plain stacks that callers push to and pop from directly; the class itself only reports
 * whether either stack has entries.
 */
package app.debug;

import java.util.Stack;

/**
 * The undo and redo history: actions to undo on the back stack, undone ones on the forward stack.
 */
public final class DualStack<T> {
    /**
     * java.util.Stack synchronizes each single call, but moving an entry between the two stacks
     * takes two separate calls.
     */
    public final Stack<T> backStack = new Stack<>();
    public final Stack<T> forwardStack = new Stack<>();

    public boolean hasBack() {
        return !backStack.isEmpty();
    }

    public boolean hasForward() {
        return !forwardStack.isEmpty();
    }
}
