/*
 * Observer that passes each changed value, cast to Boolean, to the editor view's grid flag; a null
 * value would fail when unboxed.
 */
package app.editor;

import androidx.lifecycle.Observer;

import net.teltanex.seamless.editor.EditorView;

public final class GridEnabledObserver<T> implements Observer<T> {

    public GridEnabledObserver(EditorView editorView) {
        this.editorView = editorView;
    }

    public final EditorView editorView;

    @Override
    public final void onChanged(T t) {
        editorView.setGridEnabled(((Boolean) t).booleanValue());
    }

}
