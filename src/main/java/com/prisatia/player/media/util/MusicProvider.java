/*
 * Loads a playlist's tracks from Realm into MediaItems for browsers and into a parallel musicList
 * of MediaMetadataCompat at matching indices, recording the playlist's start time and total
 * duration. getPlayList must run before seekCurrentMusic, updateMusicArt or removeMetaData, since
 * musicList starts null and they all read it. seekCurrentMusic treats the playlist as a loop that
 * began at startMillis to find the track and offset that should be playing now. Setting art on one
 * entry clears and recycles the art of the entry before it.
 */
package com.prisatia.player.media.util;

import android.graphics.Bitmap;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.db.MusicItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class MusicProvider {

    /**
     * Replaced on each getPlayList; indices match the returned MediaItems.
     */
    private List<MediaMetadataCompat> musicList = null;
    /**
     * Loop start time in milliseconds, taken from the channel's mod_ms.
     */
    private long startMillis = 0;
    /**
     * Length of one full loop; reduced by removeMetaData.
     */
    private long total_duration = 0;
    /**
     * Result of seekCurrentMusic: track index and offset in milliseconds within that track.
     */
    public class SeekValue {
        public int index = 0;
        public long position = 0;

        @Override
        public String toString() {
            return "SeekValue{" +
                    "index=" + index +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * Realm errors are printed and yield false; the instance is closed in finally either way.
     */
    public boolean isExistChannel(long playlistId)
    {
        boolean result = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ChannelItem playList = realm.where(ChannelItem.class).equalTo("playlist_id", playlistId).findFirst();
            if (playList != null)
                result = true;

        } catch(Exception e){
            e.printStackTrace();
        } finally {
            if(realm != null)
                realm.close();
        }

        return result;
    }

    public List<MediaMetadataCompat> getMetadataList()
    {
        return musicList;
    }

    public List<MediaBrowserCompat.MediaItem> getPlayList(long playlistId) {
        // Reset on every call, so a missing playlist leaves an empty list with zero start time and
        // duration.
        musicList = new ArrayList();
        startMillis = 0;
        total_duration = 0;

        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ChannelItem playList = realm.where(ChannelItem.class).equalTo("playlist_id", playlistId).findFirst();

            if(playList != null) {
                startMillis = playList.getMod_ms();
                total_duration = playList.getTotal_duration();

                // Iterates playlist_size entries of the channel's track list.
                int size = playList.getPlaylist_size();
                for (int i = 0; i < size; i++) {
                    mediaItems.add(createMediaItem(playList, playList.getPlayList().get(i), i));
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            if(realm != null)
                realm.close();
        }

        return mediaItems;
    }

    private MediaBrowserCompat.MediaItem createMediaItem(ChannelItem playList, MusicItem currentMusic, int index) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        // Standard keys carry app values: DISC_NUMBER holds the playlist ID, YEAR the track's
        // start_ms, TRACK_NUMBER the music ID.
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DISC_NUMBER, playList.getPlaylist_id());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, playList.getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, playList.getMood());
        if(playList.getCover_route() != null)
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playList.getCover_route());

        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(currentMusic.getMusic_id()));
        // String.valueOf turns a null route into the text "null".
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, String.valueOf(currentMusic.getRoute()));

        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentMusic.getArtist_name());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentMusic.getTitle());
        builder.putLong(MediaMetadataCompat.METADATA_KEY_YEAR, currentMusic.getStart_ms());
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentMusic.getDuration_ms());
        builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, currentMusic.getMusic_id());

        MediaMetadataCompat mediaMetaData = builder.build();
        // Appended in the same order as the MediaItems, keeping indices aligned.
        musicList.add(mediaMetaData);

        MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(mediaMetaData.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

        return item;
    }

    public SeekValue seekCurrentMusic() {
        int size = musicList.size();
        if (size >0) {
            SeekValue seekValue = new SeekValue();
            // Example: durations 1000, 2000, 3000 (total 6000) and 7500 ms elapsed give current
            // 1500; running sums 1000 then 3000 exceed it at index 1, position 2000 - (3000 -
            // 1500) = 500. A zero total_duration throws ArithmeticException.
            long current = (System.currentTimeMillis() - startMillis) % total_duration;
            long start_ms = 0;
            for (int i = 0; i < size; i++) {
                long duration = musicList.get(i).getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                start_ms += duration;
                if (start_ms > current) {
                    seekValue.index = i;
                    seekValue.position = duration - (start_ms - current);
                    break;
                }
            }

            // If the durations sum to no more than current, the loop never breaks and index 0,
            // position 0 is returned.
            return seekValue;
        }
        return null;
    }

     public MediaMetadataCompat updateMusicArt(int index, Bitmap bitmap) {
        // With one track, the previous index wraps to 0 itself, so its old art is recycled before
        // the new bitmap is set.
        removePreMusicArt(index);

        MediaMetadataCompat metadata = musicList.get(index);
        metadata = new MediaMetadataCompat.Builder(metadata)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
                .build();

        // The builder produces a new object, so the list entry is replaced rather than changed in
        // place.
        musicList.set(index, metadata);

        return musicList.get(index);
    }

    private void removePreMusicArt(int index) {
        // Wraps around: index 0 refers to the last entry.
        index = (index - 1 + musicList.size()) % musicList.size();
        MediaMetadataCompat metadata = musicList.get(index);

        if(metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ART)) {
            Bitmap preBmp = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
            if (preBmp != null && !preBmp.isRecycled()) {
                // The old bitmap is recycled before its reference is dropped from the metadata.
                preBmp.recycle();
            }
        }

        metadata = new MediaMetadataCompat.Builder(metadata)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, null)
                .build();

        musicList.set(index, metadata);
    }

    public void removeMetaData(int index) {
            long duration = musicList.get(index).getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            // Keeps total_duration equal to the sum of remaining tracks so seekCurrentMusic's loop
            // length stays consistent.
            total_duration -= duration;
            musicList.remove(index);
    }
}
