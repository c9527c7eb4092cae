/*
 * Makes Glide hand out ImageRequestBuilder from the manager's builder methods, and stores request
 * options as ImageRequestOptions.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
  public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> type) {
    // Builders made here are always ImageRequestBuilder. The casts in asDrawable and load depend on that.
    return new ImageRequestBuilder<>(this.glide, this, type, this.context);
  }

  @Override
  public ImageRequestBuilder<Bitmap> asBitmap() {
    // The cast holds because the superclass builds bitmap requests through the as override above.
    return (ImageRequestBuilder) super.asBitmap();
  }

  @Override
  public ImageRequestBuilder<Drawable> asDrawable() {
    return (ImageRequestBuilder) as(Drawable.class);
  }

  @Override
  public ImageRequestBuilder<Drawable> load(Uri uri) {
    // Loading a Uri goes through asDrawable, so the result decodes to a Drawable.
    return (ImageRequestBuilder) asDrawable().load(uri);
  }

  @Override
  public void setRequestOptions(RequestOptions options) {
    // Plain RequestOptions are copied onto a fresh ImageRequestOptions. Options already of that
    // class are stored as given, without a copy.
    super.setRequestOptions(!(options instanceof ImageRequestOptions) ? new ImageRequestOptions().apply(options) : options);
  }
}
