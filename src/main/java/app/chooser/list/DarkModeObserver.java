/*
 * Keeps the dark-mode menu item's check mark in step with each Boolean value the observed LiveData
 * emits.
 */
package app.chooser.list;

import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.Observer;

import net.teltanex.seamless.R;

public final class DarkModeObserver<T> implements Observer<T> {

    public final Menu menu;

    public DarkModeObserver(Menu menu) {

        this.menu = menu;
    }

    @Override
    public final void onChanged(T t) {
        boolean it = ((Boolean) t);
        MenuItem findItem = menu.findItem(R.id.menu_item_dark_mode);
        // A menu without the dark-mode item is left unchanged instead of failing.
        if (findItem != null) {
            findItem.setChecked(it);
        }
    }
}
