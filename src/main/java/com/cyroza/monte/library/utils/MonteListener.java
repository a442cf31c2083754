/*
 * Callbacks for work that reports its start, its success with any results, or its failure with the
 * exception and any results.
 */
package com.cyroza.monte.library.utils;

public interface MonteListener {

    void onStarted();

    void onCompleted(Object... results);

    void onException(Throwable exception, Object... results);

}
