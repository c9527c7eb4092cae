package app.ui.binding;

public final class ColorPickerBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final net.teltanex.seamless.editor.color.ColorPickerView colorPicker;
    public final androidx.appcompat.widget.AppCompatSeekBar alphaSeekBar;

    /**
     * The color list and value label are dropped. Only the root, the picker and the alpha seek bar
     * are kept.
     */
    public ColorPickerBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, net.teltanex.seamless.editor.color.ColorPickerView colorPicker, androidx.appcompat.widget.AppCompatSeekBar alphaSeekBar, androidx.recyclerview.widget.RecyclerView color_list, android.widget.TextView value_label) {
        this.root = rootView;
        this.colorPicker = colorPicker;
        this.alphaSeekBar = alphaSeekBar;
    }
}
