/*
 * Creates ProjectTextureLoader instances for Uri models and passes along the stored Context.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public final class ProjectTextureLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
  public final Context context;

  public ProjectTextureLoaderFactory(Context context) {
    this.context = context;
  }

  @Override
  public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
    // Returns a new loader on each call. Loaders keep only the Context, so they share nothing.
    return new ProjectTextureLoader(this.context);
  }

  @Override
  public void teardown() {
  }
}
