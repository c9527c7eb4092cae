/*
 * A clickable option tile inflated from the project_option layout. Its label text and icon come
 * from styled attributes on the XML element that declares it. It takes the theme's borderless
 * selectable background for touch feedback and sizes itself to wrap its content.
 */
package net.teltanex.seamless.chooser.project;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.arrays.i_2;

import app.project.AttrIds;

import net.teltanex.seamless.R;

public final class ProjectOptionView extends FrameLayout {
    public View contentView;

    public ProjectOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        i_2.e(context, "context");
        i_2.e(attrs, "attrs");
        // Indices below are positions within AttrIds.ATTR_IDS. Reordering that array would swap or
        // break the label and icon.
        TypedArray array = getContext().obtainStyledAttributes(attrs, AttrIds.ATTR_IDS, 0, 0);
        // Index 1 holds the label, index 0 the icon
        String labelText = array.getString(1);
        Drawable iconDrawable = array.getDrawable(0);
        // Attaching to this adds the inflated tree as a child of this FrameLayout, and the call
        // then returns this view itself rather than the layout's own root.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.project_option, this, true);
        i_2.d(rootView, "LayoutInflater.from(cont…oject_option, this, true)");
        contentView = rootView;
        View label = contentView.findViewById(R.id.label);
        i_2.d(label, "view.findViewById<TextView>(R.id.label)");
        ((TextView) label).setText(labelText);
        ((ImageView) contentView.findViewById(R.id.icon)).setImageDrawable(iconDrawable);
        // Recycled only after the label and icon have been read out of the array.
        array.recycle();
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, resourceId holds the drawable resource the theme attribute points
        // to, which setBackgroundResource needs.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.selectableItemBackgroundBorderless, outValue, true);
        setBackgroundResource(outValue.resourceId);
        // Clickable and focusable so the listeners ProjectFragment sets fire on tap and the tile
        // can take focus.
        setClickable(true);
        setFocusable(true);
    }
}
