/*
 * call performs no work, execute passes the viewer an empty string, errors go to the viewer with a
 * toast, and onCompleted toasts the result message of the inherited response.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;

public class MemberSearchExecutor extends AbstractMainExecutor<Object, String, String> {
    private String search_id;

    public MemberSearchExecutor(Context context, Viewer<String> viewer) {
        super(context, viewer);
    }

    @Override
    public void call(String... params) {

    }

    @Override
    public void execute(Object data) {
        if(viewer != null) {
            viewer.applyData("");
        }
    }

    @Override
    public void onException(final Throwable e, boolean noneed) {
        if(viewer != null)
            viewer.onException(e);
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {
        // The toast text comes from the inherited response field's result, which must be set
        // before completion.
        Toast.makeText(context, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
    }
}
