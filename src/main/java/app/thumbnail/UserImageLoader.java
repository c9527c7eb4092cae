/*
 * Connects user image Uris to UserImageFetcher for Glide, keying each load by the Uri alone.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import app.project.repository.ProjectRepository;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

public final class UserImageLoader implements ModelLoader {
  public final Context context;

  public UserImageLoader(Context context) {
    this.context = context;
  }

  @Override
  public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
    // The model is cast to Uri, the model type the factory declares.
    Uri uri = (Uri) model;
    return new ModelLoader.LoadData<>(new ObjectKey(uri), new UserImageFetcher(this.context, uri));
  }

  @Override
  public boolean handles(Object model) {
    Uri uri = (Uri) model;
    // Glide asks handles before buildLoadData, so only Uris that pass isUserImageUri reach the
    // fetcher from here.
    return ProjectRepository.Companion.isUserImageUri(uri);
  }
}
