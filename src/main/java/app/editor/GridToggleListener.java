package app.editor;

import android.widget.CompoundButton;

import net.teltanex.seamless.editor.EditorFragment;

public final class GridToggleListener implements CompoundButton.OnCheckedChangeListener {

    public GridToggleListener(EditorFragment editorFragment) {
        fragment = editorFragment;
    }

    public final EditorFragment fragment;

    /**
     * Sends the checked state to canExport on the editor view model. The editor view itself is
     * left alone here.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ((EditorFragment) fragment).getEditorViewModel().canExport.j(isChecked);
    }

}
