package app.ui.binding;

/**
 * Holds the editor screen's views.
 */
public final class EditorBinding {
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    public final android.widget.FrameLayout frame;
    public final android.widget.LinearLayout linear;
    public final androidx.constraintlayout.widget.ConstraintLayout constraint;
    public final net.teltanex.seamless.editor.EditorView editorView;
    public final androidx.appcompat.widget.ActionMenuView actionMenu;
    public final com.google.android.material.textview.MaterialTextView title;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Twelve views come in but only eight are kept. The bottom sheet coordinator, both guidelines
     * and the fragment container are dropped, so this object gives no way to reach them.
     */
    public EditorBinding(androidx.coordinatorlayout.widget.CoordinatorLayout coordinator, android.widget.FrameLayout frame, android.widget.LinearLayout linear, androidx.constraintlayout.widget.ConstraintLayout constraint, androidx.coordinatorlayout.widget.CoordinatorLayout bottom_sheet_coordinator, net.teltanex.seamless.editor.EditorView editorView, androidx.constraintlayout.widget.Guideline top_guideline, androidx.constraintlayout.widget.Guideline bottom_guideline, androidx.fragment.app.FragmentContainerView fragment_container, androidx.appcompat.widget.ActionMenuView actionMenu, com.google.android.material.textview.MaterialTextView title, androidx.appcompat.widget.Toolbar toolbar) {
        this.coordinator = coordinator;
        this.frame = frame;
        this.linear = linear;
        this.constraint = constraint;
        this.editorView = editorView;
        this.actionMenu = actionMenu;
        this.title = title;
        this.toolbar = toolbar;
    }
}
