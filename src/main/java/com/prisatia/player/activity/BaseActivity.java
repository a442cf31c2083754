/*
 * Base for the app's activities that shows and hides a per-activity PrisatiaProgressDialog in
 * answer to local broadcasts. Each instance registers its own receiver in onCreate and removes it
 * in onDestroy, so every live activity, paused ones included, receives "PROGRESS_SHOW" (with a
 * "message" extra) and "PROGRESS_HIDE". isPaused and the teardown in onPause limit the dialog to
 * the resumed activity: a paused activity drops show requests and discards its dialog.
 */
package com.prisatia.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prisatia.player.widget.PrisatiaProgressDialog;

public class BaseActivity extends AppCompatActivity {

    private ProgressBarReceiver progressBarReceiver;
    private PrisatiaProgressDialog progressDialog;


    /**
     * Package-private; set by onPause and onResume and read by showProgressDialog.
     */
    boolean isPaused = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("xxx", "111");
        registerProgressBarReceiver();
    }



    @Override
    protected void onDestroy() {
        unregisterProgressBarReceiver();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;


    }



    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Dismissing and dropping the dialog on pause means the next show after resume builds a
        // fresh one bound to this activity.
        hideProgressDialog();
        progressDialog = null;
    }



    /**
     * 로딩 다이얼로그 띄우기
     *
     * @param message - 다이얼로그에 표시할 텍스트
     */
    private void showProgressDialog(String message) {
        // Errors from building or showing the dialog are printed and swallowed, so a broadcast
        // cannot crash the activity.
        try {
            // Show requests that arrive while paused are ignored, not queued. The flag clears in
            // onResume.
            if (!isPaused) {
                if (progressDialog == null)
                    progressDialog = new PrisatiaProgressDialog(this);

                if (!progressDialog.isShowing())
                    progressDialog.show(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 로딩 다이얼로그 감추기
     */
    private void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null guard prevents a second registration. LocalBroadcastManager delivers only
     * broadcasts sent inside this process.
     */
    private void registerProgressBarReceiver() {
        if (progressBarReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PROGRESS_SHOW");
            intentFilter.addAction("PROGRESS_HIDE");

            progressBarReceiver = new ProgressBarReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(progressBarReceiver, intentFilter);
        }
    }

    /**
     * Runs in onDestroy; without it LocalBroadcastManager would keep the destroyed activity
     * reachable through the inner receiver.
     */
    private void unregisterProgressBarReceiver() {
        if (progressBarReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressBarReceiver);
    }

    /**
     * Inner class so it can call this activity's private dialog methods. A SHOW broadcast with no
     * "message" extra passes null to show.
     */
    private class ProgressBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("PROGRESS_SHOW".equals(action)) {
                String message = intent.getStringExtra("message");
                showProgressDialog(message);
            } else if ("PROGRESS_HIDE".equals(action)) {
                hideProgressDialog();
            }
        }
    }

}
