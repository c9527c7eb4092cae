package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import i.k;
import i.p.a.l;

import java.util.Arrays;

/**
 * Hands a loaded bitmap to callback. On failure it only logs, so callback never runs.
 */
public final class BitmapTarget extends h.b.a.r.l.c {
  public final l<Bitmap, k> callback;

  public BitmapTarget(l<? super Bitmap, k> callback) {
    this.callback = (l<Bitmap, k>) callback;
  }

  @Override
  public void j(Drawable drawable) {
  }

  @Override
  public void c(Drawable drawable) {
    String str = "failed to load bitmap";
    Thread currentThread = Thread.currentThread();
    StackTraceElement stackTraceElement = currentThread.getStackTrace()[3];
    Object[] args = new Object[2];
    args[0] = stackTraceElement.getFileName();
    args[1] = stackTraceElement.getLineNumber();
    Log.e(String.format("(%s:%d)", Arrays.copyOf(args, 2)), str);
  }

  @Override
  public void b(Object obj, h.b.a.r.m.b transition) {
    // The cast assumes the request was built for Bitmap results.
    Bitmap bitmap = (Bitmap) obj;
    this.callback.c(bitmap);
  }
}
