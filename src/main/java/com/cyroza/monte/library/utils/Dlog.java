/*
 * Logs under the fixed tag "Dlog" at the five levels, putting the class and method name of the
 * code that called the level method in front of each message.
 */
package com.cyroza.monte.library.utils;

import android.util.Log;

public class Dlog {

    public static final void e(String message) {
        Log.e("Dlog", buildLogMsg(message));
    }

    public static final void w(String message) {
        Log.w("Dlog", buildLogMsg(message));
    }

    public static final void i(String message) {
        Log.i("Dlog", buildLogMsg(message));
    }

    public static final void d(String message) {
        Log.d("Dlog", buildLogMsg(message));
    }

    public static final void v(String message) {
        Log.v("Dlog", buildLogMsg(message));
    }

    public static String buildLogMsg(String message) {
        // Index 4 skips the stack-trace frames, buildLogMsg and the level method to reach their
        // caller. Calling buildLogMsg directly, or through another wrapper, shifts the frames and
        // names the wrong method.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(ste.getClassName());
        sb.append(" --> ");
        sb.append(ste.getMethodName());
        sb.append("] ");

        sb.append(message);

        return sb.toString();
    }
}
