/*
 * Downloads a queue of remote files, each named by a route string, one at a time into an internal
 * directory, and reports each outcome to a listener. start checks the network, prepares the
 * directory and calls next, which picks one queued route. download then reuses an existing local
 * file or runs a downloadTask on the thread pool; that task fetches the file through the service
 * and writes it through a temporary file. Every outcome goes through downloadController, which
 * notifies the listener and posts a message to downloadHandler. After a completion the handler
 * removes the route and calls next again, and an empty queue triggers cleanup of files not stamped
 * with the current run's day.
 */
package com.prisatia.player.media.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.IOUtils;
import com.cyroza.monte.library.utils.MonteException;
import com.cyroza.monte.library.utils.MonteRunnable;
import com.cyroza.monte.library.utils.MonteUtils;
import com.cyroza.monte.library.utils.ThreadPool;
import com.prisatia.player.R;
import com.prisatia.player.media.service.NetworkConnectionCheck;
import com.prisatia.player.retrofit.PrisatiaService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CMDownloader {

    public static final String DIR_NAME = "cm";

    /**
     * Message codes posted to downloadHandler. Each one returns the status to STOP; only
     * DOWNLOAD_NEXT also removes the current route and continues the queue.
     */
    private static final int DOWNLOAD_CANCEL = -1;
    private static final int DOWNLOAD_NEXT = 1;
    private static final int DOWNLOAD_EXCEPTION = 0;

    /** Media file service */
    private static PrisatiaService service;

    /**
     * Static, so all instances share the pool and service assigned by the most recent constructor.
     */
    private static ThreadPool threadPool;

    private DownloadListener downloadListener;

    /**
     * Queue of pending routes. Each key maps to itself, so put ignores duplicates. Entries leave
     * only through DOWNLOAD_NEXT or clear.
     */
    private HashMap<String, String> map = new HashMap<>();

    private String currentItem = null;

    /**
     * STOP means no route is in progress. next starts work only from STOP, so one download runs at
     * a time.
     */
    private DOWNLOAD_STATUS currentStatus = DOWNLOAD_STATUS.STOP;

    /**
     * downloadTask checks this before it requests a file and after each chunk it reads. start
     * resets it.
     */
    private boolean isCancelled = false;


    private Context mContext;
    /**
     * Millisecond stamp set by checkDirectory during start. Files that are reused or written get
     * this as their last-modified time, so deleteNotUsedFiles keeps them.
     */
    private long today = 0;

    /**
     * Setup errors are printed rather than thrown to the caller.
     */
    public CMDownloader(Context context, DownloadListener listener) {

        try {

            threadPool = new ThreadPool(1, 3, 3);

            service = (PrisatiaService) Monte.serviceConfiguration.mainService.get();

            mContext = context;
            downloadListener = listener;
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void setDownloadListener(final DownloadListener listener) {


        downloadListener = listener;

    }

    /**
     * Routes should be queued with put before this call; with an empty queue, next goes straight
     * to cleanup. A missing connection is reported through onException with a null route, which
     * only resets the status.
     */
    public void start() {

        isCancelled = false;

        try {

            if (!NetworkConnectionCheck.isNetworkConnected(mContext)) {
                throw new MonteException(mContext.getString(R.string.wor_msg_no_internet_connection));
            }

            checkDirectory();
            next();
        } catch (Throwable e) {


            e.printStackTrace();

            downloadController.onException(null, e);
        }

    }

    public void put(String item) {

        if (!map.containsKey(item)) {

            map.put(item, item);
        }

    }

    /**
     * When idle, the cancellation is reported at once with a null route. While a download runs,
     * downloadTask picks up the flag instead.
     */
    public void cancel() {

        isCancelled = true;

        if (currentStatus == DOWNLOAD_STATUS.STOP) {

            downloadController.onCancelled(null);

        }
    }

    /**
     * Drops all queued routes and returns to idle. download calls this when the connection is
     * lost, so the whole queue is discarded.
     */
    public void clear() {

        map.clear();
        currentStatus = DOWNLOAD_STATUS.STOP;
        currentItem = null;

    }

    enum DOWNLOAD_STATUS {
        START, STOP,
    }

    private void next() {


        // Holds the map lock while choosing a route. HashMap iteration order is unspecified, so
        // routes are not necessarily taken in the order they were put.
        synchronized (map) {

            if (currentStatus == DOWNLOAD_STATUS.STOP) {

                if (map.size() > 0) {

                    currentStatus = DOWNLOAD_STATUS.START;

                    currentItem = map.get(map.keySet().iterator().next());

                    if (currentItem != null) {

                        download();

                    }

                } else {

                    // when downloading is completed, delete not using file
                    deleteNotUsedFiles();

                }
            }
        }
    }

    /**
     * Uses the currentItem chosen by next. An existing local file completes at once through
     * onCompleted, whose DOWNLOAD_NEXT message moves on to the following route.
     */
    private void download() {

        if (currentItem != null) {
            if (!NetworkConnectionCheck.isNetworkConnected(mContext)) {
                if (downloadController != null) {
                    downloadController.onException(currentItem, new MonteException(mContext.getString(R.string.wor_msg_no_internet_connection)));
                }
                this.clear();
                // 인터넷 연결 해제 후 다운로드 실패 시 전체 클리어
            } else {
                String path = checkFileExist(currentItem);

                if (path != null) {

                    downloadController.onCompleted(currentItem, path);

                } else {
                    // start downloading
                    try {
                        threadPool.execute(new downloadTask(currentItem));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Records the stamp used for this run and creates the cache directory if it is absent. start
     * calls this before next, so both are ready before any file is checked or written.
     */
    private void checkDirectory() {

        Calendar mTodate = Calendar.getInstance();
        mTodate.setTimeInMillis(System.currentTimeMillis());

        today = System.currentTimeMillis();

        File cm = MonteUtils.getInstance().getInternalDir(mContext, DIR_NAME);

        if (cm.exists() == false) {

            cm.mkdir();
        }

    }


    /**
     * Deletes any file whose last-modified day of year, or year, is earlier than the stamp in
     * today. For example, when today falls on day 120, a file stamped on day 119 is deleted, while
     * a file reused or downloaded in this run was restamped and survives.
     */
    private void deleteNotUsedFiles() {

        File cm = MonteUtils.getInstance().getInternalDir(mContext, DIR_NAME);


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(today);


        Calendar fileCal = Calendar.getInstance();

        if (cm.exists()) {

            File files[] = cm.listFiles();

            for (File f : files) {

                fileCal.setTimeInMillis(f.lastModified());

                if (fileCal.get(Calendar.DAY_OF_YEAR) < cal.get(Calendar.DAY_OF_YEAR) ||
                    fileCal.get(Calendar.YEAR) < cal.get(Calendar.YEAR)) {

                    f.delete();


                }


            }
        }
    }

    /**
     * 파일이 존재하면 저장 경로를 반환한다.
     *
     * @param route
     * @return String
     */
    private String checkFileExist(String route) {

        File file = MonteUtils.getInstance().getInternalFile(mContext, DIR_NAME, route);

        if (file.exists()) {

            // Restamping marks the cached file as used, so deleteNotUsedFiles spares it.
            file.setLastModified(today);

            return file.getAbsolutePath();

        }

        return null;
    }

    public boolean isEmpty() {

        return map == null || map.size() == 0;
    }


    /**
     * Runs on the thread pool with the route as its single parameter. It only enqueues an
     * asynchronous request, so the pool thread returns before the response arrives.
     */
    private class downloadTask extends MonteRunnable {

        String route;

        public downloadTask(Object... params) {
            super(params);
        }

        @Override
        public void execute() {

            route = (String) params[0];

            if (isCancelled) {

                downloadController.onCancelled(route);

            } else {

                downloadController.onStarted(route);

                Call<ResponseBody> call = service.downloadFile(route);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // A non-successful response becomes an HttpException. A successful body is
                        // written to disk, and that method reports its own outcome.
                        if (response.isSuccessful()) {

                            writeResponseBodyToDisk(response.body());
                        } else {

                            downloadController.onException(route, new HttpException(response));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {


                        t.printStackTrace();

                        downloadController.onException(route, t);
                    }
                });
            }

        }

        /**
         * Write response data to file.
         *
         * @param body
         * @return boolean
         */
        private boolean writeResponseBodyToDisk(ResponseBody body) {

            // Writes into a temporary file and renames it to the route's cache path only after the
            // loop ends. This means the final path is created only by that rename.
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File file;
            File tempFile = null;

            try {

                if (isCancelled) {

                    downloadController.onCancelled(route);

                } else {


                    // 반환파일 이름 설정
                    file = MonteUtils.getInstance().getInternalFile(mContext, DIR_NAME, route);

                    // 임시파일 설정
                    tempFile = MonteUtils.getInstance().createTempFile(mContext, route);

                    outputStream = new FileOutputStream(tempFile);

                    // Reads in 1 MiB chunks. The loop stops at end of stream (-1) or when the
                    // current thread is interrupted, and a cancellation seen between chunks
                    // returns false.
                    byte[] buffer = new byte[1024 * 1024];


                    body.contentLength();

                    inputStream = body.byteStream();

                    while (!(Thread.currentThread().isInterrupted())) {

                        int read = inputStream.read(buffer, 0, buffer.length);

                        if (read == -1) {

                            break;
                        }

                        if (isCancelled) {

                            downloadController.onCancelled(route);
                            return false;

                        }

                        outputStream.write(buffer, 0, read);
                    }

                    // 마지막에서 출력
                    outputStream.flush();

                    // Cancellation is checked again after flushing, so a cancel that arrives
                    // during the last chunk discards the temporary file.
                    if (isCancelled) {

                        tempFile.delete();

                        downloadController.onCancelled(route);
                    } else {
                        // The return value reflects whether the rename succeeded; a failed one is
                        // reported as an exception. Stamping with today keeps the new file from
                        // being cleaned up.
                        boolean complete = tempFile.renameTo(file);
                        if (!complete) throw new IOException("rename failed: " + route);
                        file.setLastModified(today);

                        downloadController.onCompleted(route, file.getAbsolutePath());

                        return complete;
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

                downloadController.onException(route, e);

            } finally {

                // Runs on every path, including cancellation and errors, and releases both streams
                // and the response body.
                IOUtils.closeSilently(outputStream);
                IOUtils.closeSilently(inputStream);
                body.close();
            }

            // Reached after any cancellation or exception. Only a successful rename returns true.
            return false;
        }

    }

    /**
     * Internal hub for outcomes. Each callback forwards to the optional public listener and then
     * drives the queue by posting to downloadHandler.
     */
    private interface DownloadController {

        void onStarted(String route);

        void onCompleted(String route, String localPath);

        void onException(String route, Throwable t);

        void onCancelled(String route);

    }

    public interface DownloadListener {
        void onStarted(String route);

        void onCompleted(String route, String localPath);

        void onException(String route, Throwable t);

        void onCancelled(String route);
    }

    /**
     * Runs on the main looper, so the state changes made here happen on that thread. After a
     * cancel or exception the route stays in the map, and the next call to start picks from the
     * queue again.
     */
    Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_NEXT) {
                currentStatus = DOWNLOAD_STATUS.STOP;

                if (currentItem != null) {
                    map.remove(currentItem);
                }

                currentItem = null;

                next();
            } else if (msg.what == DOWNLOAD_CANCEL) {
                currentStatus = DOWNLOAD_STATUS.STOP;

                currentItem = null;
            } else if (msg.what == DOWNLOAD_EXCEPTION) {
                currentStatus = DOWNLOAD_STATUS.STOP;

                currentItem = null;
            }
        }
    };

    DownloadController downloadController = new DownloadController() {
        @Override
        public void onStarted(String route) {
            if (downloadListener != null) {
                downloadListener.onStarted(route);
            }
        }

        @Override
        public void onCompleted(String route, String localPath) {
            if (downloadListener != null) {
                downloadListener.onCompleted(route, localPath);
            }

            // Posting instead of calling next directly lets the queue advance on the main thread
            // after the current callback returns.
            downloadHandler.sendEmptyMessage(DOWNLOAD_NEXT);
        }

        @Override
        public void onException(String route, Throwable t) {
            if (downloadListener != null) {
                downloadListener.onException(route, t);
            }

            downloadHandler.sendEmptyMessage(DOWNLOAD_EXCEPTION);

        }

        @Override
        public void onCancelled(String route) {
            if (downloadListener != null) {
                downloadListener.onCancelled(route);
            }

            downloadHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
        }

    };
}
