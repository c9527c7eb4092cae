package app.ui.binding;

/**
 * Keeps every view it is given: the root, the label and the toolbar.
 */
public final class ToolbarBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final com.google.android.material.textview.MaterialTextView label;
    public final androidx.appcompat.widget.Toolbar toolbar;

    public ToolbarBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, com.google.android.material.textview.MaterialTextView label, androidx.appcompat.widget.Toolbar toolbar) {
        this.root = rootView;
        this.label = label;
        this.toolbar = toolbar;
    }
}
