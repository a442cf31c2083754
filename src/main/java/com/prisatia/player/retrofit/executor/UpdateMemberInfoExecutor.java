/*
 * Sends one member field to the server and, when that field is the app version, decides whether
 * the player must be updated. call checks the network, builds a body with member_id plus either
 * version or recentlogin, and subscribes on the main thread; a successful response passes its
 * server time to execute. For a version update, execute compares the sent version with the
 * version_check stored on the local MemberItem. It broadcasts PERMISSION_REQUEST with is_update
 * true when the sent version is older, and false otherwise.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.media.util.APIProvider;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Update member information
 */
public class UpdateMemberInfoExecutor extends AbstractMainExecutor<String, Object, Void>
{
    private long member_id;
    private String column, parameter;


    public UpdateMemberInfoExecutor(Context context, Viewer<Void> viewer)
    {
        super(context, viewer);
    }

    @Override
    public void call(Object... params)
    {

        if ( !checkNetwork(context) )
        {
            return;
        }

        // params must be a boxed Long, then two Strings: the column name and its value.
        member_id = (long) params[0];
        column = (String) params[1];
        parameter = (String) params[2];

        Map<String, Object> member_updateParams = new HashMap<>();
        member_updateParams.put("member_id", member_id);

        // Any other column name adds nothing, so the request carries only member_id.
        switch (column)
        {
            case "version":
                member_updateParams.put("version", parameter);
                break;
            case "recentlogin" :
                member_updateParams.put("recentlogin", parameter);
                break;
        }

        service.member_update(member_updateParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrisatiaResponse<String>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(PrisatiaResponse<String> stringPrisatiaResponse) {
                        if(checkResult(stringPrisatiaResponse))
                        {
                            // Only the server time from the inherited response is passed on; the
                            // column stored by call decides what execute does.
                            execute(response.getData().getServertime());
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        onException(e, false);
                    }

                    @Override
                    public void onComplete()
                    {
                        onCompleted();
                    }
                });
    }

    @Override
    public void execute(String data)
    {
        // Sever time
        Log.d("xxx", "severtime = " + data);

        if(column.equals("version"))
        {
            // The version check is copied into a String before the Realm instance is closed, so
            // the comparison uses no Realm object.
            Realm  realm = Realm.getDefaultInstance();
            MemberItem memberItem = realm.where(MemberItem.class).findFirst();
            String vcheck = memberItem.getVersion_check();
            realm.close();

            // The dot-separated parts are compared as numbers, so "30.9" is older than "30.14".
            if(compareVersions(parameter, vcheck) < 0)
                requestUpdatePlayer();
            else
                connectMediaBrowser();

        }
    }




    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onException(Throwable t, boolean isValid)
    {
        // Error++
        APIProvider.errorPlus();

        if(viewer!=null)
          viewer.onException(t);

        // This class's own onError passes false, which shows the exception's message; true selects
        // the fixed recent-login failure text.
        if ( isValid )
        {
            Toast.makeText(context, context.getString(R.string.msg_set_recent_fail), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }





    /**
     * Compares part by part, treating a missing part as 0, and returns the first non-zero
     * Integer.compare result: "1.2" against "1.2.0" gives 0, and "2" against "1.9" is positive at
     * the first part. A non-numeric part throws NumberFormatException.
     */
    private static int compareVersions(String version, String other)
    {
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++)
        {
            int diff = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0,
                    i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    protected void connectMediaBrowser()
    {
        // Both broadcasts use the same action and differ only in is_update, so receivers of
        // PERMISSION_REQUEST must read that extra to tell them apart.
        Intent intent = new Intent("PERMISSION_REQUEST");
        intent.putExtra("is_update",false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //Send request update
    protected void requestUpdatePlayer()
    {
        Intent intent = new Intent("PERMISSION_REQUEST");
        intent.putExtra("is_update",true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
