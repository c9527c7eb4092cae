package app.thumbnail;

import h.b.a.n.m;
import h.b.a.n.n;
import h.b.a.n.u.k;
import h.b.a.n.w.c.l;

/**
 * Each override calls super and casts the result to this class. If super returns another type, the
 * cast throws ClassCastException.
 */
public final class ImageRequestOptions extends h.b.a.r.h_2 implements Cloneable {
  @Override
  public h.b.a.r.a a(h.b.a.r.a options) {
    return (ImageRequestOptions) super.a(options);
  }

  @Override
  public h.b.a.r.a b() {
    return (ImageRequestOptions) super.b();
  }

  @Override
  public h.b.a.r.a c_4() {
    return (ImageRequestOptions) super.c_4();
  }

  /**
   * Delegates to c_4, as that override does, instead of Object.clone.
   */
  @Override
  public Object clone() {
    return (ImageRequestOptions) super.c_4();
  }

  @Override
  public h.b.a.r.a d(Class type) {
    return (ImageRequestOptions) super.d(type);
  }

  @Override
  public h.b.a.r.a e(k strategy) {
    return (ImageRequestOptions) super.e(strategy);
  }

  @Override
  public h.b.a.r.a f(l strategy) {
    return (ImageRequestOptions) super.f(strategy);
  }

  @Override
  public h.b.a.r.a h() {
    // Unlike the other overrides, this doesn't call super. It sets the inherited x and returns
    // this same instance.
    x = true;
    return this;
  }

  @Override
  public h.b.a.r.a i() {
    return (ImageRequestOptions) super.i();
  }

  @Override
  public h.b.a.r.a j() {
    return (ImageRequestOptions) super.j();
  }

  @Override
  public h.b.a.r.a k() {
    return (ImageRequestOptions) super.k();
  }

  @Override
  public h.b.a.r.a m(int width, int height) {
    return (ImageRequestOptions) super.m(width, height);
  }

  @Override
  public h.b.a.r.a n(h.b.a.g_2 priority) {
    return (ImageRequestOptions) super.n(priority);
  }

  @Override
  public h.b.a.r.a p(n option, Object value) {
    return (ImageRequestOptions) super.p(option, value);
  }

  @Override
  public h.b.a.r.a q(m key) {
    return (ImageRequestOptions) super.q(key);
  }

  @Override
  public h.b.a.r.a r(boolean flag) {
    return (ImageRequestOptions) super.r(flag);
  }

  @Override
  public h.b.a.r.a u(boolean flag) {
    return (ImageRequestOptions) super.u(flag);
  }

  /**
   * A typed form of a(options), so ImageRequestManager.r gets ImageRequestOptions without a cast
   * at the call site.
   */
  public ImageRequestOptions apply(h.b.a.r.a<?> options) {
    return (ImageRequestOptions) super.a(options);
  }
}
