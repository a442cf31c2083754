// Stand-in for Realm's io.realm.internal.SyncObjectServerFacade: hands back the Context given to Realm.init (Realm's native core can't load on a desktop JVM).
package io.realm.internal;

import android.content.Context;

public class SyncObjectServerFacade {
    private static volatile Context applicationContext;

    // Called by Realm.init.
    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
