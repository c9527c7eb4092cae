/*
 * Supplies Glide with an image file that belongs to a project, named by the last two path segments
 * of the Uri. loadData first looks for the file in the project's temp directory. Otherwise it
 * opens the entry of the same name inside the project's packed file. A found stream is kept in
 * stream for cleanup to close, and any miss ends in onLoadFailed. Checked exceptions from opening
 * files are rethrown unwrapped through sneakyThrow.
 */
package app.thumbnail;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.debug.DebugLog;
import app.export.project.CompressedProjectIO;
import app.project.repository.ProjectRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Fetches a project's user image, either from the project's temp directory or from inside the project file.
 *
 * @see ProjectRepository
 */
public final class UserImageFetcher implements DataFetcher<InputStream> {
  public final Context context;

  public final Uri uri;

  /** The stream handed to the callback, closed in cleanup once Glide has decoded it. */
  private InputStream stream;

  public UserImageFetcher(Context context, Uri uri) {
    this.context = context;
    this.uri = uri;
  }

  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public void cleanup() {
    // Does nothing when no stream was opened, e.g. after a failed load; close errors are ignored.
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
    try {
      ProjectRepository.Companion companion = ProjectRepository.Companion;
      Context context = this.context;
      Uri uri = this.uri;
      InputStream inputStream = null;
      // A Uri that fails the check is only logged. inputStream stays null, so the load ends in
      // onLoadFailed.
      if (!companion.isUserImageUri(uri)) {
        StringBuilder sb = new StringBuilder();
        sb.append("Uri <");
        sb.append(uri);
        sb.append("> can't be parsed");
        String message = sb.toString();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        Object[] args = new Object[2];
        args[0] = stackTraceElement.getFileName();
        args[1] = stackTraceElement.getLineNumber();
        String format = String.format("(%s:%d)", Arrays.copyOf(args, 2));
        Log.e(format, message);
      } else {
        String lastPathSegment = uri.getLastPathSegment();
        // Throws NullPointerException for a Uri with no path segments.
        Objects.requireNonNull(lastPathSegment);
        List<String> pathSegments = uri.getPathSegments();
        // The second-to-last segment names the project: for a path ending in MyProject/photo.png,
        // projectName is MyProject and the file name is photo.png.
        String projectName = pathSegments.get(pathSegments.size() - 2);
        StringBuilder loadingLog = new StringBuilder();
        loadingLog.append("loading user image <");
        loadingLog.append(lastPathSegment);
        loadingLog.append("> for project <");
        loadingLog.append(projectName);
        loadingLog.append('>');
        DebugLog.log(loadingLog.toString());
        // The result is checked with exists below; if it is missing, the project file is searched
        // instead.
        File tempProjectDir = companion.getOrCreateTempProjectDir(context, projectName);
        if (tempProjectDir.exists()) {
          File imageFile = kotlin.io.FilesKt.resolve(tempProjectDir, lastPathSegment);
          // A temp directory without the file also falls through to the project file.
          if (imageFile.exists()) {
            // The stream is handed to the callback and closed in cleanup.
            inputStream = new FileInputStream(imageFile);
          }
        } else {
          StringBuilder missingDirLog = new StringBuilder();
          missingDirLog.append("directory <");
          missingDirLog.append(tempProjectDir);
          missingDirLog.append("> doesn't exist, checking for project file");
          DebugLog.log(missingDirLog.toString());
        }
        // fall back to the image stored inside the project file
        if (inputStream == null) {
          File projectsDir = companion.getProjectsDir(context);
          // listFiles returns null when the directory is missing or unreadable, which leaves
          // projectFile null.
          File[] listFiles = projectsDir.listFiles();
          File projectFile;
          int index = 0;
          if (listFiles != null) {
            int length = listFiles.length;
            while (true) {
              if (index >= length) {
                projectFile = null;
                break;
              }
              projectFile = listFiles[index];
              String name = projectFile.getName();
              // The first name that starts with projectName wins, case-sensitively and in
              // listFiles order, which is unspecified. A projectName of Proj would also match
              // Project2.sp.
              if (kotlin.text.StringsKt.startsWith(name, projectName, false)) {
                break;
              }
              index++;
            }
          } else {
            projectFile = null;
          }
          if (projectFile == null) {
            StringBuilder notFoundLog = new StringBuilder();
            notFoundLog.append("couldn't find file for project <");
            notFoundLog.append(projectName);
            notFoundLog.append(">");
            String message = notFoundLog.toString();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            Object[] args = new Object[2];
            args[0] = stackTraceElement.getFileName();
            args[1] = stackTraceElement.getLineNumber();
            Log.e(String.format("(%s:%d)", Arrays.copyOf(args, 2)), message);
          }
          if (projectFile == null) {
            inputStream = null;
          } else {
            String name = projectFile.getName();
            // The suffix check ignores case, so both Foo.sp and Foo.SP are opened as packed
            // projects. The entry is looked up by the same file name used in the temp directory.
            if (name != null && kotlin.text.StringsKt.endsWith(name, "sp", true)) {
              inputStream = CompressedProjectIO.INSTANCE.openZipEntry(new FileInputStream(projectFile), lastPathSegment);
            } else {
              String message = projectFile + " is not a compatible file";
              StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
              Object[] args = new Object[2];
              args[0] = stackTraceElement.getFileName();
              args[1] = stackTraceElement.getLineNumber();
              String format = String.format("(%s:%d)", Arrays.copyOf(args, 2));
              Log.e(format, message);
              inputStream = null;
            }
          }
        }
      }
      if (inputStream != null) {
        // Stored only on success, so cleanup closes exactly the stream the callback received.
        stream = inputStream;
        callback.onDataReady(inputStream);
        return;
      }
      StringBuilder errorMessage = new StringBuilder("unable to open thumbnail for project <");
      errorMessage.append(this.uri.getPath());
      errorMessage.append('>');
      callback.onLoadFailed(new RuntimeException(errorMessage.toString()));
    } catch (Throwable thrown) {
      // Checked exceptions leave loadData without being declared, such as FileNotFoundException if
      // a file disappears between exists and open. Runtime exceptions pass through unchanged.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void cancel() {
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.LOCAL;
  }

  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so the original
    // throwable is thrown as is. The RuntimeException return type only lets the caller write
    // throw.
    throw (T) thrown;
  }
}
