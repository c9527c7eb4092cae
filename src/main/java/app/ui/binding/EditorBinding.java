/*
 * Binds the editor layout. bind looks up eleven required views under a root CoordinatorLayout in a
 * fixed order and throws a NullPointerException naming the first one absent; the constructor keeps
 * eight of them as fields. inflate builds the layout unattached, adds it to the parent when asked
 * and then binds it, so the binding always comes from bind's checks.
 */
package app.ui.binding;

public final class EditorBinding {
    /**
     * The root view itself, cast in bind; getRoot returns it.
     */
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    public final android.widget.FrameLayout adViewContainer;
    public final android.widget.LinearLayout bottomSheetEditor;
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayoutEditor;
    public final net.teltanex.seamless.editor.EditorView editorView;
    public final androidx.appcompat.widget.ActionMenuView layerOptionsToolbar;
    public final com.google.android.material.textview.MaterialTextView textWarning;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Arguments are taken by position. The sheet coordinator, both guidelines and the fragment
     * container are required by bind but not stored.
     */
    public EditorBinding(androidx.coordinatorlayout.widget.CoordinatorLayout coordinator, android.widget.FrameLayout frame, android.widget.LinearLayout linear, androidx.constraintlayout.widget.ConstraintLayout constraint, androidx.coordinatorlayout.widget.CoordinatorLayout bottom_sheet_coordinator, net.teltanex.seamless.editor.EditorView editorView, androidx.constraintlayout.widget.Guideline top_guideline, androidx.constraintlayout.widget.Guideline bottom_guideline, androidx.fragment.app.FragmentContainerView fragment_container, androidx.appcompat.widget.ActionMenuView actionMenu, com.google.android.material.textview.MaterialTextView title, androidx.appcompat.widget.Toolbar toolbar) {
        this.coordinator = coordinator;
        this.adViewContainer = frame;
        this.bottomSheetEditor = linear;
        this.constraintLayoutEditor = constraint;
        // The canvas that the toolbar listener redraws after undo and redo.
        this.editorView = editorView;
        this.layerOptionsToolbar = actionMenu;
        this.textWarning = title;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same coordinator that bind received as its root view.
     */
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return coordinator;
    }

    public static EditorBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        // Inflates with attachment off and adds the view by hand, so a true attachToParent needs a
        // non-null parent.
        android.view.View root = inflater.inflate(net.teltanex.seamless.R.layout.editor_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditorBinding bind(android.view.View rootView) {
        int id;
        // Any failed lookup breaks out with id still set to that view, so the message names it.
        // Example: a layout without textWarning fails after nine successful lookups and reports
        // textWarning.
        missingId:
        {
            // Lookup order decides which missing view is reported when several are absent.
            id = net.teltanex.seamless.R.id.adViewContainer;
            android.widget.FrameLayout adViewContainer = rootView.findViewById(id);
            if (adViewContainer == null) break missingId;
            id = net.teltanex.seamless.R.id.bottomSheetEditor;
            android.widget.LinearLayout bottomSheetEditor = rootView.findViewById(id);
            if (bottomSheetEditor == null) break missingId;
            id = net.teltanex.seamless.R.id.constraintLayoutEditor;
            androidx.constraintlayout.widget.ConstraintLayout constraintLayoutEditor = rootView.findViewById(id);
            if (constraintLayoutEditor == null) break missingId;
            // Required even though the binding does not keep it.
            id = net.teltanex.seamless.R.id.coordinatorLayoutSheet;
            androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayoutSheet = rootView.findViewById(id);
            if (coordinatorLayoutSheet == null) break missingId;
            id = net.teltanex.seamless.R.id.editorView;
            net.teltanex.seamless.editor.EditorView editorView = rootView.findViewById(id);
            if (editorView == null) break missingId;
            id = net.teltanex.seamless.R.id.guidelineSheetCollapsed;
            androidx.constraintlayout.widget.Guideline guidelineSheetCollapsed = rootView.findViewById(id);
            if (guidelineSheetCollapsed == null) break missingId;
            id = net.teltanex.seamless.R.id.guidelineSheetExpanded;
            androidx.constraintlayout.widget.Guideline guidelineSheetExpanded = rootView.findViewById(id);
            if (guidelineSheetExpanded == null) break missingId;
            // The container for the layer list must exist too, though only bind uses it.
            id = net.teltanex.seamless.R.id.layerListFragment;
            androidx.fragment.app.FragmentContainerView layerListFragment = rootView.findViewById(id);
            if (layerListFragment == null) break missingId;
            id = net.teltanex.seamless.R.id.layerOptionsToolbar;
            androidx.appcompat.widget.ActionMenuView layerOptionsToolbar = rootView.findViewById(id);
            if (layerOptionsToolbar == null) break missingId;
            id = net.teltanex.seamless.R.id.textWarning;
            com.google.android.material.textview.MaterialTextView textWarning = rootView.findViewById(id);
            if (textWarning == null) break missingId;
            id = net.teltanex.seamless.R.id.toolbar;
            androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) break missingId;
            // Argument order must match the constructor's parameters; the root must be a
            // CoordinatorLayout or the cast throws.
            return new EditorBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, adViewContainer, bottomSheetEditor, constraintLayoutEditor, coordinatorLayoutSheet, editorView, guidelineSheetCollapsed, guidelineSheetExpanded, layerListFragment, layerOptionsToolbar, textWarning, toolbar);
        }
        // getResourceName gives the full package, type and entry name of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
