/*
 * Lazily creates one process-wide ExoPlayer SimpleCache under the app's cache directory, evicting
 * least-recently-used content beyond CACHE_SIZE, and returns that same instance on every later
 * call.
 */
package com.prisatia.player.media.util;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.prisatia.player.data.Prisatia;

import java.io.File;

import javax.annotation.Nullable;

public class PlayerCache {

    @Nullable private static SimpleCache cache;

    public static SimpleCache getInstance(Context context) {
        if (cache == null) {
            cache =
                    new SimpleCache(
                            new File(context.getApplicationContext().getCacheDir(), Prisatia.PLAYER_SETTING.CACHE_DIR),
                            new LeastRecentlyUsedCacheEvictor(Prisatia.PLAYER_SETTING.CACHE_SIZE),
                            new StandaloneDatabaseProvider(context));
        }
        return cache;
    }
}
