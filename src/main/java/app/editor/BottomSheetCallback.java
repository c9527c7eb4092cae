/*
 * Switches the editor's root ConstraintLayout between two constraint sets held by the fragment as
 * the bottom sheet settles, animating each switch with the given transition.
 */
package app.editor;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.util.arrays.i_2;

import net.teltanex.seamless.editor.EditorFragment;

public final class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public BottomSheetCallback(EditorFragment editorFragment, ConstraintLayout root, Transition callbackHelper) {
        fragment = editorFragment;
        this.root = root;
        sheetCallbackHelper = callbackHelper;
    }

    public final EditorFragment fragment;
    public final ConstraintLayout root;
    /**
     * Transition passed to beginDelayedTransition for each layout switch.
     */
    public final Transition sheetCallbackHelper;

    @Override
    public void onSlide(View view, float f) {
        i_2.e(view, "bottomSheet");
    }

    // Animates the layout to the constraints that match the expanded or collapsed sheet.
    @Override
    public void onStateChanged(View view, int newState) {
        ConstraintSet constraints;
        i_2.e(view, "bottomSheet");
        switch (newState) {
            // Expanded uses the base constraints, collapsed uses the sheet constraints.
            case BottomSheetBehavior.STATE_EXPANDED:
                constraints = fragment.baseConstraints;
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                constraints = fragment.sheetConstraints;
                break;
            // Dragging, settling, hidden and any other state leave the layout as it is.
            default:
                constraints = null;
                break;
        }
        if (constraints != null) {
            // The delayed transition must start before the constraints are applied; if they were
            // applied first, the layout would jump without animating.
            TransitionManager.beginDelayedTransition(root, sheetCallbackHelper);
            constraints.applyTo(root);
        }
    }

}
