/*
 * RecyclerView adapter for a mixed list in which each element is either a Uri, shown as a project
 * thumbnail, or a String, shown as a section header. getItemViewType maps each element to a view
 * type, onCreateViewHolder inflates a layout for that type, and onBindViewHolder fills the row
 * according to the element's runtime class. ProjectListObserver replaces the items list wholesale
 * and calls notifyDataSetChanged. The click callbacks are public fields, and the Uri listeners are
 * built from this adapter and the row's item.
 */
package app.chooser.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.project.repository.ProjectRepository;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.teltanex.seamless.R;

public final class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ItemHolder> {
	/**
	 * Elements should be Uri or String. Any other type maps to view type 0, which
	 * onCreateViewHolder rejects.
	 */
	public List<? extends Object> items;
	public Function1<? super Uri, Unit> onItemClick;
	public Function1<? super Uri, Unit> onItemLongClick;
	public Function0<Unit> onAddClick;

	/**
	 * context is only null-checked and is not stored.
	 */
	public ProjectAdapter(Context context, List<? extends Object> list) {
		super();
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(list, "list");
		items = list;
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		Intrinsics.checkNotNullParameter(holder, "holder");
		Object item = items.get(position);
		if (item instanceof Uri) {
			// The row's Uri is kept as its view tag.
			holder.itemView.setTag(item);
			holder.itemView.setOnClickListener(new UriClickListener(this, item));
			holder.itemView.setOnLongClickListener(new UriLongClickListener(this, item));
			// Non-template Uris skip Glide's memory and disk caches, so an image whose content
			// changed under the same Uri is loaded again rather than served from cache.
			boolean isDeletable = !ProjectRepository.Companion.isFileTemplateUri(((Uri) item));
			RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView)
					.load((Uri) item);
			if (isDeletable) {
				((RequestBuilder<Drawable>) requestBuilder.skipMemoryCache(true))
						.diskCacheStrategy(DiskCacheStrategy.NONE);
			}
			requestBuilder.into((ImageView) holder.itemView.findViewById(R.id.faceMeshView));
		} else if (item instanceof String) {
			// View types keep layouts apart, so a recycled section holder never carries the click
			// listeners set on project rows.
			View view = holder.itemView.findViewById(R.id.sectionText);
			Intrinsics.checkNotNullExpressionValue(view, "holder.itemView.findView…xtView>(R.id.sectionText)");
			((TextView) view).setText(((String) item));
		}
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		int layoutId;
		String message;
		// Example: viewType 3 (asset Uri) and viewType 2 both inflate item_project. viewType 0,
		// which getItemViewType returns for elements that are neither Uri nor String, throws
		// IllegalArgumentException.
		if (viewType != ProjectAdapter.TYPE_PROJECT_URI && viewType != ProjectAdapter.TYPE_ASSET_URI) {
			if (viewType != ProjectAdapter.TYPE_STRING) {
				if (viewType != ProjectAdapter.TYPE_ADD_BUTTON) {
					throw new IllegalArgumentException((message = (new StringBuilder()).append("viewType ").append(viewType).append(" is not supported").toString()));
				} else {
					layoutId = R.layout.item_create_project;
				}
			} else {
				layoutId = R.layout.item_section;
			}
		} else {
			layoutId = R.layout.item_project;
		}

		// attachToRoot is false because RecyclerView attaches the row view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		Intrinsics.checkNotNullExpressionValue(view, "view");
		return new ItemHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		int value;
		Object object = items.get(position);
		if (object instanceof Uri) {
			String authority = ((Uri) object).getAuthority();
			// The hash comparison only short-cuts the equals check. A Uri with authority
			// "android_asset" gives TYPE_ASSET_URI (3). Any other authority, or none, gives
			// TYPE_PROJECT_URI (2).
			if (authority != null && authority.hashCode() == -693848800 && authority.equals("android_asset")) {
				value = TYPE_ASSET_URI;
			} else {
				value = TYPE_PROJECT_URI;
			}
		} else {
			value = object instanceof String ? TYPE_STRING : 0;
		}

		return value;
	}

	/**
	 * A plain holder: binding looks views up on itemView on each bind instead of caching them.
	 */
	public static final class ItemHolder extends RecyclerView.ViewHolder {
		public ItemHolder(View itemView) {
			super(itemView);
			Intrinsics.checkNotNullParameter(itemView, "itemView");
		}
	}



	/**
	 * None of these view type ids equals 0, the value returned for unsupported elements, so those
	 * elements fail in onCreateViewHolder.
	 */
	private static final int TYPE_PROJECT_URI = 2;
	private static final int TYPE_ASSET_URI = 3;
	private static final int TYPE_STRING = 4;
	private static final int TYPE_ADD_BUTTON = 5;
}
