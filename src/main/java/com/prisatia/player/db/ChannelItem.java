/*
 * Realm model for one channel. It holds a playlist id, title, mood, cover route, favorite value
 * and channel kind, plus binding and modification times, a requested time and a total duration. It
 * also holds the list of MusicItem tracks with a separate size count. Public getters and setters
 * pass through the realmGet$ and realmSet$ methods, which on a plain instance read and write the
 * fields, so a RealmObjectProxy subclass can override them to use the database instead. Nothing
 * here links the fields to each other, and every value is stored as set.
 */
package com.prisatia.player.db;

import io.realm.ChannelItemRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ChannelItem extends RealmObject implements ChannelItemRealmProxyInterface {
    private long playlist_id;
    private String title;
    private String mood;
    /**
     * mod_ms is a long and mod_ts a String, each with its own setter; neither updates the other,
     * so they can disagree.
     */
    private long mod_ms;
    /**
     * Kept as a long; its name "favorite_ch" is also the text of COL_NAME.FAVORITE_CH and
     * PARAMS.FAVORITE.
     */
    private long favorite_ch;
    private String cover_route;
    /**
     * playlist_size is an int of its own and is not read from playList; setPlayList leaves it
     * unchanged, so after the list is replaced with, say, 12 tracks it still reports its earlier
     * value until setPlaylist_size(12) is called.
     */
    private int playlist_size;
    /**
     * Null until set on a plain instance, since the field has no initializer.
     */
    private RealmList<MusicItem> playList;
    /**
     * 0 is CHANNEL_TYPE.NONE. The other kinds use the numbers 1 to 7 from Prisatia.CHANNEL_TYPE.
     */
    private int channel_type = 0;
    /**
     * binding_date and requested_ms use the names given in COL_NAME.BINDING_DATE and
     * COL_NAME.REQUESTED_MS.
     */
    private String binding_date;
    private String mod_ts;
    /**
     * total_duration is set on its own and not computed from playList, so changing the tracks does
     * not change it.
     */
    private long total_duration;
    private long requested_ms;

    /**
     * For an instance made with new the proxy test is false, so only the field initializers run:
     * channel_type starts at 0 and the rest at 0 or null.
     */
    public ChannelItem() {
        // managed proxies need their Realm context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getPlaylist_id() {
        return realmGet$playlist_id();
    }

    public void setPlaylist_id(long playlist_id) {
        realmSet$playlist_id(playlist_id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getMood() {
        return realmGet$mood();
    }

    public void setMood(String mood) {
        realmSet$mood(mood);
    }

    public long getMod_ms() {
        return realmGet$mod_ms();
    }

    public void setMod_ms(long mod_ms) {
        realmSet$mod_ms(mod_ms);
    }

    public long getFavorite_ch() {
        return realmGet$favorite_ch();
    }

    public void setFavorite_ch(long favorite_ch) {
        realmSet$favorite_ch(favorite_ch);
    }

    public String getCover_route() {
        return realmGet$cover_route();
    }

    public void setCover_route(String cover_route) {
        realmSet$cover_route(cover_route);
    }

    public RealmList<MusicItem> getPlayList() {
        return realmGet$playList();
    }

    /**
     * On a plain instance realmSet$playList keeps the very list passed in, so later changes a
     * caller makes to that list show through getPlayList.
     */
    public void setPlayList(RealmList<MusicItem> playList) {
        realmSet$playList(playList);
    }

    public int getPlaylist_size() {
        return realmGet$playlist_size();
    }

    public void setPlaylist_size(int playlist_size) {
        realmSet$playlist_size(playlist_size);
    }

    public int getChannel_type() {
        return realmGet$channel_type();
    }

    public void setChannel_type(int channel_type) {
        realmSet$channel_type(channel_type);
    }

    public String getBinding_date() {
        return realmGet$binding_date();
    }

    public void setBinding_date(String binding_date) {
        realmSet$binding_date(binding_date);
    }

    public String getMod_ts() {
        return realmGet$mod_ts();
    }

    public void setMod_ts(String mod_ts) {
        realmSet$mod_ts(mod_ts);
    }

    public long getRequested_ms() {
        return realmGet$requested_ms();
    }

    public void setRequested_ms(long requested_ms) {
        realmSet$requested_ms(requested_ms);
    }

    public long getTotal_duration() {
        return realmGet$total_duration();
    }

    public void setTotal_duration(long total_duration) {
        realmSet$total_duration(total_duration);
    }

    /**
     * Lists every field except favorite_ch; playList comes last and is rendered by the list's own
     * toString.
     */
    @Override
    public String toString() {
        return "ChannelItem{" +
                "playlist_id=" + realmGet$playlist_id() +
                ", title='" + realmGet$title() + '\'' +
                ", mood='" + realmGet$mood() + '\'' +
                ", mod_ms=" + realmGet$mod_ms() +
                ", cover_route='" + realmGet$cover_route() + '\'' +
                ", playlist_size=" + realmGet$playlist_size() +
                ", channel_type=" + realmGet$channel_type() +
                ", binding_date='" + realmGet$binding_date() + '\'' +
                ", mod_ts='" + realmGet$mod_ts() + '\'' +
                ", requested_ms=" + realmGet$requested_ms() +
                ", total_duration=" + realmGet$total_duration() +
                ", playList=" + realmGet$playList() +
                '}';
    }

    @Override
    public String realmGet$binding_date() {
        return binding_date;
    }

    @Override
    public int realmGet$channel_type() {
        return channel_type;
    }

    @Override
    public String realmGet$cover_route() {
        return cover_route;
    }

    @Override
    public long realmGet$favorite_ch() {
        return favorite_ch;
    }

    @Override
    public long realmGet$mod_ms() {
        return mod_ms;
    }

    @Override
    public String realmGet$mod_ts() {
        return mod_ts;
    }

    @Override
    public String realmGet$mood() {
        return mood;
    }

    @Override
    public RealmList<MusicItem> realmGet$playList() {
        return playList;
    }

    @Override
    public long realmGet$playlist_id() {
        return playlist_id;
    }

    @Override
    public int realmGet$playlist_size() {
        return playlist_size;
    }

    @Override
    public long realmGet$requested_ms() {
        return requested_ms;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public long realmGet$total_duration() {
        return total_duration;
    }

    @Override
    public void realmSet$binding_date(String binding_date) {
        this.binding_date = binding_date;
    }

    @Override
    public void realmSet$channel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    @Override
    public void realmSet$cover_route(String cover_route) {
        this.cover_route = cover_route;
    }

    @Override
    public void realmSet$favorite_ch(long favorite_ch) {
        this.favorite_ch = favorite_ch;
    }

    @Override
    public void realmSet$mod_ms(long mod_ms) {
        this.mod_ms = mod_ms;
    }

    @Override
    public void realmSet$mod_ts(String mod_ts) {
        this.mod_ts = mod_ts;
    }

    @Override
    public void realmSet$mood(String mood) {
        this.mood = mood;
    }

    @Override
    public void realmSet$playList(RealmList<MusicItem> playList) {
        this.playList = playList;
    }

    @Override
    public void realmSet$playlist_id(long playlist_id) {
        this.playlist_id = playlist_id;
    }

    @Override
    public void realmSet$playlist_size(int playlist_size) {
        this.playlist_size = playlist_size;
    }

    @Override
    public void realmSet$requested_ms(long requested_ms) {
        this.requested_ms = requested_ms;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$total_duration(long total_duration) {
        this.total_duration = total_duration;
    }
}
