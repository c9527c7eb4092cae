package app.thumbnail;

import android.content.Context;
import android.net.Uri;

import app.project.repository.ProjectRepository;
import h.b.a.n.o;
import h.b.a.n.v.n;

public final class ProjectTextureLoader implements n {
  public final Context context;

  public ProjectTextureLoader(Context context) {
    this.context = context;
  }

  @Override
  public n.a a(Object model, int width, int height, o options) {
    Uri uri = (Uri) model;
    return new n.a<>(new h.b.a.s.b(uri), new ProjectTextureFetcher(this.context, uri));
  }

  @Override
  public boolean b(Object model) {
    Uri uri = (Uri) model;
    return ProjectRepository.COMPANION.isSpProject(uri);
  }
}
