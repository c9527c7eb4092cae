/*
 * Parses project bytes, read as UTF-8 JSON, into a ProjectData holding layers and a background
 * color, as a coroutine body. The top level may be a bare array of layers, or an object with an
 * optional "version", an optional "bgColor" and a required "layers" array; any other value yields
 * no layers. Each array element that is an object with a non-empty "image" becomes a LayerData,
 * with defaults for absent fields; other elements are skipped. The version is only logged. Invalid
 * JSON, or an object without a layers array, makes the call fail with the JSON exception, rethrown
 * unchanged.
 */
package app.export.project;

import android.graphics.PointF;
import android.util.Log;

import app.debug.DebugLog;
import app.gizmo.layer.LayerData;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@DebugMetadata(
        f = "ProjectIO.kt",
        l = {},
        m = "invokeSuspend",
        c = "net.teltanex.seamless.io.project.ProjectIO$loadProject$2"
)
/* compiled from: ProjectIO.kt */
public final class LoadProjectCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super ProjectData>, Object> {
    public final byte[] $bytes;

    public LoadProjectCoroutine(byte[] bytes, Continuation completion) {
        super(2, completion);
        $bytes = bytes;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LoadProjectCoroutine($bytes, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super ProjectData> p2) {
        // Runs a fresh copy bound to p2 straight away, since the body never suspends.
        return new LoadProjectCoroutine($bytes, p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            if (DebugLog.enabled) {
                StackTraceElement element = Thread.currentThread().getStackTrace()[3];
                Log.d(String.format("(%s:%d)", element.getFileName(), element.getLineNumber()), "loading layer data template");
            }
            String json = new String($bytes, Charsets.UTF_8);
            // nextValue returns the first JSON value, which may also be a string, number or
            // boolean; those fall to the empty-array branch below.
            Object value = new JSONTokener(json).nextValue();
            JSONArray jsonArray;
            String version = "1.0";
            int backgroundColor = -12303292;
            // the project JSON is either a bare layer array or an object holding version, bgColor and layers
            if (value instanceof JSONArray) {
                jsonArray = (JSONArray) value;
            } else if (value instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) value;
                version = jsonObject.optString("version", "1.0");
                backgroundColor = jsonObject.optInt("bgColor", -12303292);
                // Unlike the opt calls above, getJSONArray throws if "layers" is missing or is not
                // an array.
                jsonArray = jsonObject.getJSONArray("layers");
            } else {
                jsonArray = new JSONArray();
            }

            JSONArray jsonLayers = jsonArray;
            ArrayList layers = new ArrayList();
            int length = jsonLayers.length();

            for (int n = 0; n < length; ++n) {
                // optJSONObject gives null for elements that are not objects, and those elements
                // are skipped.
                JSONObject layerJson = jsonLayers.optJSONObject(n);
                if (layerJson != null) {
                    // A missing id falls back to the element's index, so the third element without
                    // "id" gets 2.
                    long id = layerJson.optLong("id", n);
                    String image = layerJson.optString("image");
                    // optString gives "" when "image" is absent, and such layers are dropped.
                    boolean isImageUriNull = image.length() == 0;
                    LayerData layer;
                    if (isImageUriNull) {
                        layer = null;
                    } else {
                        JSONObject translationJson = layerJson.optJSONObject("translation");
                        // Translation and scale default to (1, 1), and a missing x or y on its own
                        // also falls back to 1.0, so {"x": 3} gives (3, 1).
                        PointF translation = new PointF(1.0F, 1.0F);
                        if (translationJson != null) {
                            translation.x = (float) translationJson.optDouble("x", 1.0);
                            translation.y = (float) translationJson.optDouble("y", 1.0);
                        }
                        JSONObject scaleJson = layerJson.optJSONObject("scale");
                        PointF scale = new PointF(1.0F, 1.0F);
                        if (scaleJson != null) {
                            scale.x = (float) scaleJson.optDouble("x", 1.0);
                            scale.y = (float) scaleJson.optDouble("y", 1.0);
                        }
                        float rotation = (float) layerJson.optDouble("rotation", 0.0);
                        int color = layerJson.optInt("color", -1);
                        boolean mirror = layerJson.optBoolean("mirror", false);
                        layer = new LayerData(image, translation, rotation, scale, color, mirror);
                        layer.id = id;
                    }

                    if (layer != null) {
                        layers.add(layer);
                    }
                }
            }

            String message = "loading project JSON: version = " + version + ", backgroundColor = #" + Integer.toHexString(backgroundColor);
            if (DebugLog.enabled) {
                StackTraceElement element = Thread.currentThread().getStackTrace()[3];
                Log.d(String.format("(%s:%d)", element.getFileName(), element.getLineNumber()), message);
            }
            // layers holds only the elements that passed the checks above, in array order.
            return new ProjectData(layers, backgroundColor);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
