/*
 * Downloads an APK file into the public Downloads folder through the system DownloadManager when
 * the service is started. onHandleIntent first broadcasts APK_FILE_PROGRESS, then removes any
 * earlier copy at the same path. It then enqueues a single request and returns, and the transfer
 * itself goes on inside DownloadManager.
 */
package com.prisatia.player.media.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

public class APKDownloadIntentService extends IntentService {
    private DownloadManager mDownloadManager;
    public APKDownloadIntentService() {
        super("APKDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("APK_FILE_PROGRESS"));
        mDownloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        String Location = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS)+"/";
        File DownFile = new File(Location, "rdapp.apk");
        // An earlier copy is deleted so the new download lands at the same fixed file name.
        if(DownFile.exists()) {
            DownFile.delete();
        }

        DownloadManager.Request req = new DownloadManager.Request(Uri.parse("https://player.example/rdapp.apk"));
        req.setTitle("Prisatia Player 파일 다운")
                .setDescription("다운로드중이니 기려주시길 바랍니다.")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(DownFile))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);
        // The returned download id is not kept, so this service cannot query or cancel the
        // transfer later; the system shows a notification when it completes.
        mDownloadManager.enqueue(req);
    }

}
