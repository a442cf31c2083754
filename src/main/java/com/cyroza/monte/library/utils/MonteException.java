/*
 * An exception whose message can be looked up from a string resource named after an error code.
 */
package com.cyroza.monte.library.utils;

import android.content.Context;

import com.cyroza.monte.library.R;

public class MonteException extends Exception {

    public MonteException(String message) {
        super(message);
    }

    public MonteException(Context context, String errorCode) {
        this(getResponseDesc(context, errorCode));
    }

    public static String getResponseDesc(Context context, String errorCode) {
        if (errorCode == null)
            return "";

        int resourceId = MonteUtils.getInstance().getResourceId(context, errorCode, "string");

        // An unknown code gives id 0 and falls back to the generic unexpected-error string; a null
        // code gives an empty message instead.
        if (resourceId == 0)
            resourceId = R.string.error_unexpected;

        return context.getString(resourceId);
    }
}
