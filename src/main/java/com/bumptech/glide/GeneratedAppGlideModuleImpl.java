package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.eldavik.free.videodownloader.pro.GlideImageModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor (glide compiler 4.11.0) generates for the app's
 * {@code @GlideModule} GlideImageModule. Glide looks it up by this name and applies the module's
 * options (the disk cache) when it starts.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideImageModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideImageModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
