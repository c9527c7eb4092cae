/*
 * Binds the color picker layout. bind finds four required views under a root ConstraintLayout and
 * throws an error naming the first one that is absent; inflate builds the layout and then binds
 * it.
 */
package app.ui.binding;

public final class ColorPickerBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final net.teltanex.seamless.editor.color.ColorPickerView colorPicker;
    public final androidx.appcompat.widget.AppCompatSeekBar alphaSeekBar;

    /**
     * Keeps the root, picker and seek bar; the recent colors list and opacity text are checked by
     * bind but not stored.
     */
    public ColorPickerBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, net.teltanex.seamless.editor.color.ColorPickerView colorPicker, androidx.appcompat.widget.AppCompatSeekBar alphaSeekBar, androidx.recyclerview.widget.RecyclerView color_list, android.widget.TextView value_label) {
        this.root = rootView;
        this.colorPicker = colorPicker;
        this.alphaSeekBar = alphaSeekBar;
    }

    public static ColorPickerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the view itself, so a true attachToParent needs a
        // non-null parent.
        android.view.View root = inflater.inflate(net.teltanex.seamless.R.layout.fragment_color_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ColorPickerBinding bind(android.view.View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the view it sought.
        missingId:
        {
            id = net.teltanex.seamless.R.id.colorPickerView;
            net.teltanex.seamless.editor.color.ColorPickerView colorPickerView = rootView.findViewById(id);
            if (colorPickerView == null) break missingId;
            id = net.teltanex.seamless.R.id.opacitySeekbar;
            androidx.appcompat.widget.AppCompatSeekBar opacitySeekbar = rootView.findViewById(id);
            if (opacitySeekbar == null) break missingId;
            id = net.teltanex.seamless.R.id.recentColorsList;
            androidx.recyclerview.widget.RecyclerView recentColorsList = rootView.findViewById(id);
            if (recentColorsList == null) break missingId;
            id = net.teltanex.seamless.R.id.textOpacity;
            android.widget.TextView textOpacity = rootView.findViewById(id);
            if (textOpacity == null) break missingId;
            // The root must itself be a ConstraintLayout, or this cast throws.
            return new ColorPickerBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, colorPickerView, opacitySeekbar, recentColorsList, textOpacity);
        }
        // Example: with no opacitySeekbar in the layout, id holds that view's ID and the message
        // ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
