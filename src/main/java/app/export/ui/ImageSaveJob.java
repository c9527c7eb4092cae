/*
 * Coroutine body that saves a bitmap as a new image in the shared MediaStore images collection and
 * returns the new item's uri. It inserts a row holding the name, MIME type, dimensions and
 * timestamps, compresses the bitmap into the row's file, and, when scoped storage is available,
 * then clears the pending flag. A security or other failure on the insert or on the final update
 * is shown as a snackbar rather than thrown. If the insert fails, the result is null.
 */
package app.export.ui;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.debug.DebugLog;
import app.export.ScopedStorage;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import net.teltanex.seamless.export.ExportFragment;

@DebugMetadata(
        c = "net.teltanex.seamless.export.ExportFragment$saveImage$2",
        f = "ExportFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ImageSaveJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Uri>, Object> {
    // These are captured once and copied into each fresh instance by create.
    public final ExportFragment fragment;
    public final Bitmap bitmap;
    public final Bitmap.CompressFormat format;
    public final String name;

    @Override
    public final Object invokeSuspend(Object object) {

        // If the coroutine was resumed with a failure, the failure is rethrown before any storage
        // work starts.
        kotlin.ResultKt.throwOnFailure(object);
        ScopedStorage scopedStorage = ScopedStorage.INSTANCE;
        // requireContext throws IllegalStateException when the fragment is not attached.
        Context context = this.fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        Bitmap bitmap = this.bitmap;
        Bitmap.CompressFormat format = this.format;
        String name = this.name;
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(name, "name");
        String extension;
        // A null format, JPEG, and any other enum constant all fall back to "jpeg". The extension
        // is used only in the MIME type, for example "image/png"; the display name is stored
        // exactly as given.
        if (format == null) {
            extension = "jpeg";
        } else {
            switch (format) {
                case PNG:
                    extension = "png";
                    break;
                case WEBP:
                    extension = "webp";
                    break;
                default:
                    extension = "jpeg";
                    break;
            }
        }
        // date_added and date_modified are in seconds (12,345 ms becomes 12 s); datetaken is in ms.
        long nowSeconds = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("mime_type", "image/" + extension);
        values.put("width", bitmap.getWidth());
        values.put("height", bitmap.getHeight());
        values.put("date_added", nowSeconds);
        values.put("date_modified", nowSeconds);

        // With is_pending set to 1, the row stays hidden from other apps until the update below
        // sets it back to 0.
        if (ScopedStorage.available) {
            values.put("is_pending", 1);
            values.put("datetaken", System.currentTimeMillis());
        }

        // On scoped storage the primary external volume is named explicitly; otherwise the legacy
        // external images uri is used.
        Uri collection = ScopedStorage.available ? MediaStore.Images.Media.getContentUri("external_primary") : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
        } catch (Exception it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // RecoverableSecurityException is a subclass of SecurityException, so it must be
            // tested first or the plain SecurityException branch would catch it.
            if (it instanceof RecoverableSecurityException) {
                ExportFragment exportFragment = this.fragment;
                RecoverableSecurityException recoverable = (RecoverableSecurityException) it;
                // getUserMessage and the retry action need API 29. Below that level, and whenever
                // the fragment is not at least STARTED, the error is dropped without any message.
                if (Build.VERSION.SDK_INT >= 29) {
                    Lifecycle lifecycleRegistry = exportFragment.getLifecycle();
                    Intrinsics.checkNotNullExpressionValue(lifecycleRegistry, "lifecycle");
                    if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                        View view = exportFragment.requireView();

                        Snackbar snackbar = Snackbar.make(view, recoverable.getUserMessage(), Snackbar.LENGTH_LONG);
                        // Tapping OK hands the exception to PermissionRetryListener, which
                        // launches the system's consent prompt.
                        snackbar.setAction(android.R.string.ok, new PermissionRetryListener(exportFragment, recoverable));
                        snackbar.show();
                    }
                }

            } else if (it instanceof SecurityException) {
                ExportFragment exportFragment = this.fragment;
                SecurityException security = (SecurityException) it;
                Lifecycle lifecycleRegistry = exportFragment.getLifecycle();
                Intrinsics.checkNotNullExpressionValue(lifecycleRegistry, "lifecycle");
                if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    View view = exportFragment.requireView();
                    String message = security.getLocalizedMessage();
                    if (message == null) {
                        message = "Permission is required to export the image.";
                    }

                    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
                    exportFragment.requestStoragePermission();
                }

            } else {

                Fragment exportFragment = this.fragment;
                Lifecycle lifecycleRegistry = exportFragment.getLifecycle();
                Intrinsics.checkNotNullExpressionValue(lifecycleRegistry, "lifecycle");
                // Other failures are shown only when they have a localized message; a null message
                // is dropped silently.
                if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    String message = it.getLocalizedMessage();
                    if (message != null) {
                        Snackbar.make(exportFragment.requireView(), message, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
            // After any insert failure, uri is null, so the write step is skipped and null is
            // returned.
            uri = null;
        }

        if (uri != null) {
            Uri imageUri = uri;
            try {
                // "w" opens the new row's file for writing.
                ParcelFileDescriptor pdf = resolver.openFileDescriptor(imageUri, "w");
                if (pdf != null) {
                    Throwable pdfError = null;
                    try {
                        // Closing this stream also closes the descriptor it wraps.
                        OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);

                        BufferedOutputStream out;
                        if (outputStream instanceof BufferedOutputStream) {
                            out = (BufferedOutputStream) outputStream;
                        } else {
                            // The stream is wrapped in an 8192-byte buffer unless it is already
                            // buffered.
                            out = new BufferedOutputStream(outputStream, 8192);
                        }

                        Throwable streamError = null;
                        try {
                            // Quality 90 is on the 0 to 100 scale; PNG is lossless and ignores it.
                            // If compress returns false, this throws an IOException, which reaches
                            // the outer catch and deletes the row.
                            if (!bitmap.compress((format != null ? format : Bitmap.CompressFormat.JPEG), 90, out)) {
                                throw new IOException("image " + imageUri + " could not be compressed");
                            }
                            String message = "image " + imageUri + " save successful";
                            Intrinsics.checkNotNullParameter(message, "message");
                            if (DebugLog.enabled) {
                                Thread thread = Thread.currentThread();
                                Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                                // The log tag is taken from the frame three levels up the stack,
                                // as in the format observer.
                                StackTraceElement stackTraceElement = thread.getStackTrace()[3];
                                String tag = String.format("(%s:%d)", Arrays.copyOf(new Object[]{stackTraceElement.getFileName(), Integer.valueOf(stackTraceElement.getLineNumber())}, 2));
                                Intrinsics.checkNotNullExpressionValue(tag, "java.lang.String.format(format, *args)");
                                Log.d(tag, message);
                            }
                        } catch (Throwable e) {
                            streamError = e;
                            throw e;
                        } finally {
                            // closeFinally closes the stream. If the body failed, an error during
                            // close is added to that failure as suppressed instead of replacing
                            // it.
                            kotlin.io.CloseableKt.closeFinally(out, streamError);
                        }
                    } catch (Throwable e) {
                        pdfError = e;
                        throw e;
                    } finally {
                        // The descriptor is closed the same way, after the stream.
                        kotlin.io.CloseableKt.closeFinally(pdf, pdfError);
                    }
                }

                if (ScopedStorage.available) {
                    // Clearing the values first means the update changes only is_pending and does
                    // not rewrite the other columns.
                    values.clear();

                    values.put("is_pending", 0);
                    try {
                        resolver.update(imageUri, values, null, null);
                    } catch (Exception it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        if (it instanceof RecoverableSecurityException) {
                            ExportFragment exportFragment = this.fragment;
                            RecoverableSecurityException recoverable = (RecoverableSecurityException) it;
                            if (Build.VERSION.SDK_INT >= 29) {
                                Lifecycle lifecycleRegistry = exportFragment.getLifecycle();
                                Intrinsics.checkNotNullExpressionValue(lifecycleRegistry, "lifecycle");
                                if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                                    View view = exportFragment.requireView();

                                    Snackbar snackbar = Snackbar.make(view, recoverable.getUserMessage(), Snackbar.LENGTH_LONG);
                                    snackbar.setAction(android.R.string.ok, new PermissionRetryListener(exportFragment, recoverable));
                                    snackbar.show();
                                }
                            }

                        } else if (it instanceof SecurityException) {
                            ExportFragment exportFragment = this.fragment;
                            SecurityException security = (SecurityException) it;
                            Lifecycle lifecycleRegistry = exportFragment.getLifecycle();
                            Intrinsics.checkNotNullExpressionValue(lifecycleRegistry, "lifecycle");
                            if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                                View view = exportFragment.requireView();
                                String message = security.getLocalizedMessage();
                                if (message == null) {
                                    message = "Permission is required to export the image.";
                                }

                                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
                                exportFragment.requestStoragePermission();
                            }

                        } else {

                            Fragment exportFragment = this.fragment;
                            Lifecycle lifecycleRegistry = exportFragment.getLifecycle();
                            Intrinsics.checkNotNullExpressionValue(lifecycleRegistry, "lifecycle");
                            if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                                String message = it.getLocalizedMessage();
                                if (message != null) {
                                    Snackbar.make(exportFragment.requireView(), message, Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // The row of an image that was not written is removed. Write errors, checked ones
                // included, leave this method unwrapped, even though it declares no throws.
                resolver.delete(imageUri, null, null);
                // sneakyThrow never returns. The "throw" in front of it only tells Java that this
                // branch ends here.
                throw sneakyThrow(e);
            }
        }

        // This is null when the insert failed or returned no row.
        return uri;
    }

    public ImageSaveJob(ExportFragment fragment, Bitmap bitmap, Bitmap.CompressFormat format, String name, Continuation continuation) {
        // 2 is the function's arity: a scope and a continuation.
        super(2, continuation);
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.format = format;
        this.name = name;

    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation<Unit>) (Continuation) new ImageSaveJob(this.fragment, this.bitmap, this.format, this.name, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Uri> p2) {
        // The body contains no suspension points, so the result is the Uri itself, or null.
        return ((ImageSaveJob) (Object) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original exception object is thrown
        // unchanged, whatever its checked type.
        throw (T) thrown;
    }
}
