package app.thumbnail;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.export.project.CompressedProjectIO;
import app.project.repository.ProjectRepository;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Fetches a project's thumbnail.
 *
 * @see ProjectRepository
 */
public final class ProjectTextureFetcher implements h.b.a.n.t.d<InputStream> {
  public final Context context;

  public final Uri uri;

  public ProjectTextureFetcher(Context context, Uri uri) {
    this.context = context;
    this.uri = uri;
  }

  @Override
  public Class<InputStream> a() {
    return InputStream.class;
  }

  @Override
  public void b() {
  }

  /**
   * Only URIs accepted by isSpProject are handled. Any other URI throws IllegalArgumentException
   * instead of reaching callback. The "texture.png" entry of the project archive goes to
   * callback.d. A missing project stream or entry is logged on its own, then reported once through
   * callback.c.
   */
  @Override
  public void f(h.b.a.g_2 priority, h.b.a.n.t.d.a<? super InputStream> callback) {
    ProjectRepository.Companion companion = ProjectRepository.COMPANION;
    Context context = this.context;
    Uri uri = this.uri;
    if (companion.isSpProject(uri)) {
      InputStream projectInputStream = companion.openProjectStream(context, uri);
      if (projectInputStream == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("projectInputStream null for <");
        sb.append(uri);
        sb.append(">");
        String message = sb.toString();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Object[] args = new Object[2];
        args[0] = stackTraceElement.getFileName();
        args[1] = stackTraceElement.getLineNumber();
        Log.e(String.format("(%s:%d)", Arrays.copyOf(args, 2)), message);
      }
      // Skips opening the archive when the project stream is null.
      ByteArrayInputStream thumbnailInputStream = projectInputStream != null ? CompressedProjectIO.instance.openZipEntry(projectInputStream, "texture.png") : null;
      if (thumbnailInputStream == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("thumbnailInputStream null for <");
        sb.append(uri);
        sb.append(">");
        String message = sb.toString();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Object[] args = new Object[2];
        args[0] = stackTraceElement.getFileName();
        args[1] = stackTraceElement.getLineNumber();
        Log.e(String.format("(%s:%d)", Arrays.copyOf(args, 2)), message);
      }
      if (thumbnailInputStream != null) {
        callback.d(thumbnailInputStream);
        return;
      }
      // This message uses getPath, while the logs above print the full URI.
      StringBuilder errorMessage = new StringBuilder("unable to open thumbnail for project <");
      errorMessage.append(this.uri.getPath());
      errorMessage.append('>');
      callback.c(new RuntimeException(errorMessage.toString()));
      return;
    }
    throw new IllegalArgumentException("uri [" + uri + "] doesn't point to a compatible file");
  }

  @Override
  public void cancel() {
  }

  @Override
  public h.b.a.n.a e() {
    return h.b.a.n.a.LOCAL;
  }
}
