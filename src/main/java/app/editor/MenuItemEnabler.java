/*
 * Mirrors an observed Boolean onto a menu item's enabled flag; kind 0 is the undo case and kind 1
 * the redo case, handled the same way.
 */
package app.editor;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

import app.util.arrays.Intrinsics;

public final class MenuItemEnabler<T> implements Observer<T> {
    public final int kind;
    public final Object menuItem;

    public MenuItemEnabler(int kind, Object menuItem) {
        this.kind = kind;
        this.menuItem = menuItem;
    }

    @Override
    public final void onChanged(T it) {
        // Each change enables the item on true and disables it on false; the stored object must be
        // a MenuItem and the value a Boolean, or the casts fail.
        switch (this.kind) {
            case 0:
                Boolean canUndo = (Boolean) it;
                MenuItem undoMenuItem = (MenuItem) this.menuItem;
                Intrinsics.d(undoMenuItem, "undoMenuItem");
                Intrinsics.d(canUndo, "it");
                undoMenuItem.setEnabled(canUndo.booleanValue());
                return;
            case 1:
                Boolean canRedo = (Boolean) it;
                MenuItem redoMenuItem = (MenuItem) this.menuItem;
                Intrinsics.d(redoMenuItem, "redoMenuItem");
                Intrinsics.d(canRedo, "it");
                redoMenuItem.setEnabled(canRedo.booleanValue());
                return;
            // Any other kind throws a NullPointerException, since throw null throws one.
            default:
                throw null;
        }
    }
}
