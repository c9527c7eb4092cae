/*
 * A WorkManager background job run as a Kotlin coroutine; WorkManager constructs it with the
 * application context and the job's parameters, which the constructor passes straight to
 * CoroutineWorker.
 */
package net.teltanex.seamless.io.workers;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import kotlin.NotImplementedError;
import kotlin.coroutines.Continuation;

public final class SetupProjectWorker extends CoroutineWorker {
    public SetupProjectWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public Object doWork(Continuation<? super ListenableWorker.Result> continuation) {
        throw new NotImplementedError();
    }
}
