/*
 * Handles the editor toolbar. Undo and redo each move one action between the view model's two
 * history stacks and apply it, save-as navigates to export with the project Uri, and the recursion
 * item starts a background job. Only undo and redo reach the redraw of the editor view at the end;
 * the other items return early.
 */
package app.editor;

import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.os.BundleKt;
import androidx.lifecycle.ViewModelKt;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Objects;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.ui.binding.EditorBinding;
import app.debug.DualStack;
import app.action.Action;

import app.util.arrays.i_2;

import net.teltanex.seamless.R;
import net.teltanex.seamless.editor.EditorFragment;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

    public ToolbarMenuListener(EditorFragment editorFragment) {
        fragment = editorFragment;
    }

    public final EditorFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Stays null when the history has nothing to move, so no action runs.
        Action action;
        i_2.d(menuItem, "it");
        switch (menuItem.getItemId()) {
            case R.id.menu_item_redo:
                EditorViewModel editorViewModel = fragment.getEditorViewModel();
                action = null;
                if (editorViewModel.history.hasForward()) {
                    // Move the next action back onto the undo side and apply it again.
                    DualStack history = editorViewModel.history;
                    if (!history.forwardStack.isEmpty()) {
                        // The stacks change before redo runs, so a redone action is already on the
                        // undo side while it applies.
                        action = (Action) history.forwardStack.pop();
                        history.backStack.push(action);
                    }
                    if (action != null) {
                        action.redo();
                    }
                }
                // Called whether or not an action moved.
                editorViewModel.onHistoryChanged();
                break;
            case R.id.menu_item_save_as:
                // Passes the project Uri under the key project-uri to the export destination.
                NavHostFragment.findNavController(fragment).navigate(R.id.action_editor_to_export,
                        BundleKt.bundleOf(new Pair<>("project-uri",
                                fragment.getProjectUri())));
                return true;
            case R.id.menu_item_undo:
                EditorViewModel editorViewModel2 = fragment.getEditorViewModel();
                action = null;
                if (editorViewModel2.history.hasBack()) {
                    // Move the last action onto the redo side and revert it.
                    DualStack history = editorViewModel2.history;
                    if (!history.backStack.isEmpty()) {
                        // Example: with A then B on the back stack and an empty forward stack,
                        // undo moves B to the forward stack and undoes it; a later redo moves B
                        // back and redoes it.
                        action = (Action) history.backStack.pop();
                        history.forwardStack.push(action);
                    }
                    if (action != null) {
                        action.undo();
                    }
                }
                editorViewModel2.onHistoryChanged();
                break;
            case R.id.menu_item_gen_recursion:
                EditorViewModel editorViewModel3 = fragment.getEditorViewModel();
                Uri projectUri = fragment.getProjectUri();
                Objects.requireNonNull(editorViewModel3);
                i_2.e(projectUri, "projectUri");
                // The job runs in the view model's scope, so it is cancelled with the view model,
                // and this returns without waiting for it.
                BuildersKt.launch(ViewModelKt.getViewModelScope(editorViewModel3), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new RecursivePatternJob(editorViewModel3, projectUri));
                return true;
            default:
                return true;
        }
        EditorBinding editorBinding = ((EditorFragment) fragment).getBinding();
        i_2.c(editorBinding);
        editorBinding.editorView.invalidate();
        return true;
    }

}
