package com.prisatia.player.media.service;

import static com.prisatia.player.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.DeviceMedia;
import com.prisatia.player.MainScreen;
import com.prisatia.player.TestBackend;
import com.prisatia.player.activity.LoginActivity;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.widget.PrisatiaProgressDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

/**
 * Remote messages: the player listens on its member's topic of the broker (mosquitto).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi", shadows = {DeviceMedia.Session.class, DeviceMedia.Controller.class, DeviceMedia.Controls.class})
public class MqttTest {

    @After
    public void tearDown() {
        MainScreen.close();
    }

    /** Opens the main screen and waits until the player's MQTT client has connected. */
    private static MainActivity listening() throws Exception {
        ShadowLog.clear();
        MainActivity activity = MainScreen.loggedIn("30.14").open().activity;
        await(() -> ShadowLog.getLogsForTag("MemberFragment").stream().anyMatch(log -> log.msg.equals("mqtt connected")));
        return activity;
    }

    /** Publishes on the member's topic as the store's server would. */
    private static void publish(String message) throws Exception {
        MqttClient client = new MqttClient(TestBackend.broker(), MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        Thread.sleep(300);
        client.publish("store1", message.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    @Test
    public void thePlayerConnectsAndSubscribesToItsMembersTopic() throws Exception {
        listening();
        publish("PROGRESS_SHOW");
        await(() -> ShadowDialog.getLatestDialog() instanceof PrisatiaProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLogoutPublishedOnTheTopicLogsThePlayerOut() throws Exception {
        MainActivity activity = listening();
        publish("LOGOUT");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(Monte.getSharedPreferences().getBoolean("LOG_IN", false));
    }

    @Test
    public void aFavoriteRefreshPublishedOnTheTopicRefreshesTheFavorites() throws Exception {
        MainActivity activity = listening();
        await(() -> activity.getRealm().where(ChannelItem.class).equalTo("favorite_ch", 1).count() == 1);
        // the store's server marks another favorite, then tells the player
        TestBackend.post("a/v1/playlist/update2", "{\"member_id\": 1001, \"playlist_id\": 13, \"favorite_ch\": 1}");
        publish("REFRESH_CHANNEL_FAVORITE");
        await(() -> activity.getRealm().where(ChannelItem.class).equalTo("favorite_ch", 1).count() == 2);
    }
}
