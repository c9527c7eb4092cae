/*
 * Observer of the selected layer that hands the layer to the editor view and enables the color,
 * duplicate and delete menu items only while a layer is selected.
 */
package app.editor;

import android.view.MenuItem;

import app.gizmo.layer.Layer;

import androidx.lifecycle.Observer;

import app.util.arrays.i_2;

import net.teltanex.seamless.editor.EditorView;

public final class LayerSelectionObserver<T> implements Observer<T> {

    public LayerSelectionObserver(EditorView editorView, MenuItem menuItem, MenuItem menuItem2, MenuItem menuItem3) {
        this.editorView = editorView;
        this.colorMenuItem = menuItem;
        this.duplicateMenuItem = menuItem2;
        this.deleteMenuItem = menuItem3;
    }

    public final EditorView editorView;
    public final MenuItem colorMenuItem;
    public final MenuItem duplicateMenuItem;
    public final MenuItem deleteMenuItem;

    @Override
    public void onChanged(T value) {
        editorView.setSelectedLayer((Layer) value);
        // A null value means no selection, so all three items are disabled. This matches the menu
        // listener, which ignores delete and duplicate when nothing is selected.
        boolean is_not_null = ((Layer) value) != null;
        MenuItem c_item = colorMenuItem;
        i_2.d(c_item, "colorMenuItem");
        c_item.setEnabled(is_not_null);
        MenuItem d_item = duplicateMenuItem;
        i_2.d(d_item, "duplicateMenuItem");
        d_item.setEnabled(is_not_null);
        MenuItem del_item = deleteMenuItem;
        i_2.d(del_item, "deleteMenuItem");
        del_item.setEnabled(is_not_null);
    }

}
