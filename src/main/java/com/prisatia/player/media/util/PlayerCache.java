package com.prisatia.player.media.util;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import javax.annotation.Nullable;

public class PlayerCache {

    @Nullable private static SimpleCache cache;

    public static SimpleCache getInstance(Context context) {
        if (cache == null) {
            cache =
                    new SimpleCache(
                            new File(context.getApplicationContext().getCacheDir(), "player_cache"),
                            new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024),//100M
                            new StandaloneDatabaseProvider(context));
        }
        return cache;
    }
}
