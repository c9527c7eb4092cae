package net.teltanex.seamless.chooser.project;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.navigation.NavController;

import g.b0.n;
import g.b0.t;
import g.b0.w.l;
import g.i.b.e_2;

import i.f_2;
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
 * Mode 0 copies the project and mode 1 deletes it. Both then call i() on the nav controller, even
 * when the uri is null and nothing else runs.
 */
public final class ProjectActionClickListener implements View.OnClickListener {
    public final int mode;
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
                // A fresh project name is generated on every click. Repeated clicks therefore
                // queue separate copies, each to a new uri.
                Uri outputUri = ProjectRepository.Companion.getUri(new Project(ProjectFileNames.newProjectName(), 0L, 2));
                t.a builder = new n.a(CopyProjectWorker.class);
                f_2[] inputPairs = new f_2[2];
                // CopyProjectWorker has to read these exact keys. The source and target are passed
                // as uri strings.
                inputPairs[0] = new f_2<>("nameIn", projectUri.toString());
                inputPairs[1] = new f_2<>("nameOut", outputUri.toString());
                g.b0.e_2.a dataBuilder = new g.b0.e_2.a();
                for (int i = 0; i < 2; i++) {
                    f_2 pair = inputPairs[i];
                    dataBuilder.b((String) pair.e, pair.f);
                }
                g.b0.e_2 inputData = dataBuilder.a();
                builder.b.e = inputData;
                t request = builder.a();
                l workManager = l.b(sharedViewModel.c_3);
                // The request is enqueued before its state is observed by id.
                workManager.a(request);
                workManager.c(request.a).g(WorkLogObserver.INSTANCE);
            }
            ((NavController) navController).i();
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
                // Deletion is handed to DeleteProjectBlock with the view model and uri. Navigation
                // below does not wait for it.
                h.c.b.b.a.Q(e_2.A(sharedViewModel), null, null, new DeleteProjectBlock(sharedViewModel, projectUri, null), 3, null);
            }
            ((NavController) navController).i();
        } else {
            // Any mode other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }
}
