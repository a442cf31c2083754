/*
 * Carries the settings that Monte reads: storage folder, font asset paths, base screen size,
 * default font size and color, and shared preferences. The fields are public and mutable. Builder
 * creates one instance, fills defaults from a Context, and lets chained setters override single
 * fields; build hands back that same instance. The two Typeface fields start null and act as
 * caches that Monte's font getters fill.
 */
package com.cyroza.monte.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MonteConfiguration {
    private static final String TAG = "MonteConfiguration";

    public File directory;
    public String defaultFontFilePath;
    public String boldFontFilePath;
    public String assetFilePath;
    public float baseWidth;
    public float baseHeight;
    public int defaultFontPixelSize;
    public int defaultFontColor;
    public SharedPreferences sharedPreferences;

    // Cached typefaces; while they are null, Monte loads from the matching font path on the next
    // request.
    public Typeface defaultTypeface;
    public Typeface boldTypeface;

    public MonteConfiguration() {

    }

    @Override
    public String toString() {
        return "MonteConfiguration{" +
                "directory=" + directory +
                ", defaultFontFilePath='" + defaultFontFilePath + '\'' +
                ", boldFontFilePath='" + boldFontFilePath + '\'' +
                ", assetFilePath='" + assetFilePath + '\'' +
                ", baseWidth=" + baseWidth +
                ", baseHeight=" + baseHeight +
                ", defaultFontPixelSize=" + defaultFontPixelSize +
                ", defaultFontColor=" + defaultFontColor +
                ", sharedPreferences=" + sharedPreferences +
                ", defaultTypeface=" + defaultTypeface +
                ", boldTypeface=" + boldTypeface +
                '}';
    }

    // Every setter changes the one shared instance and returns the builder. build may therefore be
    // called repeatedly and returns the same object each time, and setters called after build
    // still change it.
    public static class Builder {
        private MonteConfiguration monteConfiguration;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
            this.monteConfiguration = new MonteConfiguration();
            initializeBuilder(context);
        }

        /**
         * Assigns the defaults in order inside one try. If a Context call throws, the stack trace
         * is printed, the later assignments are skipped, and those fields keep their Java defaults
         * (null or 0).
         */
        private void initializeBuilder(Context context) {
            try {
                // The preference file is named after the app package and opened in private mode.
                monteConfiguration.sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

                monteConfiguration.directory = context.getFilesDir();

                // The base size defaults to 1920 by 1200 unless setBaseWidth or setBaseHeight
                // overrides it.
                monteConfiguration.baseWidth = 1920;
                monteConfiguration.baseHeight = 1200;

                monteConfiguration.assetFilePath = null;

                monteConfiguration.defaultFontFilePath = null;
                monteConfiguration.boldFontFilePath = null;

                monteConfiguration.defaultTypeface = null;
                monteConfiguration.boldTypeface = null;

                monteConfiguration.defaultFontPixelSize = 0;
                monteConfiguration.defaultFontColor = 0;

                Log.d(TAG, "initializeBuilder : " + monteConfiguration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the app files folder that Monte.getStoragePath builds its paths on.
         */
        public Builder setDirectory(File directory) {
            monteConfiguration.directory = directory;
            return this;
        }

        /**
         * A non-null path makes Monte load this asset instead of the platform default typeface; it
         * does not clear a typeface that is already cached.
         */
        public Builder setDefaultFontFilePath(String defaultFontFilePath) {
            monteConfiguration.defaultFontFilePath = defaultFontFilePath;
            return this;
        }

        public Builder setBoldFontFilePath(String boldFontFilePath) {
            monteConfiguration.boldFontFilePath = boldFontFilePath;
            return this;
        }

        public Builder setAssetFilePath(String assetFilePath) {
            monteConfiguration.assetFilePath = assetFilePath;
            return this;
        }

        public Builder setBaseWidth(float baseWidth) {
            monteConfiguration.baseWidth = baseWidth;
            return this;
        }

        public Builder setBaseHeight(float baseHeight) {
            monteConfiguration.baseHeight = baseHeight;
            return this;
        }

        public Builder setDefaultFontPixelSize(int defaultFontPixelSize) {
            monteConfiguration.defaultFontPixelSize = defaultFontPixelSize;
            return this;
        }

        public Builder setDefaultFontColor(int defaultFontColor) {
            monteConfiguration.defaultFontColor = defaultFontColor;
            return this;
        }

        public Builder setSharedPreferences(SharedPreferences sharedPreferences) {
            monteConfiguration.sharedPreferences = sharedPreferences;
            return this;
        }

        public MonteConfiguration build() {
            Log.d(TAG, "build : " + monteConfiguration);
            return monteConfiguration;
        }
    }

}
