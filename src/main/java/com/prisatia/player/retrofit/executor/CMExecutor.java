/*
 * Downloads the CM schedule for one day and replaces the local Realm copy with it. call normalizes
 * the requested day to midnight and sends its weekday and date. On success, execute deletes every
 * stored CMItem and saves each item with an absolute timestamp built from its time of day on that
 * date. No observeOn is applied, so execute runs on whichever thread delivers the response.
 * onCompleted and onException post to the main looper before touching the viewer.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;
import com.prisatia.player.util.DateFormatUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMExecutor extends AbstractMainExecutor<List<CMItem>, Object, Void> {

    private long member_id;
    private long cm_date_millis = 0;
    /**
     * Midnight of the requested day. call sets it and execute reads it to date each item, so
     * execute depends on call having run first.
     */
    private Calendar cmCalendar ;

    public CMExecutor(Context context, Viewer<Void> viewer) {
        super(context, viewer);
    }

    @Override
    public void call(Object... params) {
        if (!checkNetwork(context)) {
            return;
        }

        // params[0] must be a boxed Long. A missing or zero params[1] means today.
        member_id = (long) params[0];
        cm_date_millis = params.length > 1 ? (long) params[1] : 0;

        cmCalendar = Calendar.getInstance();
        if(cm_date_millis !=0){
            cmCalendar.setTimeInMillis(cm_date_millis);
        }else {
            cmCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        // Clearing the time fields makes the weekday, the date and every later item timestamp
        // refer to the start of that day.
        cmCalendar.set(Calendar.HOUR_OF_DAY, 0);
        cmCalendar.set(Calendar.MINUTE, 0);
        cmCalendar.set(Calendar.SECOND, 0);
        cmCalendar.set(Calendar.MILLISECOND, 0);

        String weekday = DateFormatUtil.sdf_weekday.format(cmCalendar.getTime()).toUpperCase();
        String date = DateFormatUtil.sdf_ymd.format(cmCalendar.getTime());
        Map<String , String> body = new HashMap<>();
        body.put("member_id", String.valueOf(member_id));
        body.put("weekday", weekday);
        body.put("date", date);
        service.cm(body).subscribe(new Observer<PrisatiaResponse<List<CMItem>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrisatiaResponse<List<CMItem>> listPrisatiaResponse) {
                if (checkResult(listPrisatiaResponse)) {
                    execute(response.getData().getList());
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                onException(e, false);
            }

            @Override
            public void onComplete() {
                onCompleted();
            }
        });
    }

    @Override
    public void execute(List<CMItem> data) {

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            // The delete happens inside the same transaction, so a failure part way through
            // cancels the delete as well.
            realm.where(CMItem.class).findAll().deleteAllFromRealm();

            for (CMItem cm : data) {
                try {
                    Calendar cmTimeCalendar = Calendar.getInstance();
                    // Parses the item's time of day, then copies year, month and day from
                    // cmCalendar. An item whose time fails to parse is skipped and the loop
                    // continues.
                    cmTimeCalendar.setTime(DateFormatUtil.sdf_time.parse(cm.getCm_time()));
                    cmTimeCalendar.set(Calendar.YEAR, cmCalendar.get(Calendar.YEAR));
                    cmTimeCalendar.set(Calendar.MONTH, cmCalendar.get(Calendar.MONTH));
                    cmTimeCalendar.set(Calendar.DATE, cmCalendar.get(Calendar.DATE));
                    cm.setDuration_ms(transformMsTime(cm.getDuration()));
                    long time = cmTimeCalendar.getTimeInMillis();
                    // The table was just emptied, so this check only drops later items that share
                    // a timestamp with one already saved in this loop.
                    if(realm.where(CMItem.class).equalTo("cm_time_ts", time).count() ==0) {
                        cm.setCm_time_ts(time);
                        realm.copyToRealm(cm);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            realm.commitTransaction();
        } catch (Throwable e) {
            throwable = e;
            onException(throwable, false);
        }finally {
            // If an exception left the transaction open, it is cancelled before closing, so
            // nothing partial is written.
            if (realm != null) {
                if (!realm.isClosed()) {
                    if(realm.isInTransaction()){
                        realm.cancelTransaction();
                        realm.close();
                    }
                    else{
                        realm.close();
                    }
                }
            }
        }
    }

    /**
     * Converts "h:m:s" to milliseconds. For example, "01:02:03" gives (3600 + 120 + 3) * 1000 =
     * 3723000. An empty string counts as 00:00:00 and gives 0.
     */
    private long transformMsTime(String durationTime){
        String []duration = {"00","00","00"};
        if(!durationTime.isEmpty()) duration = durationTime.split(":");

        return (Integer.parseInt(duration[0])*60*60 + Integer.parseInt(duration[1])*60 + Integer.parseInt(duration[2])) * 1000;
    }

    @Override
    public void onCompleted() {
        // Waits 100 ms on the main thread, then notifies the viewer with null, because execute has
        // already stored the results in Realm.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewer != null) {
                    viewer.applyData(null);
                }
            }
        },100);

    }

    @Override
    public void onException(final Throwable e, boolean serverError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (viewer != null) {
                   viewer.onException(e);
                }
            }
        });


    }
}
