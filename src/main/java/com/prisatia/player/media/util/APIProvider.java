/*
 * Chooses the API host the app talks to and installs Retrofit main and log services for it into
 * the shared Monte service configuration. callAPI fetches a newline-separated host list from a CDN
 * URL, picks a random entry and configures it through setApiConfiguration; on fetch failure or an
 * empty list, setFallbackAPI configures a fixed host and sets currentIdx to -1. All selection
 * state is static and shared across instances, and each constructor overwrites context. Callers
 * report failures through errorPlus, which after repeated errors drops the current host and
 * switches to another, or to the fallback once the list is empty. viewer.applyData(null) signals
 * completion after either outcome.
 */
package com.prisatia.player.media.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.RetrofitService;
import com.cyroza.monte.library.retrofit.ServiceConfiguration;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.retrofit.CDNService;
import com.prisatia.player.retrofit.LogService;
import com.prisatia.player.retrofit.PrisatiaService;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIProvider {
    private static String baseUrlAPIList = "https://cdn.player.example/";
    private static String baseUrlLog = "https://log.player.example/";
    private static List<String> apiList;
    private static int currentIdx;
    /**
     * errCount is post-incremented and compared with errMax, so errorPlus acts on the third call
     * (count 2 >= 2), then resets to 0 when switching hosts.
     */
    private static int errCount =0 , errMax =2;

    protected static Context context;
    protected Viewer<Result> viewer = null;

    public APIProvider(Context context, Viewer<Result> viewer) {
        // Static field set through an instance: the most recent constructor's context is used by
        // all static methods.
        this.context = context;
        this.viewer = viewer;
    }

    public void callAPI()
    {
        // The list URL comes from the CDN_URL preference, defaulting to baseUrlAPIList.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Monte.getSharedPreferences().getString(Prisatia.PREF.CDN_URL, baseUrlAPIList))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build();
        CDNService service = retrofit.create(CDNService.class);

        // Request runs on the io scheduler and results are delivered on the main thread.
        service.APIList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        setFallbackAPI();
                        viewer.applyData(null);
                    }

                    @Override
                    public void onSuccess(String apilist) {
                        // String.split drops trailing empty strings, so "a/\nb/\n" gives two
                        // entries, while an empty body gives one empty entry.
                        apiList = new ArrayList <String>(Arrays.asList(apilist.split("\n")));
                        if(apilist == null || apilist.isEmpty() || apiList == null || apiList.size()<1)
                            setFallbackAPI();
                        else{
                            // A random entry is picked; if it is empty it is removed and the entry
                            // that shifts into the same index is configured instead.
                            currentIdx = new Random().nextInt(apiList.size());

                            if(apiList.get(currentIdx).equals("")) removeApi(currentIdx);
                            setApiConfiguration(apiList.get(currentIdx));
                        }

                        viewer.applyData(null);

                    }
                });
    }

    private static void setApiConfiguration(String apihost)
    {
        // A blank host (after trimming) is discarded through changeAPI, which removes it and picks
        // another.
        if(apihost.trim().equals(""))
        {

            changeAPI(); return;
        }

        String host = "https://" + apihost;

        Log.e("BaseUrl", "serverUrl = " + host);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build();
        PrisatiaService service = retrofit.create(PrisatiaService.class);
        RetrofitService mainService = new RetrofitService();
        mainService.set(service);

        // Log host comes from the LOG_URL preference, defaulting to baseUrlLog.
        String logHost = Monte.getSharedPreferences().getString(Prisatia.PREF.LOG_URL, baseUrlLog);
        Retrofit logretrofit = new Retrofit.Builder()
                .baseUrl(logHost)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build();
        LogService logService = logretrofit.create(LogService.class);
        RetrofitService logServiceHolder = new RetrofitService();
        logServiceHolder.set(logService);

        // Replaces the global configuration every time a host is chosen, including the fallback.
        Monte.setServiceConfiguration(
                new ServiceConfiguration.Builder(context)
                        .setMAIN_BASE_URL(host)
                        .setLOG_BASE_URL(logHost)
                        .setMainService(mainService)
                        .setLogService(logServiceHolder)
                        .build());

    }
    public static void errorPlus(){
        if(errCount++ >= errMax){
            // currentIdx >= 0 means a list host is in use; -1 means the fallback already failed,
            // and since errCount is not reset there, each later call shows the toast again.
            if(currentIdx >= 0){
                new ErrorLogExecutor(context).call("CON_NOT_CONNECTION_API", "Can not connection api '" + apiList.get(currentIdx) + "'" , ErrorLogExecutor.FLAG.INVISIBLE);
                changeAPI();
                errCount = 0;
            } else {
                new ErrorLogExecutor(context).call("CON_NOT_CONNECTION_FALLBACK_API", "Fallback API is not connection", ErrorLogExecutor.FLAG.INVISIBLE);
                Toast.makeText(context, "네트워크 상태가 불안정합니다.\n네트워크 상태를 확인해 주시길 바랍니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void removeApi(int idx){
        apiList.remove(idx);
    }

    private static void changeAPI(){
        // The failing host is removed before choosing, so it cannot be picked again.
        removeApi(currentIdx);
        if(apiList == null || apiList.size() < 1){
            setFallbackAPI();
            currentIdx = -1;
        }else{
            currentIdx = new Random().nextInt(apiList.size());
            setApiConfiguration(apiList.get(currentIdx));
        }
    }

    public static void setFallbackAPI()
    {
        // -1 marks that the fallback API is in use
        currentIdx = -1;
        setApiConfiguration("fallbackapi.player.example/");
    }
}
