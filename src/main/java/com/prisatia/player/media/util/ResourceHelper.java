/*
 * Reads a color attribute from the app's own theme. It builds a package context for the app,
 * applies the theme declared in its ApplicationInfo and resolves the one attribute.
 */
package com.prisatia.player.media.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;

public class ResourceHelper {

    /**
     * Returns the resolved color, or defaultColorValue when the theme lacks the attribute. If the
     * package lookup throws, the result stays 0 rather than the default.
     */
    public static int getThemeColor(Context context, int attr_id, int defaultColorValue) {
        int resultColorValue = 0;
        String packageName = context.getPackageName();
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, 0);
            packageContext.setTheme(applicationInfo.theme);
            Theme theme = packageContext.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(new int[] {attr_id});
            resultColorValue =  ta.getColor(0, defaultColorValue);
            ta.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultColorValue;
    }
}
