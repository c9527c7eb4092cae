package app.thumbnail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import h.b.a.o.l;
import h.b.a.o.q;

public class ImageRequestManager extends h.b.a.j_2 {
  public ImageRequestManager(h.b.a.c glide, l lifecycle, q treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public h.b.a.i_2 e(Class type) {
    // Builders made here are always ImageRequestBuilder. The casts in h and o depend on that.
    return new ImageRequestBuilder<>(this.e, this, type, this.f);
  }

  @Override
  public h.b.a.i_2 f() {
    return (ImageRequestBuilder) super.f();
  }

  @Override
  public h.b.a.i_2 h() {
    return (ImageRequestBuilder) e(Drawable.class);
  }

  @Override
  public h.b.a.i_2 o(Uri uri) {
    return (ImageRequestBuilder) h().D(uri);
  }

  @Override
  public void r(h.b.a.r.h_2 options) {
    // Options of any other type are wrapped in a new ImageRequestOptions, so super always receives
    // that type. An ImageRequestOptions passes through unchanged.
    super.r(!(options instanceof ImageRequestOptions) ? new ImageRequestOptions().apply(options) : options);
  }
}
