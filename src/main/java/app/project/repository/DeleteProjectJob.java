/*
 * Coroutine body that removes one project row. It holds the repository and project given at
 * construction, create makes a fresh copy per run, and invokeSuspend passes the project to the
 * repository's DAO delete and returns Unit.
 */
package app.project.repository;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.util.arrays.Intrinsics;

@DebugMetadata(c = "net.example.seamless.repository.ProjectRepository$delete$2", f = "ProjectRepository.kt", l = {}, m = "invokeSuspend")
public final class DeleteProjectJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Project $project;
    public final ProjectRepository repository;

    public DeleteProjectJob(ProjectRepository projectRepository, Project project, Continuation continuation) {
        super(2, continuation);
        this.repository = projectRepository;
        this.$project = project;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.e(continuation, "completion");
        DeleteProjectJob deleteProjectJob = new DeleteProjectJob(this.repository, this.$project, continuation);
        return (Continuation<Unit>) (Continuation) deleteProjectJob;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> continuation) {
        return ((DeleteProjectJob) (Object) create(obj, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // The DAO's delete asserts it is off the main thread and runs in a transaction, so this
        // job has to be started on a background dispatcher; rows are matched by filename only.
        this.repository.getProjectDao().delete(this.$project);
        return Unit.INSTANCE;
    }
}
