/*
 * Narrows the return types of Glide's RequestBuilder so a chain of calls keeps the
 * ImageRequestBuilder type and its overrides. Each override only calls the superclass method and
 * casts the result. The cast relies on the superclass returning this builder or a copy of the same
 * runtime class. ImageRequestManager.as creates these builders.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * The casts use the raw type, so the TranscodeType argument is not checked at runtime; it comes
 * from the transcodeClass given to the constructor.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  @Override
  public ImageRequestBuilder<TranscodeType> load(Uri uri) {
    return (ImageRequestBuilder) super.load(uri);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> load(Object model) {
    return (ImageRequestBuilder) super.load(model);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> load(String string) {
    return (ImageRequestBuilder) super.load(string);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> decode(Class type) {
    return (ImageRequestBuilder) super.decode(type);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
    return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
    return (ImageRequestBuilder) super.downsample(strategy);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
    return (ImageRequestBuilder) super.optionalCenterCrop();
  }

  @Override
  public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
    return (ImageRequestBuilder) super.optionalCenterInside();
  }

  @Override
  public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
    return (ImageRequestBuilder) super.optionalFitCenter();
  }

  @Override
  public ImageRequestBuilder<TranscodeType> override(int width, int height) {
    // Fixes the decode size in pixels instead of taking it from the target.
    return (ImageRequestBuilder) super.override(width, height);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
    return (ImageRequestBuilder) super.priority(priority);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> set(Option option, Object value) {
    return (ImageRequestBuilder) super.set(option, value);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> signature(Key key) {
    return (ImageRequestBuilder) super.signature(key);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
    // With true, the request bypasses Glide's memory cache; the disk cache is set separately
    // through diskCacheStrategy.
    return (ImageRequestBuilder) super.skipMemoryCache(flag);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
    return (ImageRequestBuilder) super.useAnimationPool(flag);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> addListener(RequestListener listener) {
    return (ImageRequestBuilder) super.addListener(listener);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions options) {
    // Merges the given options into this builder's options, so chained setters and an applied
    // options object combine.
    return (ImageRequestBuilder) super.apply(options);
  }

  public ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
    // Arguments pass through unchanged. transcodeClass picks the resource type, e.g. Bitmap.class
    // from asBitmap or Drawable.class from asDrawable.
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> clone() {
    // Delegates to RequestBuilder.clone instead of Object.clone.
    return (ImageRequestBuilder) super.clone();
  }
}
