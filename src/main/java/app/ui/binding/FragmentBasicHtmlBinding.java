/*
 * Inflates or wraps the basic HTML page layout and exposes its root, text view and toolbar.
 * inflate creates the view tree and hands it to bind, which finds the children by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.teltanex.seamless.R;

/**
 * Keeps every view it is given: the root, the label and the toolbar.
 */
public final class FragmentBasicHtmlBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final com.google.android.material.textview.MaterialTextView htmlTextView;
    public final androidx.appcompat.widget.Toolbar toolbar;

    public FragmentBasicHtmlBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, com.google.android.material.textview.MaterialTextView label, androidx.appcompat.widget.Toolbar toolbar) {
        this.root = rootView;
        this.htmlTextView = label;
        this.toolbar = toolbar;
    }

    /**
     * Inflates fragment_basic_html, the page layout these views come from.
     */
    public static FragmentBasicHtmlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the new root itself, which bind needs; parent
        // still supplies layout params. The view is added by hand only when asked, and
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.fragment_basic_html, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBasicHtmlBinding bind(View rootView) {
        return new FragmentBasicHtmlBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                (com.google.android.material.textview.MaterialTextView) rootView.findViewById(R.id.htmlTextView),
                (androidx.appcompat.widget.Toolbar) rootView.findViewById(R.id.toolbar));
    }
}
