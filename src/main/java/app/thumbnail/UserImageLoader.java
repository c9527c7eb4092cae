package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import app.project.repository.ProjectRepository;
import h.b.a.n.o;
import h.b.a.n.v.n;

public final class UserImageLoader implements n {
  public final Context context;

  public UserImageLoader(Context context) {
    this.context = context;
  }

  @Override
  public n.a a(Object model, int width, int height, o options) {
    Uri uri = (Uri) model;
    // Pairs h.b.a.s.b built from the URI with a fetcher for the same URI.
    return new n.a<>(new h.b.a.s.b(uri), new UserImageFetcher(this.context, uri));
  }

  @Override
  public boolean b(Object model) {
    // This is the same isUserImageUri check the fetcher makes, so URIs routed here get past its
    // parse check.
    Uri uri = (Uri) model;
    return ProjectRepository.COMPANION.isUserImageUri(uri);
  }
}
