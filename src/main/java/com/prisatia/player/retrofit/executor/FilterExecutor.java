/*
 * Fetches a member's filter definitions and replaces the locally stored FilterItem table with the
 * visible ones. call posts the member id. execute clears the table, splits each visible filter's
 * value name, resolves its button type to a FILTER_TYPE constant and stores it, all in one
 * transaction. Errors and the final null data signal reach the viewer through the main looper.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.FilterItem;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterExecutor extends AbstractMainExecutor<List<FilterItem>, Long, Object> {
    private long member_id;

    public FilterExecutor(Context context, Viewer viewer) {
        super(context, viewer);
    }

    @Override
    public void call(Long... params) {
        if(!checkNetwork(context)) return;

        // The Long parameter is auto-unboxed, so a null element throws NullPointerException here.
        member_id = params[0];
        Map<String, Long> body = new HashMap<>();
        body.put("member_id", member_id);

        // No observeOn: execute writes Realm on the emitting thread, and the viewer callbacks post
        // to the main looper.
        service.filter(body).subscribe(new Observer<PrisatiaResponse<List<FilterItem>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrisatiaResponse<List<FilterItem>> response) {
                if (checkResult(response)) execute(response.getData().getList());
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
    public void execute(List<FilterItem> filterList) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Old rows are deleted inside the transaction, so a failure later in the loop cancels
            // the deletion too and the previous filters remain.
            realm.where(FilterItem.class).findAll()
                    .deleteAllFromRealm();
            for(FilterItem filter : filterList) {
                // Filters whose visible is not 1 are not stored, and since the table was just
                // cleared they disappear locally.
                if(filter.getVisible() == 1) {
                    // Example: value_name "A_B" gives value_name_1 "A" and value_name_2 "B"; "A"
                    // sets only the first part; "A_B_C" drops "C".
                    String[] split_name = filter.getValue_name().split("_");
                    filter.setValue_name_1(split_name[0]);
                    if(split_name.length > 1)
                        filter.setValue_name_2(split_name[1]);
                    try {
                        // filter type is the FILTER_TYPE constant named by the button type
                        Field field = Prisatia.FILTER_TYPE.class.getDeclaredField(filter.getButton_type().toUpperCase());
                        // getInt(null) reads a static int field. A button type with no matching
                        // constant stores type 0, while access or argument errors leave
                        // filter_type unset.
                        filter.setFilter_type(field.getInt(null));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        filter.setFilter_type(0);
                        e.printStackTrace();
                    }
                    // copyToRealm inserts rather than upserts, relying on the table having been
                    // emptied above.
                    realm.copyToRealm(filter);
                }
            }
            realm.commitTransaction();
        } catch (Throwable e) {
            throwable = e;
            onException(throwable, false);
        } finally {
            if(realm != null && !realm.isClosed()) {
                if(realm.isInTransaction()) realm.cancelTransaction();
                realm.close();
            }
        }

    }

    @Override
    public void onException(final Throwable e, boolean noneed) {
        // viewer callback and toast run on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(viewer != null)
                    viewer.onException(e);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCompleted() {
        // Posts null to the viewer 100 ms later on the main thread as the completion signal;
        // execute itself never calls applyData.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(viewer != null)
                    viewer.applyData(null);
            }
        }, 100);

    }
}
