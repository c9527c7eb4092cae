package app.project.repository;

import e.a.CoroutineScope;

import i.Unit;
import i.m.Continuation;
import i.m.j.a.DebugMetadata;
import i.m.j.a.SuspendLambda;
import i.p.a.Function2;
import app.util.arrays.Intrinsics;

/**
 * Coroutine body that removes one project row through the repository's DAO.
 */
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
    public final Continuation<Unit> a(Object obj, Continuation<?> continuation) {
        Intrinsics.e(continuation, "completion");
        // Each run gets a fresh copy bound to its own continuation, carrying the same repository
        // and project.
        DeleteProjectJob deleteProjectJob = new DeleteProjectJob(this.repository, this.$project, continuation);
        return (Continuation<Unit>) (Continuation) deleteProjectJob;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // No IOException can come from the delete, so nothing is rethrown here.
        return ((DeleteProjectJob) (Object) a(obj, (Continuation) obj2)).g(Unit.a);
    }

    @Override
    public final Object g(Object obj) {
        h.c.b.b.a.o0(obj);
        // Deletion matches on filename only, so the lastEdited in $project does not matter.
        this.repository.projectDao.delete(this.$project);
        return Unit.a;
    }
}
