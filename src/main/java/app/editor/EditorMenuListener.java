/*
 * Handles the layer options menu, working through the fragment's editor view model: color opens
 * the picker, delete removes the selected layer and duplicate adds a copy of it. After any item it
 * redraws the editor view.
 */
package app.editor;

import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;

import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

import net.teltanex.seamless.R;
import net.teltanex.seamless.editor.EditorFragment;
import net.teltanex.seamless.editor.EditorView;

public final class EditorMenuListener implements ActionMenuView.OnMenuItemClickListener {

    public EditorMenuListener(EditorFragment editorFragment, EditorView editorView) {
        fragment = editorFragment;
        this.editorView = editorView;
    }

    public final EditorFragment fragment;
    public final EditorView editorView;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        i_2.d(menuItem, "menuItem");
        switch (menuItem.getItemId()) {
            case R.id.menu_item_color:
                fragment.showColorPicker("layer-color");
                break;
            case R.id.menu_item_delete:
                Layer value = ((EditorFragment) fragment).getEditorViewModel().getSelectedLayer().getValue();
                // With no layer selected, delete and duplicate do nothing.
                if (value != null) {
                    ((EditorFragment) fragment).getEditorViewModel().removeLayer(value, true);
                    break;
                }
                break;
            case R.id.menu_item_duplicate:
                Layer l = ((EditorFragment) ((EditorFragment) fragment)).getEditorViewModel().getSelectedLayer().getValue();
                if (l != null) {
                    ((EditorFragment) fragment).getEditorViewModel().addLayer(l.copy(), true);
                    break;
                }
                break;
        }
        // Every click, including one with an unknown id, ends in a redraw and is reported as
        // handled.
        editorView.invalidate();
        return true;
    }

}
