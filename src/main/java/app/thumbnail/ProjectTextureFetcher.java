/*
 * Supplies Glide with the texture image stored in a project file. loadData opens the project
 * through ProjectRepository, takes the texture.png entry out of it with CompressedProjectIO and
 * passes that stream to the callback. A missing project stream or entry is logged and reported
 * through onLoadFailed, while a Uri that is not a project is rejected by throwing.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.export.project.CompressedProjectIO;
import app.project.repository.ProjectRepository;

import java.io.ByteArrayInputStream;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Fetches a project's thumbnail.
 *
 * @see ProjectRepository
 */
public final class ProjectTextureFetcher implements DataFetcher<InputStream> {
  public final Context context;

  public final Uri uri;

  public ProjectTextureFetcher(Context context, Uri uri) {
    this.context = context;
    this.uri = uri;
  }

  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public void cleanup() {
  }

  @Override
  public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
    ProjectRepository.Companion companion = ProjectRepository.Companion;
    Context context = this.context;
    Uri uri = this.uri;
    // Non-project Uris fall through to the IllegalArgumentException at the end instead of
    // onLoadFailed. ProjectTextureLoader.handles uses the same check.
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
      // The entry is only looked up when the project stream opened, so a null stream yields a null
      // entry and a second log line.
      ByteArrayInputStream thumbnailInputStream = projectInputStream != null ? CompressedProjectIO.INSTANCE.openZipEntry(projectInputStream, "texture.png") : null;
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
        callback.onDataReady(thumbnailInputStream);
        return;
      }
      // Both failure cases end here with the Uri path in the message; the log lines above tell
      // which step failed.
      StringBuilder errorMessage = new StringBuilder("unable to open thumbnail for project <");
      errorMessage.append(this.uri.getPath());
      errorMessage.append('>');
      callback.onLoadFailed(new RuntimeException(errorMessage.toString()));
      return;
    }
    throw new IllegalArgumentException("uri [" + uri + "] doesn't point to a compatible file");
  }

  /**
   * loadData delivers its result before returning, so there is no pending work to cancel.
   */
  @Override
  public void cancel() {
  }

  @Override
  public DataSource getDataSource() {
    // The data is read from local storage, not fetched over a network.
    return DataSource.LOCAL;
  }
}
