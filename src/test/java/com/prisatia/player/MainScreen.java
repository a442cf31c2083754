package com.prisatia.player;

import static com.prisatia.player.TestBackend.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cyroza.monte.library.Monte;
import com.google.gson.Gson;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.media.service.PrisatiaMediaService;
import com.prisatia.player.util.DateFormatUtil;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Field;
import java.util.Date;

import io.realm.Realm;

/**
 * The main screen behind the login check: the state a login leaves (preferences, member record and
 * the server's recent login), the device's part (the media service and Paho's MQTT service bound as
 * the system binds them, an audio/mpeg decoder), then MainActivity.
 */
public class MainScreen {
    public static final long MEMBER = 1001L;

    private static MainScreen current;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public PrisatiaMediaService service;

    /** Member 1001 (store1), every tab on, as its login leaves it. */
    public static MainScreen loggedIn(String versionCheck) throws Exception {
        return loggedIn(versionCheck, 1);
    }

    public static MainScreen loggedIn(String versionCheck, int smartTab) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // receivers of an earlier test's screen are not this one's
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        TestBackend.connect(app);
        MemberItem member = new Gson().fromJson("{\"member_id\": 1001, \"contract_state\": 1,"
                + " \"expiration_date\": \"2030-12-31T00:00:00.000Z\", \"smart_tab\": " + smartTab + ", \"cm_tab\": 1, \"favorite_tab\": 1,"
                + " \"name\": \"Test Store One\", \"member_info\": \"All tabs on\", \"phone\": \"010-0000-1001\","
                + " \"version_check\": \"" + versionCheck + "\"}", MemberItem.class);
        member.setId("store1");
        member.setPassword("pass1");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(member);
        realm.commitTransaction();
        realm.close();

        String now = DateFormatUtil.sdf_full.format(new Date());
        TestBackend.post("a/v1/member/update", "{\"member_id\": 1001, \"recentlogin\": \"" + now + "\"}");
        Monte.getSharedPreferences().edit().putString("id", "store1").putString("password", "pass1")
                .putLong("member_id", MEMBER).putInt("smart_tab", smartTab).putInt("cm_tab", 1).putInt("favorite_tab", 1)
                .putBoolean("LOG_IN", true).putString("recentlogin", now).commit();

        MainScreen screen = current = new MainScreen();
        screen.service = Robolectric.buildService(PrisatiaMediaService.class).create().get();
        ComponentName media = new ComponentName(app, PrisatiaMediaService.class);
        Intent browse = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(media);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, media, screen.service.onBind(browse));
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        ComponentName paho = new ComponentName(app, MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(paho), paho, mqtt.onBind(new Intent()));
        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build());
        ShadowMediaCodec.addDecoder("test.mp3.decoder", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            // silence of the same length stands in for the decoded samples
            while (in.hasRemaining() && out.hasRemaining()) {
                in.get();
                out.put((byte) 0);
            }
        }));
        return screen;
    }

    /**
     * Closes the screen and the media service while its player's threads still run. The screen
     * closes as a logged-in one, so the process-wide MQTT client stays connected for the next test.
     */
    public static void close() {
        if (current != null) {
            Monte.getSharedPreferences().edit().putBoolean("LOG_IN", true).commit();
            current.destroy();
        }
    }

    /** Closes this screen and its media service as they stand, logged in or out. */
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
        service.onDestroy();
        current = null;
    }

    /** Opens the CM tab (the last one) and waits for the day's list. */
    public static RecyclerView openCmTab(MainActivity activity) throws Exception {
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        await(() -> activity.findViewById(R.id.srlCM) != null);
        RecyclerView list = activity.findViewById(R.id.srlCM).findViewById(R.id.recyclerViewCM);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the channel at that position of the basic list. */
    public void tap(int position) throws Exception {
        RecyclerView channels = activity.findViewById(R.id.fragment_basic).findViewById(R.id.recyclerViewChannel);
        await(() -> channels.findViewHolderForAdapterPosition(position) != null);
        channels.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the channel at that position and waits until it plays and a song is logged. */
    public void play(int position) throws Exception {
        int songs = TestBackend.logs("a/v1/logsong").size();
        tap(position);
        await(() -> TestBackend.logs("a/v1/logsong").size() > songs && MediaControllerCompat.getMediaController(activity)
                .getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /** Opens MainActivity and waits for its panes. */
    public MainScreen open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> activity.findViewById(R.id.player_view) != null);
        return this;
    }
}
