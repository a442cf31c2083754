/*
 * Holds one track entry as a Realm object: its place in a playlist, track metadata, file location,
 * a key and an IV as byte arrays, and several millisecond positions. Each public getter and setter
 * forwards to a realmGet$ or realmSet$ method. A plain instance keeps values in the private
 * fields, while a Realm proxy subclass overrides those methods to use the database. No method here
 * computes or checks anything, so relations between fields, such as duration against duration_ms,
 * are up to the callers.
 */
package com.prisatia.player.db;

import io.realm.MusicItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Arrays;

public class MusicItem extends RealmObject implements MusicItemRealmProxyInterface {
    private String uid;                     // on playlist.
    private long playlist_id;
    private long music_id;
    private String title;
    private String artist_name;
    private String route;                   // musics route.
    /**
     * Kept apart from the text duration; setting one leaves the other unchanged.
     */
    private long duration_ms;
    /**
     * Null by default on a plain instance, in which case toString prints key=null through
     * Arrays.toString.
     */
    private byte[] key;
    private byte[] iv;
    private String duration;                // 3:40.. etc
    private String file_path;
    /**
     * No order is enforced among start_ms, end_ms and requested_ms; each setter accepts any long.
     */
    private long start_ms;
    private long end_ms;
    private long requested_ms;


    /**
     * For an ordinary new MusicItem() the instanceof test is false and nothing runs; only a Realm
     * proxy subclass performs the context injection.
     */
    public MusicItem(){
        // Realm proxies need their object context set up on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUid() {
        return realmGet$uid();
    }

    public void setUid(String uid) {
        realmSet$uid(uid);
    }

    public long getPlaylist_id() {
        return realmGet$playlist_id();
    }

    public void setPlaylist_id(long playlist_id) {
        realmSet$playlist_id(playlist_id);
    }

    public long getMusic_id() {
        return realmGet$music_id();
    }

    public void setMusic_id(long music_id) {
        realmSet$music_id(music_id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getArtist_name() {
        return realmGet$artist_name();
    }

    public void setArtist_name(String artist_name) {
        realmSet$artist_name(artist_name);
    }

    public String getRoute() {
        return realmGet$route();
    }

    public void setRoute(String route) {
        realmSet$route(route);
    }

    public long getDuration_ms() {
        return realmGet$duration_ms();
    }

    /**
     * Does not update the text duration; callers set both to keep them matching.
     */
    public void setDuration_ms(long duration_ms) {
        realmSet$duration_ms(duration_ms);
    }

    /**
     * On a plain instance this returns the stored array itself, not a copy, so writing into the
     * returned array changes the entry's key.
     */
    public byte[] getKey() {
        return realmGet$key();
    }

    public void setKey(byte[] key) {
        realmSet$key(key);
    }

    public byte[] getIv() {
        return realmGet$iv();
    }

    public void setIv(byte[] iv) {
        realmSet$iv(iv);
    }

    public String getDuration() {
        return realmGet$duration();
    }

    public void setDuration(String duration) {
        realmSet$duration(duration);
    }

    public String getFile_path() {
        return realmGet$file_path();
    }

    public void setFile_path(String file_path) {
        realmSet$file_path(file_path);
    }

    public long getStart_ms() {
        return realmGet$start_ms();
    }

    public void setStart_ms(long start_ms) {
        realmSet$start_ms(start_ms);
    }

    public long getEnd_ms() {
        return realmGet$end_ms();
    }

    public void setEnd_ms(long end_ms) {
        realmSet$end_ms(end_ms);
    }

    public long getRequested_ms() {
        return realmGet$requested_ms();
    }

    public void setRequested_ms(long requested_ms) {
        realmSet$requested_ms(requested_ms);
    }

    /**
     * Arrays.toString prints key and iv as their byte values, such as [1, 2, 3], rather than an
     * array identity; an empty array prints [] and null prints null.
     */
    @Override
    public String toString() {
        return "MusicItem{" +
                "uid='" + realmGet$uid() + '\'' +
                ", playlist_id=" + realmGet$playlist_id() +
                ", music_id=" + realmGet$music_id() +
                ", title='" + realmGet$title() + '\'' +
                ", artist_name='" + realmGet$artist_name() + '\'' +
                ", route='" + realmGet$route() + '\'' +
                ", duration_ms=" + realmGet$duration_ms() +
                ", key=" + Arrays.toString(realmGet$key()) +
                ", iv=" + Arrays.toString(realmGet$iv()) +
                ", duration='" + realmGet$duration() + '\'' +
                ", file_path='" + realmGet$file_path() + '\'' +
                ", start_ms=" + realmGet$start_ms() +
                ", end_ms=" + realmGet$end_ms() +
                ", requested_ms=" + realmGet$requested_ms() +
                '}';
    }

    /**
     * Each realmGet$ returns its field directly on a plain instance; a Realm proxy subclass
     * overrides these to read from the database instead.
     */
    @Override
    public String realmGet$artist_name() {
        return artist_name;
    }

    @Override
    public String realmGet$duration() {
        return duration;
    }

    @Override
    public long realmGet$duration_ms() {
        return duration_ms;
    }

    @Override
    public long realmGet$end_ms() {
        return end_ms;
    }

    @Override
    public String realmGet$file_path() {
        return file_path;
    }

    @Override
    public byte[] realmGet$iv() {
        return iv;
    }

    @Override
    public byte[] realmGet$key() {
        return key;
    }

    @Override
    public long realmGet$music_id() {
        return music_id;
    }

    @Override
    public long realmGet$playlist_id() {
        return playlist_id;
    }

    @Override
    public long realmGet$requested_ms() {
        return requested_ms;
    }

    @Override
    public String realmGet$route() {
        return route;
    }

    @Override
    public long realmGet$start_ms() {
        return start_ms;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    /**
     * Each realmSet$ stores its argument in the field without checks, so null and out-of-order
     * millisecond values are kept as given.
     */
    @Override
    public void realmSet$artist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    @Override
    public void realmSet$duration(String duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$duration_ms(long duration_ms) {
        this.duration_ms = duration_ms;
    }

    @Override
    public void realmSet$end_ms(long end_ms) {
        this.end_ms = end_ms;
    }

    @Override
    public void realmSet$file_path(String file_path) {
        this.file_path = file_path;
    }

    @Override
    public void realmSet$iv(byte[] iv) {
        this.iv = iv;
    }

    /**
     * On a plain instance the caller's array reference is kept, so later changes the caller makes
     * to that array show through getKey.
     */
    @Override
    public void realmSet$key(byte[] key) {
        this.key = key;
    }

    @Override
    public void realmSet$music_id(long music_id) {
        this.music_id = music_id;
    }

    @Override
    public void realmSet$playlist_id(long playlist_id) {
        this.playlist_id = playlist_id;
    }

    @Override
    public void realmSet$requested_ms(long requested_ms) {
        this.requested_ms = requested_ms;
    }

    @Override
    public void realmSet$route(String route) {
        this.route = route;
    }

    @Override
    public void realmSet$start_ms(long start_ms) {
        this.start_ms = start_ms;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    /**
     * Last accessor pair; a new persisted field follows the same pattern, with its own
     * realmGet$/realmSet$ here and a public wrapper pair above.
     */
    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }
}
