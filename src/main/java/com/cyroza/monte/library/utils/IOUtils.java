package com.cyroza.monte.library.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes without throwing. A null closeable is ignored.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
