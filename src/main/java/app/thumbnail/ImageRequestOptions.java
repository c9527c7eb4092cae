/*
 * Narrows the return types of Glide's RequestOptions so chained option calls keep this class;
 * ImageRequestManager converts plain options into it. Each override calls the superclass and
 * casts, relying on the result being this instance or a copy of the same class.
 */
package app.thumbnail;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {
  @Override
  public ImageRequestOptions autoClone() {
    // Once autoClone is on, setters may return a copy instead of this instance, so chained calls
    // must keep each returned value.
    return (ImageRequestOptions) super.autoClone();
  }

  /**
   * Delegates to RequestOptions.clone instead of Object.clone.
   */
  @Override
  public ImageRequestOptions clone() {
    return (ImageRequestOptions) super.clone();
  }

  @Override
  public ImageRequestOptions decode(Class type) {
    return (ImageRequestOptions) super.decode(type);
  }

  @Override
  public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (ImageRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public ImageRequestOptions downsample(DownsampleStrategy strategy) {
    return (ImageRequestOptions) super.downsample(strategy);
  }

  @Override
  public ImageRequestOptions lock() {
    // Locks through super and returns this same instance.
    super.lock();
    return this;
  }

  @Override
  public ImageRequestOptions optionalCenterCrop() {
    return (ImageRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public ImageRequestOptions optionalCenterInside() {
    return (ImageRequestOptions) super.optionalCenterInside();
  }

  @Override
  public ImageRequestOptions optionalFitCenter() {
    return (ImageRequestOptions) super.optionalFitCenter();
  }

  @Override
  public ImageRequestOptions override(int width, int height) {
    // Width and height in pixels fix the decode size for requests that use these options.
    return (ImageRequestOptions) super.override(width, height);
  }

  @Override
  public ImageRequestOptions priority(Priority priority) {
    return (ImageRequestOptions) super.priority(priority);
  }

  @Override
  public ImageRequestOptions set(Option option, Object value) {
    // Stores a value under its Option key; a second call with the same key replaces the value.
    return (ImageRequestOptions) super.set(option, value);
  }

  @Override
  public ImageRequestOptions signature(Key key) {
    return (ImageRequestOptions) super.signature(key);
  }

  @Override
  public ImageRequestOptions skipMemoryCache(boolean flag) {
    return (ImageRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  public ImageRequestOptions useAnimationPool(boolean flag) {
    return (ImageRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  public ImageRequestOptions apply(BaseRequestOptions<?> options) {
    // Copies into this object only the settings that are marked as set in the given options.
    return (ImageRequestOptions) super.apply(options);
  }
}
