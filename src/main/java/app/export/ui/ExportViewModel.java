/*
 * View model for the export screen. It offers fixed lists of output sizes and formats and holds
 * the chosen size, tile count and format as live values that listeners write and observers read.
 * It also looks up a project record through the repository taken from the App instance.
 */
package app.export.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.teltanex.seamless.App;

import app.project.repository.Project;
import app.project.repository.ProjectRepository;

public final class ExportViewModel extends AndroidViewModel {

    public static final Companion Companion = new Companion(null);
    /**
     * Eight pixel sizes: four squares, then two landscape sizes, then the same two as portrait.
     */
    public static final List<ImageSize> sizes = kotlin.collections.CollectionsKt.listOf(new ImageSize[]{new ImageSize(512, 512), new ImageSize(1024, 1024), new ImageSize(2048, 2048), new ImageSize(3072, 3072), new ImageSize(1280, 720), new ImageSize(1920, 1080), new ImageSize(720, 1280), new ImageSize(1080, 1920)});
    public static final List<Bitmap.CompressFormat> formats = kotlin.collections.CollectionsKt.listOf(new Bitmap.CompressFormat[]{Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.WEBP});


    public final ProjectRepository repository;
    /**
     * The default is index 1, which is 1024 x 1024.
     */
    public final MutableLiveData<ImageSize> selectedSize = new MutableLiveData<>(sizes.get(1));
    /**
     * The tile count defaults to 2. TileSizeObserver shows a value n as seek bar progress n - 1,
     * so the bar starts at 1.
     */
    public final MutableLiveData<Integer> selectedQuality = new MutableLiveData<>(2);
    /**
     * PNG, the first entry in formats, is the default.
     */
    public final MutableLiveData<Bitmap.CompressFormat> selectedFormat = new MutableLiveData<>(Bitmap.CompressFormat.PNG);

    public ExportViewModel(Application context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "application");
        // The Application must be an App, or the cast throws ClassCastException. A null repository
        // goes to throwUninitializedPropertyAccessException, which throws, so the "throw null"
        // after it is never reached.
        ProjectRepository it = ((App) context).getProjectRepository();
        if (it != null) {
            this.repository = it;
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("projectRepository");
        throw null;
    }

    /**
     * The row of the project file the uri names; without a uri the result holds null.
     */
    public final LiveData<Project> findProject(Uri uri) {
        if (uri == null) {
            return new MutableLiveData<>(null);
        }
        return Transformations.map(repository.getProjectDao().findByFilename(uri.getLastPathSegment()), ProjectMapper.INSTANCE::apply);
    }

    /**
     * Holds no members.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker $constructor_marker) {
        }
    }

}
