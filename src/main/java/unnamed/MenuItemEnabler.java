package unnamed;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

import app.util.arrays.Intrinsics;

/**
 * Kind 0 drives the undo menu item, kind 1 the redo item; each is enabled exactly when the
 * observed Boolean is true.
 */
public final class MenuItemEnabler<T> implements Observer<T> {
    public final int kind;
    public final Object menuItem;

    public MenuItemEnabler(int kind2, Object menuItem2) {
        this.kind = kind2;
        this.menuItem = menuItem2;
    }

    @Override
    public final void onChanged(T it) {
        switch (this.kind) {
            case 0:
                // The cast fails unless the observed value is a Boolean and menuItem a MenuItem.
                Boolean canUndo = (Boolean) it;
                MenuItem menuItem2 = (MenuItem) this.menuItem;
                Intrinsics.d(menuItem2, "undoMenuItem");
                Intrinsics.d(canUndo, "it");
                menuItem2.setEnabled(canUndo.booleanValue());
                return;
            case 1:
                Boolean canRedo = (Boolean) it;
                MenuItem menuItem3 = (MenuItem) this.menuItem;
                Intrinsics.d(menuItem3, "redoMenuItem");
                Intrinsics.d(canRedo, "it");
                menuItem3.setEnabled(canRedo.booleanValue());
                return;
            default:
                throw null;
        }
    }
}
