/*
 * Holds one app-wide MonteConfiguration and ServiceConfiguration in static fields and serves
 * values derived from them: shared preferences, fonts and storage folders. setConfiguration must
 * run before any getter, since each getter reads configuration directly. The font getters load a
 * typeface from assets on first use and cache it back into the configuration object, so later
 * calls reuse it.
 */
package com.cyroza.monte.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.cyroza.monte.library.retrofit.ServiceConfiguration;

import java.io.File;

/**
 * Monte SDK
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Monte {

    public static MonteConfiguration configuration;
    public static ServiceConfiguration serviceConfiguration;

    public static void setConfiguration(MonteConfiguration configuration) {
        Monte.configuration = configuration;
    }

    public static void setServiceConfiguration(ServiceConfiguration serviceConfiguration) {
        Monte.serviceConfiguration = serviceConfiguration;
    }

    public static SharedPreferences getSharedPreferences() {
        return configuration.sharedPreferences;
    }

    // Without a configured path, the platform default is returned and nothing is cached. With a
    // path, the asset is read only once, so the given context matters only on that first call.
    public static Typeface getDefaultFont(Context context) {
        if (configuration.defaultFontFilePath == null) {
            return Typeface.DEFAULT;
        } else {
            if (configuration.defaultTypeface == null) {
                configuration.defaultTypeface = Typeface.createFromAsset(context.getAssets(), configuration.defaultFontFilePath);
            }
            return configuration.defaultTypeface;
        }
    }

    public static Typeface getBoldFont(Context context) {
        if (configuration.boldFontFilePath == null) {
            return Typeface.DEFAULT_BOLD;
        } else {
            if (configuration.boldTypeface == null) {
                configuration.boldTypeface = Typeface.createFromAsset(context.getAssets(), configuration.boldFontFilePath);
            }
            return configuration.boldTypeface;
        }
    }

    // Appends a separator and creates the folder if it is absent; mkdir makes only the last
    // directory level. With directory /data/files this returns /data/files/.
    public static String getStoragePath() {
        String path = configuration.directory.getPath() + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    // With name img this returns /data/files/img/, after getStoragePath has first made sure the
    // base folder exists.
    public static String getStoragePath(String name) {
        String path = getStoragePath() + name + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }
}
