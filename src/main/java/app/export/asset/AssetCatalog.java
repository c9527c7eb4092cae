/*
 * Gathers the URIs of every asset file under four asset folders: textures, templates, bw_patterns
 * and hd_patterns, walking subfolders through AssetUris. The lists are filled once, in the
 * constructor, and are not reassigned afterwards. fromContext, whether called statically or on
 * Companion, builds a new catalog and so scans the assets again on each call.
 */
package app.export.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class AssetCatalog {
    public static final Companion Companion = new Companion(null);
    public final List<Uri> textures;
    public final List<Uri> templates;
    public final List<Uri> bwPatterns;
    public final List<Uri> hdPatterns;

    /**
     * The marker parameter is never read; fromContext passes null.
     */
    public AssetCatalog(AssetManager assetManager, DefaultConstructorMarker marker) {
        textures = AssetUris.INSTANCE.listAssetUris(assetManager, "textures");
        templates = AssetUris.INSTANCE.listAssetUris(assetManager, "templates");
        bwPatterns = AssetUris.INSTANCE.listAssetUris(assetManager, "bw_patterns");
        hdPatterns = AssetUris.INSTANCE.listAssetUris(assetManager, "hd_patterns");
    }

    /**
     * The catalog of a context's assets, as {@link Companion#fromContext}; the static form that
     * Kotlin callers reach.
     */
    public static AssetCatalog fromContext(Context context) {
        return Companion.fromContext(context);
    }


    /**
     * Creates an [AssetCatalog] from the assets of a context
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public final AssetCatalog fromContext(Context context) {
            AssetCatalog instance;
            // Locks on the single Companion instance, so two threads never build catalogs at the
            // same time.
            synchronized(this) {
                AssetManager assetManager = context.getAssets();
                instance = new AssetCatalog(assetManager, null);
            }
            return instance;
        }
    }
}
