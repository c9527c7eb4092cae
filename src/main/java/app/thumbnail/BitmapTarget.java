/*
 * Turns a Glide load into a single callback: a decoded bitmap goes straight to callback, while a
 * failure is only logged and the callback is not called.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Arrays;

public final class BitmapTarget extends CustomTarget<Bitmap> {
  public final Function1<Bitmap, Unit> callback;

  public BitmapTarget(Function1<? super Bitmap, Unit> callback) {
    this.callback = (Function1<Bitmap, Unit>) callback;
  }

  /**
   * Nothing to release here, since the target keeps no reference to the bitmap it delivered.
   */
  @Override
  public void onLoadCleared(Drawable drawable) {
  }

  @Override
  public void onLoadFailed(Drawable drawable) {
    String str = "failed to load bitmap";
    Thread currentThread = Thread.currentThread();
    // The log tag is built from the file and line of a frame on the current stack.
    StackTraceElement stackTraceElement = currentThread.getStackTrace()[3];
    Object[] args = new Object[2];
    args[0] = stackTraceElement.getFileName();
    args[1] = stackTraceElement.getLineNumber();
    Log.e(String.format("(%s:%d)", Arrays.copyOf(args, 2)), str);
  }

  @Override
  public void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
    Bitmap bitmap = (Bitmap) obj;
    this.callback.invoke(bitmap);
  }
}
