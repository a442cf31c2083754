/*
 * Sends an error report to the log service and, for errors flagged NETWORK_OR_RENDER, tells the
 * user when that send itself fails. call reads the member identity from shared preferences and
 * takes the error code, message and flag from its arguments. It prefixes the message with device
 * details from getDeviceInfo and subscribes on the main thread. Server replies are ignored; only a
 * stream error reaches onException.
 */
package com.prisatia.player.retrofit.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.R;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ErrorLogExecutor extends AbstractLogExecutor<String, Object, Void>
{

    public enum FLAG
    {
        INVISIBLE,
        NETWORK_OR_RENDER,
    }

    private String TAG = "ErrorExecutor";
    protected Throwable throwable = null;

    private long member_id;
    private String strMember_id;
    private String err_code;
    private String err_msg;
    private FLAG err_flag;


    public ErrorLogExecutor(Context context)
    {
        super(context);

    }

    @Override
    public void call(Object... params) {
        // When offline the report is dropped before any toast, whatever the flag.
        if (!checkNetwork(context)) {
            return;
        }

        member_id = Monte.configuration.sharedPreferences.getLong("member_id", -1);

        // Without a saved numeric member_id, the string preference "id" is used instead, and
        // "error" if that is missing too.
        if(member_id == -1)
            strMember_id = Monte.configuration.sharedPreferences.getString("id", "error");
        else
            strMember_id = String.valueOf(member_id);

        // params must be String, String and FLAG in that order; other types throw
        // ClassCastException.
        err_code = (String)params[0];
        err_msg = (String)params[1];
        err_flag = (FLAG)params[2];

        Map body = new HashMap<>();
        body.put("member_id", strMember_id);
        body.put("error_code", err_code);
        body.put("error_msg",  getDeviceInfo() +err_msg);

     service.errorLog(body).observeOn(AndroidSchedulers.mainThread())
             .subscribe(new Observer<PrisatiaResponse<String>>() {


                 @Override
                 public void onSubscribe(Disposable d) {

                 }

                 @Override
                 public void onNext(PrisatiaResponse<String> stringPrisatiaResponse)
                 {
                     //    LOG 전송에 실패해도 별도 처리를 하지 않음
                  }

                 @Override
                 public void onError(Throwable e) {
                     onException(e, false);
                 }

                 @Override
                 public void onComplete() {
                     onCompleted();
                 }

             });
    }

    @Override
    public void execute(String data) {

    }

    @Override
    public void onException(Throwable t, boolean isValid)
    {

        // INVISIBLE errors fail silently; only NETWORK_OR_RENDER shows the no-connection toast.
        if(err_flag == FLAG.NETWORK_OR_RENDER )
           Toast.makeText(context, context.getString(R.string.wor_msg_no_internet_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {

    }


    /**
     * Builds a prefix of the form "__App version : <name>__Device Model : <model>__Android SDK INT
     * : <level>__". A missing package or an empty version name becomes "version error".
     */
    private String getDeviceInfo() {

        // Get the Device Model Name
        String model = android.os.Build.MODEL;

        // Get the App Version
        String version = null;
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        if (version == null || version.isEmpty()) version = "version error";

        return "__App version : " +version + "__Device Model : " + model + "__Android SDK INT : " + android.os.Build.VERSION.SDK_INT + "__" ;
    }
}
