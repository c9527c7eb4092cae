package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import h.b.a.n.m;
import h.b.a.n.n;
import h.b.a.n.u.k;
import h.b.a.n.w.c.l;

/**
 * Every override calls super and casts the result to this class. A super method that returns
 * another type would make the cast throw ClassCastException.
 */
public class ImageRequestBuilder<TranscodeType> extends h.b.a.i_2<TranscodeType> implements Cloneable {
  @Override
  public h.b.a.i_2 D(Uri uri) {
    // D, E and F all route through G, whatever the model type.
    return (ImageRequestBuilder) G(uri);
  }

  @Override
  public h.b.a.i_2 E(Object model) {
    return (ImageRequestBuilder) G(model);
  }

  @Override
  public h.b.a.i_2 F(String string) {
    return (ImageRequestBuilder) G(string);
  }

  @Override
  public h.b.a.r.a a(h.b.a.r.a options) {
    // Calls super.w_3, not super.a, so a and w_3 behave the same on this class.
    return (ImageRequestBuilder) super.w_3(options);
  }

  @Override
  public h.b.a.r.a d(Class type) {
    return (ImageRequestBuilder) super.d(type);
  }

  @Override
  public h.b.a.r.a e(k strategy) {
    return (ImageRequestBuilder) super.e(strategy);
  }

  @Override
  public h.b.a.r.a f(l strategy) {
    return (ImageRequestBuilder) super.f(strategy);
  }

  @Override
  public h.b.a.r.a i() {
    return (ImageRequestBuilder) super.i();
  }

  @Override
  public h.b.a.r.a j() {
    return (ImageRequestBuilder) super.j();
  }

  @Override
  public h.b.a.r.a k() {
    return (ImageRequestBuilder) super.k();
  }

  @Override
  public h.b.a.r.a m(int width, int height) {
    return (ImageRequestBuilder) super.m(width, height);
  }

  @Override
  public h.b.a.r.a n(h.b.a.g_2 priority) {
    return (ImageRequestBuilder) super.n(priority);
  }

  @Override
  public h.b.a.r.a p(n option, Object value) {
    return (ImageRequestBuilder) super.p(option, value);
  }

  @Override
  public h.b.a.r.a q(m key) {
    return (ImageRequestBuilder) super.q(key);
  }

  @Override
  public h.b.a.r.a r(boolean flag) {
    return (ImageRequestBuilder) super.r(flag);
  }

  @Override
  public h.b.a.r.a u(boolean flag) {
    return (ImageRequestBuilder) super.u(flag);
  }

  @Override
  public h.b.a.i_2 v(h.b.a.r.g_2 listener) {
    return (ImageRequestBuilder) super.v(listener);
  }

  @Override
  public h.b.a.i_2 w_3(h.b.a.r.a options) {
    return (ImageRequestBuilder) super.w_3(options);
  }

  public ImageRequestBuilder(h.b.a.c glide, h.b.a.j_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public ImageRequestBuilder<TranscodeType> c_4() {
    return (ImageRequestBuilder) super.c_4();
  }

  @Override
  public Object clone() {
    // Delegates to c_4 instead of Object.clone.
    return c_4();
  }
}
