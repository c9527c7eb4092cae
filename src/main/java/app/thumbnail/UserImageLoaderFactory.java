package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import h.b.a.n.v.n;
import h.b.a.n.v.o;
import h.b.a.n.v.r;

import java.io.InputStream;

public final class UserImageLoaderFactory implements o<Uri, InputStream> {
  public final Context context;

  public UserImageLoaderFactory(Context context) {
    this.context = context;
  }

  @Override
  public n<Uri, InputStream> b(r multiFactory) {
    return new UserImageLoader(this.context);
  }
}
