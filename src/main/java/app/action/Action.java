/*
 * Reversible editor operation: undo restores the earlier state and redo applies the change again.
 */
package app.action;

public interface Action {
    
    void undo();
    
    void redo();
}
