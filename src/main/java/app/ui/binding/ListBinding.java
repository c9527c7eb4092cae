package app.ui.binding;

public final class ListBinding {
    public final android.widget.FrameLayout container;
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * The add button and label are dropped. Only the container, root and recycler view are kept.
     */
    public ListBinding(android.widget.FrameLayout container, androidx.appcompat.widget.AppCompatImageView addButton, androidx.constraintlayout.widget.ConstraintLayout root, com.google.android.material.textview.MaterialTextView label, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.container = container;
        this.root = root;
        this.recyclerView = recyclerView;
    }
}
