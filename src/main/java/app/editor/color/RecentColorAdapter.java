/*
 * RecyclerView adapter that shows one swatch for each entry in the colors array. Each row is
 * inflated from the recent-colour layout. When a row is bound, its inner view is filled with the
 * colour, the colour is stored as the row's tag, and a click listener is attached that receives
 * this adapter and the row's position.
 */
package app.editor.color;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.util.arrays.i_2;

import net.teltanex.seamless.R;

public final class RecentColorAdapter extends RecyclerView.Adapter<RecentColorAdapter.ViewHolder> {
    public Function1<? super Integer, Unit> onColorSelected;
    /**
     * Starts empty, so the item count is zero until a caller assigns an array. RecyclerView shows
     * a new array only after a notify call.
     */
    public int[] colors = new int[0];

    public RecentColorAdapter() {
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        i_2.e(holder, "holder");
        final View itemView = holder.itemView;
        final int color = colors[position];
        // The tag holds the boxed colour value, not the position.
        itemView.setTag(color);
        itemView.findViewById(R.id.viewRecentColor).setBackgroundColor(color);
        // A new listener is created on every bind because a recycled row can be bound to a
        // different position.
        itemView.setOnClickListener(new RecentColorClickListener(this, position));
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        i_2.e(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_color,
                        parent, false);
        i_2.d(view, "LayoutInflater.from(pare…lse\n                    )");
        return new ViewHolder(view);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            i_2.e(itemView, "itemView");
        }
    }
}
