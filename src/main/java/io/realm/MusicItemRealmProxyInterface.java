/*
 * Declares the Realm get/set pairs for a track record: its ids, title and artist, file path,
 * route, timing fields, the playlist id and two byte-array fields.
 */
package io.realm;

public interface MusicItemRealmProxyInterface {
    public String realmGet$artist_name();
    public String realmGet$duration();
    public long realmGet$duration_ms();
    public long realmGet$end_ms();
    public String realmGet$file_path();
    /**
     * iv and key are the only byte-array fields here, and this interface sets no length for them.
     */
    public byte[] realmGet$iv();
    public byte[] realmGet$key();
    public long realmGet$music_id();
    public long realmGet$playlist_id();
    public long realmGet$requested_ms();
    public String realmGet$route();
    /**
     * start_ms and end_ms are stored next to duration_ms as separate values, and nothing here
     * checks that they agree.
     */
    public long realmGet$start_ms();
    public String realmGet$title();
    public String realmGet$uid();
    public void realmSet$artist_name(String value);
    public void realmSet$duration(String value);
    public void realmSet$duration_ms(long value);
    public void realmSet$end_ms(long value);
    public void realmSet$file_path(String value);
    public void realmSet$iv(byte[] value);
    public void realmSet$key(byte[] value);
    public void realmSet$music_id(long value);
    public void realmSet$playlist_id(long value);
    public void realmSet$requested_ms(long value);
    public void realmSet$route(String value);
    public void realmSet$start_ms(long value);
    public void realmSet$title(String value);
    public void realmSet$uid(String value);
}
