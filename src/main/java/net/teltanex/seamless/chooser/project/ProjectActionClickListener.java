/*
 * Handles the copy and delete buttons of the project screen. Both paths read the activity-scoped
 * ProjectViewModel from the fragment. Copy builds a new project uri and queues a one-time
 * CopyProjectWorker, with the source and target uris as input. Delete hands the uri to the view
 * model. The fragment, uri and nav controller are held as Object and cast only in onClick, so a
 * wrong pairing fails at click time.
 */
package net.teltanex.seamless.chooser.project;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.navigation.NavController;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.WorkManager;
import androidx.work.Data;

import kotlin.Pair;
import app.util.arrays.i_2;

import app.project.DeleteProjectBlock;
import app.project.ProjectViewModel;
import app.project.WorkLogObserver;
import app.debug.DebugLog;
import app.project.repository.Project;
import app.project.repository.ProjectRepository;
import app.export.ProjectFileNames;

import net.teltanex.seamless.io.workers.CopyProjectWorker;

/**
 * Mode 0 copies the project and mode 1 deletes it. Both then call navigateUp() on the nav controller, even
 * when the uri is null and nothing else runs.
 */
public final class ProjectActionClickListener implements View.OnClickListener {
    /**
     * Values other than 0 and 1 make onClick throw NullPointerException.
     */
    public final int mode;
    /**
     * Must be a ProjectFragment for both modes; it is cast only when the uri is non-null.
     */
    public final Object fragment;
    public final Object projectUri;
    public final Object navController;

    public ProjectActionClickListener(final int mode, final Object fragment, final Object projectUri, final Object navController) {
        super();
        this.mode = mode;
        this.fragment = fragment;
        this.projectUri = projectUri;
        this.navController = navController;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            Uri projectUri = (Uri) this.projectUri;
            if (projectUri != null) {
                ProjectViewModel sharedViewModel = (ProjectViewModel) ((ProjectFragment) fragment).sharedViewModel.getValue();
                i_2.e(projectUri, "projectUri");
                if (DebugLog.enabled) {
                    // Tag the message with the caller's file and line
                    StackTraceElement element = Thread.currentThread().getStackTrace()[3];
                    String tag = String.format("(%s:%d)", element.getFileName(), element.getLineNumber());
                    Log.d(tag, "copyProject");
                }
                // The new project gets a freshly generated file name; only its uri is used, as the
                // copy target.
                Uri outputUri = ProjectRepository.Companion.getProjectUri(new Project(ProjectFileNames.createProjectFileName(), 0L, 2));
                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(CopyProjectWorker.class);
                Pair[] inputPairs = new Pair[2];
                // Input keys: nameIn carries the source uri and nameOut the target, both as
                // strings.
                inputPairs[0] = new Pair<>("nameIn", projectUri.toString());
                inputPairs[1] = new Pair<>("nameOut", outputUri.toString());
                Data.Builder dataBuilder = new Data.Builder();
                // Data.Builder.put accepts only the value types Data supports; both values here
                // are strings.
                for (int i = 0; i < 2; i++) {
                    Pair pair = inputPairs[i];
                    dataBuilder.put((String) pair.getFirst(), pair.getSecond());
                }
                Data inputData = dataBuilder.build();
                builder.setInputData(inputData);
                WorkRequest request = builder.build();
                // WorkManager is taken from the view model's application, so the queued copy is
                // not tied to this fragment and keeps running after navigateUp.
                WorkManager workManager = WorkManager.getInstance(sharedViewModel.getApplication());
                workManager.enqueue(request);
                // observeForever has no lifecycle owner, so WorkLogObserver stays registered on
                // this request's LiveData after the screen closes. Each copy click adds one more
                // registration.
                workManager.getWorkInfoByIdLiveData(request.getId()).observeForever(WorkLogObserver.INSTANCE);
            }
            ((NavController) navController).navigateUp();
        } else if (mode == 1) {
            Uri projectUri = (Uri) this.projectUri;
            if (projectUri != null) {
                ProjectViewModel sharedViewModel = (ProjectViewModel) ((ProjectFragment) fragment).sharedViewModel.getValue();
                i_2.e(projectUri, "uri");
                if (DebugLog.enabled) {
                    // Tag the message with the caller's file and line
                    StackTraceElement element = Thread.currentThread().getStackTrace()[3];
                    String tag = String.format("(%s:%d)", element.getFileName(), element.getLineNumber());
                    Log.d(tag, "deleteProject");
                }
                // Deletion is left to the activity-scoped view model, which outlives this screen
                // after navigateUp.
                sharedViewModel.deleteProject(projectUri);
            }
            ((NavController) navController).navigateUp();
        } else {
            throw null;
        }
    }
}
