/*
 * Registers two custom Glide loaders that turn a Uri into an InputStream, placing them ahead of
 * Glide's built-in Uri loaders.
 */
package net.teltanex.seamless.glide;

import android.content.Context;
import android.net.Uri;

import app.thumbnail.ProjectTextureLoaderFactory;
import app.thumbnail.UserImageLoaderFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(Uri.class, InputStream.class, new ProjectTextureLoaderFactory(context));
        // Prepend puts this factory first, ahead of the project texture factory added just above.
        registry.prepend(Uri.class, InputStream.class, new UserImageLoaderFactory(context));
    }
}
