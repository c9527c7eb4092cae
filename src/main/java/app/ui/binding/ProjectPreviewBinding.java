/*
 * Carries the project preview screen's views as final fields for the code that wires up the copy,
 * delete, edit and export options. Nothing here finds or inflates views: the caller must pass each
 * one already looked up.
 */
package app.ui.binding;

/**
 * Holds the project screen's views: the root, the four options, the preview image and the toolbar.
 */
public final class ProjectPreviewBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final net.teltanex.seamless.chooser.project.ProjectOptionView optionCopy;
    public final net.teltanex.seamless.chooser.project.ProjectOptionView optionDelete;
    public final net.teltanex.seamless.chooser.project.ProjectOptionView optionEdit;
    public final net.teltanex.seamless.chooser.project.ProjectOptionView optionExport;
    public final androidx.appcompat.widget.AppCompatImageView imageView;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * The preview image view arrives as previewImageView and is kept under imageView; the other
     * arguments keep their names, and none is checked for null.
     */
    public ProjectPreviewBinding(androidx.constraintlayout.widget.ConstraintLayout root, net.teltanex.seamless.chooser.project.ProjectOptionView optionCopy, net.teltanex.seamless.chooser.project.ProjectOptionView optionDelete, net.teltanex.seamless.chooser.project.ProjectOptionView optionEdit, net.teltanex.seamless.chooser.project.ProjectOptionView optionExport, androidx.appcompat.widget.AppCompatImageView previewImageView, androidx.appcompat.widget.Toolbar toolbar) {
        this.root = root;
        this.optionCopy = optionCopy;
        this.optionDelete = optionDelete;
        this.optionEdit = optionEdit;
        this.optionExport = optionExport;
        this.imageView = previewImageView;
        this.toolbar = toolbar;
    }
}
