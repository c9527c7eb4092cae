package app.ui.binding;

public final class ListBinding {
    public final android.widget.FrameLayout container;
    public final android.widget.FrameLayout root;
    public final androidx.constraintlayout.widget.ConstraintLayout emptyListLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * The empty-list image and text are dropped. The frame (the root, also kept as container), the
     * empty-list layout and the recycler view are kept.
     */
    public ListBinding(android.widget.FrameLayout container, androidx.appcompat.widget.AppCompatImageView addButton, androidx.constraintlayout.widget.ConstraintLayout emptyListLayout, com.google.android.material.textview.MaterialTextView label, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.container = container;
        this.root = container;
        this.emptyListLayout = emptyListLayout;
        this.recyclerView = recyclerView;
    }
}
