package app.editor;

import g.p.x;

import net.teltanex.seamless.editor.EditorView;

public final class GridEnabledObserver<T> implements x<T> {

    public GridEnabledObserver(EditorView editorView) {
        this.editorView = editorView;
    }

    public final EditorView editorView;

    /**
     * Values must be non-null Booleans, or the cast or unboxing throws.
     */
    @Override
    public final void a(T t) {
        editorView.setGridEnabled(((Boolean) t).booleanValue());
    }

}
