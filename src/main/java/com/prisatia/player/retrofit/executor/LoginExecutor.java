/*
 * Logs a member in with an id and password and records the session locally. call posts the
 * credentials and observes the reply on the main thread. execute rejects a contract state of 0 and
 * an expired account, and wipes all local data when a different member logs in. It upserts the
 * member in one transaction, saves session values to the shared preferences and passes the stored
 * member to the viewer. Any failure goes to onException, which tells the viewer and shows a toast.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.media.util.APIProvider;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;
import com.prisatia.player.util.DateFormatUtil;
import com.prisatia.player.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginExecutor extends AbstractMainExecutor<MemberItem, String, MemberItem> {
    private String id;
    private String password;
    private long member_id;

    public LoginExecutor(Context context, Viewer<MemberItem> viewer) {
        super(context, viewer);
    }

    @Override
    public void call(final String... params) {
        if(!checkNetwork(context)) return;

        // params[0] is the id and params[1] the password; both are kept for execute, which stores
        // them on the member.
        id = params[0];
        password = params[1];

        Map<String, String> body = new HashMap<>();
        body.put("id", id);
        body.put("password", password);

        service.login(body)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PrisatiaResponse<MemberItem>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrisatiaResponse<MemberItem> response) {
                if(checkResult(response)) execute((MemberItem) LoginExecutor.this.response.getData().getInfo());
            }

            @Override
            public void onError(Throwable e) {
                onException(e, false);
            }

            @Override
            public void onComplete() {
                LoginExecutor.this.onCompleted();
            }
        });
    }

    @Override
    public void execute(MemberItem memberItem) {
        // Reset so that a failure before the next line leaves 0 rather than a previous login's id.
        member_id = 0L;
        Realm realm = null;
        try {
            member_id = memberItem.getMember_id();
            // A contract state of 0 aborts before Realm is opened, with a message built from the
            // id and member id.
            if(memberItem.getContract_state() == 0) throw new Throwable(context.getString(R.string.contract_state_error, id, String.valueOf(member_id)));
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // another member logged in before: wipe the local data
            if(realm.where(MemberItem.class).equalTo("member_id", member_id).count() == 0
                    && realm.where(MemberItem.class).count() > 0) {
                realm.deleteAll();
                Utils.getInstance().clearPreference();
            }
            long expiration_date_ms = 0;
            // The expiration date is first parsed as sent. On failure the T and Z are stripped and
            // it is parsed again; a second failure propagates to the outer catch.
            try {
                expiration_date_ms = DateFormatUtil.sdf_full.parse(memberItem.getExpiration_date()).getTime();
            } catch (ParseException e1) {
                expiration_date_ms = DateFormatUtil.sdf_full.parse(memberItem.getExpiration_date().replace("T", " ").replace("Z", "")).getTime();
            }
            memberItem.setExpiration_date_ms(expiration_date_ms);
            memberItem.setId(this.id);
            memberItem.setPassword(this.password);
            Date currentDate = new Date();
            Date expirationDate = memberItem.getExpiration_date_timestamp();
            // The literal zero date is exempt from the expiry check. Any other date at or before
            // now rejects the login, which also cancels the transaction.
            if(!memberItem.getExpiration_date().equals("0000-00-00 00:00:00") && currentDate.compareTo(expirationDate) >= 0) {
                throw new Exception("유효기간이 만료되었습니다");
            }
            // memberItem now refers to the managed copy, so its tab values are read below, before
            // the finally block closes the Realm.
            memberItem = realm.copyToRealmOrUpdate(memberItem);
            realm.commitTransaction();
            // remember_id is the id saved by the previous login, or empty if there is none.
            String remember_id = Monte.configuration.sharedPreferences.getString("id", "");

            SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();
            editor.putString("password", this.password);
            editor.putLong("member_id", member_id);
            editor.putInt("smart_tab", memberItem.getSmart_tab());
            editor.putInt("cm_tab", memberItem.getCm_tab());
            editor.putInt("favorite_tab", memberItem.getFavorite_tab());
            editor.putBoolean("LOG_IN", true);
            // A different id replaces the saved one and removes last_channel and current_music_id,
            // so those values from the previous id are not carried over.
            if(!this.id.equals(remember_id)) {
                editor.putString("id", this.id);
                editor.remove("last_channel");
                editor.remove("current_music_id");
            }
            editor.apply();

            // The viewer gets the member only after the transaction has committed and the
            // preferences have been written.
            if(viewer != null) {
                viewer.applyData(memberItem);
            }
        } catch (Throwable e) {
            throwable = e;
            onException(throwable, false);
        } finally {
            if(realm != null && !realm.isClosed()) {
                if(realm.isInTransaction())
                    realm.cancelTransaction();
                realm.close();
            }
        }
    }

    @Override
    public void onException(final Throwable e, boolean membercheck) {
        APIProvider.errorPlus();
        if(viewer != null)
            viewer.onException(e);
        if(membercheck)
            Toast.makeText(context, context.getString(R.string.msg_login_failed), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {

    }

}
