/*
 * A lazily created singleton of stateless helpers. It looks up resource ids by name, classifies
 * media by path, makes UUIDs and file extensions, deletes files recursively, converts between
 * units, ellipsizes text, wraps drawables in ripples and writes bytes to files. It also builds
 * cache, internal and external file paths from the last path segment of a URL. The methods share
 * no state and can be called in any order.
 */
package com.cyroza.monte.library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MonteUtils {

    private static MonteUtils instance;

    /**
     * Not synchronized: two threads racing here may each create an instance, which does no harm
     * because the class holds no state.
     */
    public static MonteUtils getInstance() {
        if (instance == null) {
            instance = new MonteUtils();
        }
        return instance;
    }

    public int getResourceId(Context context, String name, String type) {
        // A null name gives 0, the same value getIdentifier returns when nothing matches, so
        // callers such as MonteException treat it as "not found"; -1 comes back only when the
        // lookup throws.
        if (name == null) {
            return 0;
        }
        return getResourceId(context, name, type, context.getPackageName());
    }

    public int getResourceId(Context context, String name, String type, String packageName) {
        try {
            return context.getResources().getIdentifier(name, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        // The check is purely textual and ignores case: a path ending in .mp4, or containing
        // "video" anywhere, such as "video/webm", counts.
        return path.toLowerCase().endsWith(".mp4") || path.toLowerCase().contains("video") ? true : false;
    }

    public boolean isAudio(String path) {
        if (path == null) {
            return false;
        }
        return path.toLowerCase().endsWith(".mp3") || path.toLowerCase().contains("audio") ? true : false;
    }

    public String getUUID() {
        String uuid = UUID.randomUUID().toString();
        // Removing the dashes leaves the 32 hex digits of a random UUID.
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    /**
     * Returns a file extension, not a MIME type. For a content URI it maps the resolver's MIME
     * type to its extension; for any other URI it takes the extension from the path.
     */
    public String getMimeType(Context context, Uri uri) {
        if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
    }

    public boolean deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            Log.d("MonteUtils", "________________ deleteFile :: path = " + filePath + " --> exists =" + file.exists() + (file.exists() ? ", isDirectory = " + file.isDirectory() : ""));
            if (file.exists()) {
                if (file.isDirectory()) {
                    // Children go first because File.delete removes a directory only when it is
                    // empty.
                    File[] files = file.listFiles();
                    for (File f : files) {
                        deleteFile(f.getAbsolutePath());
                    }
                }
                boolean result = file.delete();
                Log.d("MonteUtils", "________________ deleteFile :: path = " + filePath + " result = " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false whatever happens; the real outcome of each delete appears only in the log.
        return false;
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest value: 101 px at density 3 is 33.67,
        // plus 0.5 is 34.17, so 34 dp.
        int dp = (int) (px / displayMetrics.density + 0.5);
        return dp;
    }

    public Point getDisplayPixelSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        return point;
    }

    //density = dpi / 160
    public int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies by the density and the cast truncates: 11 dp at density 1.5 is
        // 16.5, so 16 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    public String stringEllipsize(String str, TextPaint textPaint, int width) {
        if (str == null) {
            return "";
        }

        // breakText counts how many characters fit in width. When fewer than all of them fit,
        // those are kept and "..." is added, so the result can be wider than width by the
        // ellipsis.
        int count = textPaint.breakText(str, true, width, null);
        if (count < str.length()) {
            return str.substring(0, count) + "...";
        } else {
            return str;
        }
    }


    public RippleDrawable getRippleDrawable(int rippleColor, Drawable drawable) {
        Rect bounds = drawable.getBounds();

        // The same drawable serves as content and as mask, so the ripple is clipped to its shape;
        // copying the bounds keeps the ripple where the original was laid out.
        RippleDrawable rippledDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, drawable);
        rippledDrawable.setBounds(bounds);

        return rippledDrawable;
    }

    public void writeFile(byte[] data, String name) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(name);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally even when the write fails; errors are printed, not
            // thrown, so callers cannot tell whether the data reached the file.
            IOUtils.closeSilently(fos);
        }
    }

    public void writeFile(byte[] data, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(fos);
        }
    }

    public File getTempFile(Context context, String url) {
        File file = null;

        try {
            // Reuses a cache file named after the URL's last segment if one exists. Otherwise it
            // creates a temp file that uses the segment as a prefix with a random part added, so
            // the new file's name differs from the one checked. An IOException gives null.
            String fileName = Uri.parse(url).getLastPathSegment();
            file = new File(context.getCacheDir(), fileName);

            if (!file.exists()) {
                file = File.createTempFile(fileName, null, context.getCacheDir());
            }
        } catch (IOException e) {
        }
        return file;
    }

    public File createTempFile(Context context, String url) {
        File file = null;

        try {
            // Always creates a new file with a random part and the default ".tmp" suffix; an
            // IOException gives null.
            file = File.createTempFile(Uri.parse(url).getLastPathSegment(), null, context.getCacheDir());
        } catch (IOException e) {
        }
        return file;
    }

    public File getInternalDir(Context context, String dirName) {
        return new File(context.getFilesDir() + File.separator + dirName);
    }

    public File getInternalFile(Context context, String folderName, String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        // Only builds the path; the folder is not created here.
        File dir = new File(context.getFilesDir() + File.separator + folderName);

        return new File(dir, fileName);
    }

    public File getInternalFile(Context context, String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        return new File(context.getFilesDir(), fileName);
    }

    public File getExternalFile(Context context, String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        // Points into the app's own Downloads directory under external files; nothing is created
        // here.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, fileName);
    }
}
