package app.editor;

import android.widget.CompoundButton;

import net.teltanex.seamless.editor.EditorFragment;

public final class GridToggleListener implements CompoundButton.OnCheckedChangeListener {

    public GridToggleListener(EditorFragment editorFragment) {
        fragment = editorFragment;
    }

    public final EditorFragment fragment;

    /**
     * Sends the checked state to gridEnabled on the editor view model, which the editor view
     * observes.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ((EditorFragment) fragment).getEditorViewModel().getGridEnabled().setValue(isChecked);
    }

}
