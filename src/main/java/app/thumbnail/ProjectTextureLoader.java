/*
 * Connects project Uris to ProjectTextureFetcher for Glide, keying each load by the Uri alone.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import app.project.repository.ProjectRepository;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

public final class ProjectTextureLoader implements ModelLoader {
  public final Context context;

  public ProjectTextureLoader(Context context) {
    this.context = context;
  }

  @Override
  public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
    // The model is cast to Uri, the model type ProjectTextureLoaderFactory declares.
    Uri uri = (Uri) model;
    return new ModelLoader.LoadData<>(new ObjectKey(uri), new ProjectTextureFetcher(this.context, uri));
  }

  @Override
  public boolean handles(Object model) {
    Uri uri = (Uri) model;
    // Matches the check in ProjectTextureFetcher.loadData, so its exception is not reached through
    // this loader.
    return ProjectRepository.Companion.isSpProject(uri);
  }
}
