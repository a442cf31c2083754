/*
 * Connects Glide's startup to the app's own module. Glide calls the three lifecycle methods on
 * this object, and each call is passed on to one PrisatiaModule built in the constructor. The
 * factory below decides the concrete RequestManager type that every Glide.with call produces.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.prisatia.player.glide.GlideRequests;
import com.prisatia.player.glide.PrisatiaModule;

import java.util.Collections;
import java.util.Set;

/**
 * Found by Glide through reflection (constructor taking a Context). It hands the work to
 * PrisatiaModule and makes Glide.with() return GlideRequests. It has to live in this package
 * because GeneratedAppGlideModule is package-private.
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Made once per instance, so option and registration calls both reach the same module object.
     */
    private final PrisatiaModule appGlideModule;

    /**
     * The context argument is not used; only the constructor's shape matters to the lookup.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new PrisatiaModule();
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

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no manifest-declared module is skipped. Whether any are read at all
        // still depends on isManifestParsingEnabled.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory is made per call, and each build returns a GlideRequests, so the cast in
        // GlideApp.with holds for every RequestManager Glide makes through it.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
