/*
 * Declares the Realm get/set pairs for a channel record: its type, cover, mood, title, timing
 * fields and a linked playlist of MusicItem objects. The getters come first and then the setters,
 * and each block is in alphabetical field order.
 */
package io.realm;

import com.prisatia.player.db.MusicItem;

public interface ChannelItemRealmProxyInterface {
    public String realmGet$binding_date();
    public int realmGet$channel_type();
    public String realmGet$cover_route();
    public long realmGet$favorite_ch();
    public long realmGet$mod_ms();
    public String realmGet$mod_ts();
    public String realmGet$mood();
    public RealmList<MusicItem> realmGet$playList();
    public long realmGet$playlist_id();
    /**
     * playlist_size and total_duration are stored apart from the playList list. Changing the list
     * through this interface does not update either of them.
     */
    public int realmGet$playlist_size();
    public long realmGet$requested_ms();
    public String realmGet$title();
    public long realmGet$total_duration();
    public void realmSet$binding_date(String value);
    public void realmSet$channel_type(int value);
    public void realmSet$cover_route(String value);
    public void realmSet$favorite_ch(long value);
    public void realmSet$mod_ms(long value);
    public void realmSet$mod_ts(String value);
    public void realmSet$mood(String value);
    public void realmSet$playList(RealmList<MusicItem> value);
    public void realmSet$playlist_id(long value);
    public void realmSet$playlist_size(int value);
    public void realmSet$requested_ms(long value);
    public void realmSet$title(String value);
    public void realmSet$total_duration(long value);
}
