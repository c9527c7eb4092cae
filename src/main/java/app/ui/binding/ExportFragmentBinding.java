/*
 * Gathers the export screen's input, preview, spinner, seek bar and toolbar views from an already
 * inflated layout into one holder. bind does the lookups by id and passes them all to the
 * constructor, which keeps only the fields callers use.
 */
package app.ui.binding;

/**
 * Holds the export screen's views.
 */
public final class ExportFragmentBinding {
    /**
     * The same object as the rootView given to bind, typed as the layout's ConstraintLayout.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final com.google.android.material.textfield.TextInputEditText nameInput;
    public final androidx.appcompat.widget.AppCompatImageView preview;
    public final android.widget.Spinner typeSpinner;
    public final android.widget.SeekBar sizeSeekBar;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.Spinner sizeSpinner;

    /**
     * Seven of the ten arguments are kept. The two labels and the name input layout are dropped,
     * and rootView is stored under the name root.
     */
    public ExportFragmentBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, com.google.android.material.textfield.TextInputEditText nameInput, com.google.android.material.textview.MaterialTextView typeLabel, com.google.android.material.textview.MaterialTextView sizeLabel, androidx.appcompat.widget.AppCompatImageView preview, android.widget.Spinner typeSpinner, com.google.android.material.textfield.TextInputLayout input_layout_name, android.widget.SeekBar sizeSeekBar, androidx.appcompat.widget.Toolbar toolbar, android.widget.Spinner sizeSpinner) {
        this.root = rootView;
        this.nameInput = nameInput;
        this.preview = preview;
        this.typeSpinner = typeSpinner;
        this.sizeSeekBar = sizeSeekBar;
        this.toolbar = toolbar;
        this.sizeSpinner = sizeSpinner;
    }

    /**
     * Looks the views up under their ids in the export_fragment layout.
     */
    public static ExportFragmentBinding bind(android.view.View rootView) {
        // findViewById returns null when the layout has no view with that id, and nothing here
        // checks for that, so any field can end up null.
        com.google.android.material.textfield.TextInputEditText nameInput = rootView.findViewById(net.teltanex.seamless.R.id.nameInput);
        // typeLabel, sizeLabel and input_layout_name are looked up only to fill the constructor's
        // argument list.
        com.google.android.material.textview.MaterialTextView typeLabel = rootView.findViewById(net.teltanex.seamless.R.id.typeLabel);
        com.google.android.material.textview.MaterialTextView sizeLabel = rootView.findViewById(net.teltanex.seamless.R.id.sizeLabel);
        androidx.appcompat.widget.AppCompatImageView preview = rootView.findViewById(net.teltanex.seamless.R.id.preview);
        android.widget.Spinner typeSpinner = rootView.findViewById(net.teltanex.seamless.R.id.typeSpinner);
        com.google.android.material.textfield.TextInputLayout input_layout_name = rootView.findViewById(net.teltanex.seamless.R.id.input_layout_name);
        android.widget.SeekBar sizeSeekBar = rootView.findViewById(net.teltanex.seamless.R.id.sizeSeekBar);
        androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(net.teltanex.seamless.R.id.toolbar);
        android.widget.Spinner sizeSpinner = rootView.findViewById(net.teltanex.seamless.R.id.sizeSpinner);
        // The cast throws ClassCastException unless the root is a ConstraintLayout; a child view
        // of the wrong type fails the same way at its lookup's implicit cast.
        return new ExportFragmentBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, nameInput, typeLabel, sizeLabel, preview, typeSpinner, input_layout_name, sizeSeekBar, toolbar, sizeSpinner);
    }
}
