package app.export.asset;

import android.content.res.AssetManager;
import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class AssetUris {
    public static final AssetUris INSTANCE = null;

    public static final Uri assetBaseUri;

    static {
        assetBaseUri = new Uri.Builder()
                .scheme("file").authority("").appendPath("android_asset").build();
    }

    public static final List<Uri> listAssetUris(AssetManager assetManager, String path) {
        try {
            List<Uri> uris;
            String[] assets = assetManager.list(path);
            if (assets != null) {
                List<Uri> list = new ArrayList<>();

                for (String it : assets) {
                    List<Uri> sub;
                    // names without a dot are treated as directories
                    if (StringsKt.indexOf(it, '.', 0, false) == -1) {
                        // A file name with no dot is therefore listed as a folder and contributes
                        // only what that listing returns.
                        sub = listAssetUris(assetManager, path + '/' + it);
                    } else {
                        String assetPath = path + '/' + it;
                        Uri uri = Uri.withAppendedPath(assetBaseUri, assetPath);
                        sub = CollectionsKt.listOf(uri);
                    }
                    CollectionsKt.addAll(list, sub);
                }

                return list;
            } else {
                uris = CollectionsKt.emptyList();
            }
            return uris;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
