/*
 * Downloads a member's favorite channels and mirrors them into Realm as channels of the favorite
 * type. call posts the member id, observes the reply on the main thread and passes the list to
 * execute. execute upserts each channel in one transaction and stamps every written row with the
 * same request time. It then deletes favorite-type rows that missed that stamp, together with
 * their MusicItem rows. The viewer first gets the stored rows whose favorite_ch is 1, and
 * onCompleted later sends it null. onException reports on the main thread and, for a server
 * failure, first wipes the channel type.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.db.MusicItem;
import com.prisatia.player.media.util.APIProvider;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;
import com.prisatia.player.util.DateFormatUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavorListExecutor extends AbstractMainExecutor<List<ChannelItem>, Object, List<ChannelItem>> {
    private long member_id;
    /**
     * Set to the favorite type in call; it decides which rows deleteFromRealmDeletedChannelList
     * and clear touch, and onException's registered-type branch compares against it.
     */
    private int channel_type;

    public FavorListExecutor(Context context, Viewer<List<ChannelItem>> viewer) {
        super(context, viewer);
    }

    @Override
    public void call(Object... params) {
        if(!checkNetwork(context)) return;

        // params[0] must be a boxed Long; the cast unboxes it, so any other type throws
        // ClassCastException.
        member_id = (long) params[0];
        channel_type = Prisatia.CHANNEL_TYPE.FAVORITE;
        Map<String, Long> body = new HashMap<>();
        body.put("member_id", member_id);

        service.favorlist(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrisatiaResponse<List<ChannelItem>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PrisatiaResponse<List<ChannelItem>> response) {
                        // checkResult gates the write; the list is read from the executor's
                        // response field, not from this callback's argument.
                        if(checkResult(response)) execute(FavorListExecutor.this.response.getData().getList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse errors reach onException as non-server failures, so
                        // the cached channels are kept.
                        onException(e, false);
                    }

                    @Override
                    public void onComplete() {
                        FavorListExecutor.this.onCompleted();
                    }
                });
    }

    @Override
    public void execute(List<ChannelItem> favorlist) {
        // All writes share one transaction. Any throw lands in the catch, and the finally block
        // cancels the still-open transaction, so a failed sync leaves the stored channels
        // unchanged.
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // One timestamp for the whole batch: every row written now carries it as requested_ms,
            // which lets the sweep tell current channels from ones the server no longer lists.
            long time = System.currentTimeMillis();
            for(int i=0; i<favorlist.size(); i++) {
                ChannelItem item = favorlist.get(i);
                long playlist_id = item.getPlaylist_id();
                String mod_ts = item.getMod_ts();
                long mod_ms;
                try {
                    // The server time has its T separator and trailing .000Z stripped so sdf_full
                    // can parse it; a parse failure or a null mod_ts gives mod_ms 0 instead of
                    // aborting the batch.
                    mod_ms = DateFormatUtil.sdf_full.parse(mod_ts.replace("T", " ").replace(".000Z", "")).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    mod_ms = 0;
                }
                String title = item.getTitle();
                String mood = item.getMood();
                long favorite_ch = item.getFavorite_ch();
                String cover_route = item.getCover_route();
                String binding_date = item.getBinding_date();

                ChannelItem channel = realm.where(ChannelItem.class).equalTo("playlist_id", playlist_id).findFirst();
                // A channel not yet stored is written from the server object itself, with
                // playlist_size reset to 0.
                if(channel == null) {
                    channel = item;
                    channel.setMod_ms(mod_ms);

                    channel.setPlaylist_size(0);
                } else {
                    // An existing row is detached with copyFromRealm, so local fields such as
                    // playlist_size survive while the server fields are overwritten;
                    // copyToRealmOrUpdate then writes the whole copy back.
                    channel = realm.copyFromRealm(channel);
                    if(mod_ms != channel.getMod_ms()) {
                        channel.setMod_ms(mod_ms);
                    }
                    channel.setTitle(title);
                    channel.setMood(mood);
                    channel.setFavorite_ch(favorite_ch);
                    channel.setCover_route(cover_route);
                    channel.setBinding_date(binding_date);
                }

                channel.setChannel_type(channel_type);
                channel.setRequested_ms(time);
                realm.copyToRealmOrUpdate(channel);
                // Non-favorite channels are still stored but dropped from the list. Example:
                // removing index 2 of 5 shifts the old index 3 into slot 2, and i-- makes the next
                // pass read it instead of skipping it.
                if(favorite_ch != 1L) {
                    favorlist.remove(i);
                    i--;
                }
            }

            // Runs inside the same transaction, after every row has been stamped.
            deleteFromRealmDeletedChannelList(realm, time);

            realm.commitTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
            throwable = e;
            onException(throwable, false);
        } finally {
            if(realm != null) {
                // Runs in finally, so the viewer also gets the stored favorites (favorite_ch 1)
                // after a failure; the query runs before the Realm is closed.
                if(viewer != null)
                    viewer.applyData(realm.where(ChannelItem.class).equalTo("favorite_ch", 1).findAll());

                if(!realm.isClosed()) {
                    if(realm.isInTransaction())
                        realm.cancelTransaction();
                    realm.close();
                }
            }
        }

    }

    /**
     * Deletes rows of the current channel type whose requested_ms differs from time, such as rows
     * stamped by an earlier sync, plus the MusicItem rows sharing their playlist ids. The ids are
     * read before the channel rows are deleted, while those objects are still valid. It needs the
     * caller's open transaction.
     */
    private void deleteFromRealmDeletedChannelList(Realm realm, long time) {
        RealmResults<ChannelItem> not_match = realm.where(ChannelItem.class).equalTo("channel_type", channel_type).notEqualTo("requested_ms", time).findAll();

        if(not_match == null) return;
        int size = not_match.size();
        if(size>0) {
            Long ids[] = new Long[size];
            for(int i=0; i<size; i++) {
                ids[i] = not_match.get(i).getPlaylist_id();
            }
            realm.where(MusicItem.class).in("playlist_id", ids).findAll().deleteAllFromRealm();
            not_match.deleteAllFromRealm();
        }
    }

    @Override
    public void onException(final Throwable e, boolean serverFailure) {
        // APIProvider.errorPlus runs for every error, before any branch.
        APIProvider.errorPlus();
        // A server failure wipes every stored channel of the current type along with its music.
        if(serverFailure)
            clear();
        // For the registered type, a server failure stops after the wipe, with no viewer call or
        // toast.
        if(Prisatia.CHANNEL_TYPE.REGISTERED == channel_type && serverFailure)
            return;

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

    /**
     * Performs the same deletion as the sync sweep, but for all rows of the current type. It uses
     * its own transaction, opened only when there is something to delete. Its failures are
     * reported as non-server failures, so they cannot lead back into clear.
     */
    private void clear() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<ChannelItem> channelItems = realm.where(ChannelItem.class).equalTo("channel_type", channel_type).findAll();
            if(channelItems == null) return;
            int size = channelItems.size();
            if(size>0) {
                realm.beginTransaction();
                Long ids[] = new Long[size];
                for(int i=0; i<size; i++) {
                    ids[i] = channelItems.get(i).getPlaylist_id();
                }
                realm.where(MusicItem.class).in("playlist_id", ids).findAll().deleteAllFromRealm();
                channelItems.deleteAllFromRealm();
                realm.commitTransaction();
            }
        } catch (Throwable e) {
            e.printStackTrace();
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
    public void onCompleted() {
        // The viewer's null signal arrives on the main thread at least 100 ms after completion,
        // after the applyData call made by execute during onNext.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(viewer != null)
                    viewer.applyData(null);
            }
        }, 100);

    }
}
