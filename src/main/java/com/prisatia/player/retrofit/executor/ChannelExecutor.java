/*
 * Syncs the member's channel list from the server into Realm. call sends the member id and
 * checkResult vets the reply. execute then merges each channel into the store, keeping a stored
 * channel's songs only while its modification time is unchanged. Afterwards it deletes channels of
 * the same type that the reply no longer contains. A server-reported failure wipes all stored
 * channels of that type through clear. No main-thread scheduler is set, so viewer calls and toasts
 * are posted to the main looper.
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelExecutor extends AbstractMainExecutor<List<ChannelItem>, Object, Void> {

    private long member_id;
    private int channel_type; // 1-채널 or 2-즐겨찾기

    public ChannelExecutor(Context context, Viewer<Void> viewer) {
        super(context, viewer);

    }

    @Override
    public void call(Object... params) {
        if (!checkNetwork(context)) {
            return;
        }

        // params[0] must be a boxed Long and params[1] a boxed Integer to match the casts. Types 1
        // and 2 both ask for the member's channel list.
        member_id = (long) params[0];
        channel_type = (int) params[1];

        Map<String , Long> body = new HashMap<>();
        body.put("member_id",member_id);
        Observable<PrisatiaResponse<List<ChannelItem>>> channelRequest = null;
        // Both channel types send the same request. The type only decides which stored rows
        // execute stamps and which rows cleanup and clear remove.
        if(channel_type == Prisatia.CHANNEL_TYPE.BASIC || channel_type == Prisatia.CHANNEL_TYPE.REGISTERED) channelRequest = service.channel_basic(body);

        channelRequest.subscribe(new Observer<PrisatiaResponse<List<ChannelItem>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrisatiaResponse<List<ChannelItem>> listPrisatiaResponse) {
                if (checkResult(listPrisatiaResponse)) {
                    execute(response.getData().getList());
                }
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
    public void onCompleted() {
        // Passes null, since execute has already written the fetched channels to Realm.
        if (viewer != null) {
            viewer.applyData(null);
        }
    }

    @Override
    public void onException(final Throwable e, boolean serverFailure) {
        APIProvider.errorPlus();
        // A server-reported failure removes every stored channel of this type, along with its
        // songs, before the viewer is told.
        if (serverFailure) {
            clear();
        }

        // The viewer and toast are skipped only for a server failure on the registered type; in
        // that case the list is cleared silently.
        if(Prisatia.CHANNEL_TYPE.REGISTERED != channel_type || !serverFailure){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (viewer != null) {
                        viewer.onException(e);
                    }
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


    @Override
    public void execute(List<ChannelItem> data) {

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // One timestamp is stamped on every channel written in this pass.
            // deleteFromRealmDeletedChannelList later treats any row of this type without it as
            // gone from the server.
            long requested_ms = System.currentTimeMillis();
            for (ChannelItem item : data) {

                long playlist_id = item.getPlaylist_id();
                String mod_ts = item.getMod_ts();
                String title = item.getTitle();
                String mood = item.getMood();
                long favorite_ch = item.getFavorite_ch();
                String cover_route = item.getCover_route();
                String binding_date = item.getBinding_date();
                long mod_ms = 0L;
                try {
                    // Replacing "T" with a space and dropping ".000Z" reshapes the server stamp
                    // for sdf_full. If parsing fails, mod_ms stays 0.
                    mod_ms = DateFormatUtil.sdf_full.parse(mod_ts.replace("T", " ").replace(".000Z", "")).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ChannelItem storedChannel = realm.where(ChannelItem.class).equalTo("playlist_id",playlist_id).findFirst();
                // A new channel starts with a playlist size of 0 and its parsed modification time.
                if (storedChannel == null) {
                    item.setMod_ms(mod_ms);
                    item.setPlaylist_size(0);
                } else {
                    // The stored row is copied out of Realm as an unmanaged object, edited, and
                    // written back by copyToRealmOrUpdate below.
                    storedChannel = realm.copyFromRealm(storedChannel);

                    // A changed modification time deletes the cached MusicItems for this playlist
                    // and resets its size to 0. An unchanged time keeps them.
                    if (mod_ms != storedChannel.getMod_ms()) {
                        storedChannel.setMod_ms(mod_ms);
                        if (storedChannel.getPlayList() != null) {
                            realm.where(MusicItem.class).equalTo("playlist_id", playlist_id).findAll().deleteAllFromRealm();
                            storedChannel.getPlayList().clear();
                        }
                        storedChannel.setPlaylist_size(0);
                    }
                    // Display fields always take the server's values, whatever the modification
                    // time.
                    storedChannel.setTitle(title);
                    storedChannel.setMood(mood);
                    storedChannel.setFavorite_ch(favorite_ch);
                    storedChannel.setCover_route(cover_route);
                    storedChannel.setBinding_date(binding_date);
                    item = storedChannel;
                }
                // Both new and stored items get channel_type and requested_ms, the two fields the
                // cleanup query matches on.
                item.setChannel_type(channel_type);
                item.setRequested_ms(requested_ms);

                realm.copyToRealmOrUpdate(item);
            }

            // Runs inside the same transaction, so the upserts and the removals commit or cancel
            // together.
            deleteFromRealmDeletedChannelList(realm, requested_ms);

            realm.commitTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
            throwable = e;
            onException(throwable, false);
        }  finally {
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
     * Finds channels of the current type whose requested_ms differs from this pass and collects
     * their playlist ids first. It deletes their MusicItems by those ids, then deletes the channel
     * rows.
     */
    private void deleteFromRealmDeletedChannelList(Realm realm,long requested_ms) {
        RealmResults<ChannelItem> channelItems = realm.where(ChannelItem.class)
                .equalTo("channel_type", channel_type)
                .notEqualTo("requested_ms", requested_ms)
                .findAll();
        if (channelItems != null) {
            int channelItemsSize = channelItems.size();
            if (channelItemsSize > 0) {
                Long[] playlistIds = new Long[channelItemsSize];
                for (int i = 0; i < playlistIds.length; i++) {
                    playlistIds[i] = channelItems.get(i).getPlaylist_id();
                }

                realm.where(MusicItem.class).in("playlist_id", playlistIds).findAll().deleteAllFromRealm();
                channelItems.deleteAllFromRealm();
            }
        }
    }

    /**
     * Deletes every stored channel of the current type and its MusicItems in a separate
     * transaction, which is opened only when there is something to delete.
     */
    private void clear() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<ChannelItem> channelItems = realm.where(ChannelItem.class)
                    .equalTo("channel_type", channel_type).findAll();
            if (channelItems != null) {
                int channelItemsSize = channelItems.size();
                if (channelItemsSize > 0) {
                    realm.beginTransaction();
                    Long[] playlistIds = new Long[channelItemsSize];
                    for (int i = 0; i < playlistIds.length; i++) {
                        playlistIds[i] = channelItems.get(i).getPlaylist_id();
                    }
                    realm.where(MusicItem.class).in("playlist_id", playlistIds).findAll().deleteAllFromRealm();
                    channelItems.deleteAllFromRealm();
                    realm.commitTransaction();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throwable = e;
            onException(throwable,false);
        } finally {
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
}
