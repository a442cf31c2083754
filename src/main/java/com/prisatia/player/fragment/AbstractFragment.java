/*
 * Base for the app's fragments. onCreate reads the ACTION_IDS string array from the arguments and
 * registers a local broadcast receiver for those actions, passing each match to
 * onLocalBroadcastReceive. onDestroy unregisters that receiver. onActivityCreated calls initUI and
 * then request, always in that order. The progress methods only send PROGRESS_SHOW or
 * PROGRESS_HIDE local broadcasts for some other receiver to handle.
 */
package com.prisatia.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class AbstractFragment extends Fragment {
    protected static final String ACTION_IDS = "ACTION_IDS";

    private LocalBroadcastReceiver localBroadcastReceiver = null;
    /**
     * When the arguments hold no action array this stays null, and no receiver is registered.
     */
    protected String[] action_ids = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        action_ids = getArguments().getStringArray(ACTION_IDS);

        registerBroadcastReceiver();
    }


    @Override
    public void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUI runs first so that request() finds the views and layout managers already set up.
        initUI();
        request();
    }


    protected abstract void initUI();
    protected abstract void request();
    protected abstract void onLocalBroadcastReceive(Context context, Intent _intent);


    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent _intent) {
            onLocalBroadcastReceive(context, _intent);
        }
    }


    public void showProgressDialog(String message) {
        try {
            Intent i = new Intent("PROGRESS_SHOW");
            i.putExtra("message", message);
            // Any exception while sending is printed, and the broadcast is dropped rather than
            // crashing the caller.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void hideProgressDialog() {
        try {
            Intent i = new Intent("PROGRESS_HIDE");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void registerBroadcastReceiver() {
        // The null check on the receiver stops a second registration from stacking a duplicate
        // receiver for the same actions.
        if (action_ids != null && localBroadcastReceiver == null) {
            IntentFilter filter = new IntentFilter();
            for(String filter_element: action_ids) {
                filter.addAction(filter_element);
            }
            localBroadcastReceiver = new LocalBroadcastReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(localBroadcastReceiver, filter);
        }
    }


    private void unregisterBroadcastReceiver() {
        if (localBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
    }
}
