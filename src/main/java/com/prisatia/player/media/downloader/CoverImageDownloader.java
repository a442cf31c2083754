package com.prisatia.player.media.downloader;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.IOUtils;
import com.prisatia.player.retrofit.PrisatiaService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * Downloads one file (the cover image) to a local path. The download starts on an io thread as
 * soon as downloadStreammingFile is called, and the listener is called on that thread.
 */
public class CoverImageDownloader {

    public CoverImageDownloader() {
    }

    /**
     * Starts the download and returns it. The returned observable is cached, so subscribing to it
     * only reports the result and does not download again.
     */
    public Observable<ResponseBody> downloadStreammingFile(String url, final String localPath, final HttpDownloadListener listener) {
        Observable<ResponseBody> download;
        try {
            PrisatiaService service = (PrisatiaService) Monte.serviceConfiguration.mainService.get();
            download = service.downloadStreammingFile(url)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody body) throws Exception {
                            writeResponseBodyToDisk(body, localPath, listener);
                        }
                    })
                    .cache();
        } catch (Exception e) {
            download = Observable.error(e);
        }

        download.subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                listener.update(-1, 0, false, true);
            }

            @Override
            public void onComplete() {
            }
        });
        return download;
    }

    /**
     * Writes to a temp file next to localPath and renames it at the end, so localPath never holds
     * a partial image. Throws on any failure.
     */
    private void writeResponseBodyToDisk(ResponseBody body, String localPath, HttpDownloadListener listener) throws IOException {
        File file = new File(localPath);
        File tempFile = new File(localPath + ".tmp");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean complete = false;

        try {
            long contentLength = body.contentLength();
            long readBytes = 0;
            byte[] buffer = new byte[8 * 1024];

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(tempFile);

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                readBytes += read;
                listener.update(contentLength, readBytes, false, false);
            }
            outputStream.flush();
            IOUtils.closeSilently(outputStream);
            outputStream = null;

            if (!tempFile.renameTo(file)) {
                throw new IOException("rename failed: " + localPath);
            }
            complete = true;
            listener.update(contentLength, readBytes, true, false);
        } finally {
            IOUtils.closeSilently(outputStream);
            IOUtils.closeSilently(inputStream);
            body.close();
            if (!complete) {
                tempFile.delete();
            }
        }
    }

    /**
     * contentLength is the total length from Content-Length (-1 when unknown, or on errors
     * before the body). Ends with done=true, or isError=true on any failure.
     */
    public interface HttpDownloadListener {
        void update(long contentLength, long readBytes, boolean done, boolean isError);
    }
}
