/*
 * Drives a logged-in main screen through remote messages published on the topic "store1" of the
 * test broker. listening opens the screen and blocks until MemberFragment logs "mqtt connected".
 * publish then sends one message from a separate short-lived client. Each test waits for that
 * message's visible effect: a progress dialog, a started login screen, a larger favorite count, or
 * one more CM row. tearDown closes the screen after every test, so the next test opens a fresh
 * one.
 */
package com.prisatia.player.media.service;

import static com.prisatia.player.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;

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
    private static MainScreen listening() throws Exception {
        // Clears earlier logs so that a "mqtt connected" line from a previous screen cannot end
        // the wait below early.
        ShadowLog.clear();
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        await(() -> ShadowLog.getLogsForTag("MemberFragment").stream().anyMatch(log -> log.msg.equals("mqtt connected")));
        return screen;
    }

    /** Publishes on the member's topic as the store's server would. */
    private static void publish(String message) throws Exception {
        // The client gets a generated id so that it does not take over the player's own
        // connection. Memory persistence keeps its in-flight state out of files.
        MqttClient client = new MqttClient(TestBackend.broker(), MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        Thread.sleep(300);
        // Uses QoS 1, so the message is delivered at least once. It is not retained, so a player
        // that subscribes later, such as the next test's, does not receive it.
        client.publish("store1", message.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    /**
     * Publishes PROGRESS_SHOW and waits until the screen shows its progress dialog, which a list's
     * answer arriving at the same time may hide again.
     */
    private static void publishProgressShow() throws Exception {
        // Resets the dialog record so that only a dialog opened after this publish can satisfy the
        // wait.
        ShadowDialog.reset();
        publish("PROGRESS_SHOW");
        await(() -> ShadowDialog.getLatestDialog() instanceof PrisatiaProgressDialog);
    }

    @Test
    public void thePlayerConnectsAndSubscribesToItsMembersTopic() throws Exception {
        listening();
        // Receiving PROGRESS_SHOW is the proof of subscription: the wait only ends if the screen
        // got a message on its topic.
        publishProgressShow();
    }

    @Test
    public void aLogoutPublishedOnTheTopicLogsThePlayerOut() throws Exception {
        MainActivity activity = listening().activity;
        publish("LOGOUT");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The logout also clears the stored login flag, so it reads false with false as the
        // default.
        assertFalse(Monte.getSharedPreferences().getBoolean("LOG_IN", false));
    }

    @Test
    public void aFavoriteRefreshPublishedOnTheTopicRefreshesTheFavorites() throws Exception {
        MainActivity activity = listening().activity;
        // Starts from the single favorite the backend holds for this member, so the count of 2
        // below can only come from the refresh.
        await(() -> activity.getRealm().where(ChannelItem.class).equalTo("favorite_ch", 1).count() == 1);
        // the store's server marks another favorite, then tells the player
        TestBackend.post("a/v1/playlist/update2", "{\"member_id\": 1001, \"playlist_id\": 13, \"favorite_ch\": 1}");
        publish("REFRESH_CHANNEL_FAVORITE");
        await(() -> activity.getRealm().where(ChannelItem.class).equalTo("favorite_ch", 1).count() == 2);
    }

    @Test
    public void aLoggedOutScreenClosesWithoutACrashAndANewLoginHearsItsTopicAgain() throws Exception {
        // Records exit codes instead of letting the process end. The finally block removes the
        // security manager again so that later tests can exit normally.
        List<Integer> exits = TestBackend.blockExit();
        try {
            MainScreen screen = listening();
            screen.play(0);
            publish("LOGOUT");
            await(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
            // the logged-out screen closes while the client disconnects and the cleared track's
            // duplicate-login check is on its way
            screen.destroy();
            // Waits for the disconnect of the logged-out screen's client to be logged, before the
            // next login starts its own client.
            await(() -> ShadowLog.getLogsForTag("MemberFragment").stream().anyMatch(log -> log.msg.startsWith("mqtt connection failed")));
            Thread.sleep(1000);
            // The sleep lets background work finish. Idling the main looper then runs whatever it
            // posted, so a crash would surface here rather than in a later test.
            shadowOf(Looper.getMainLooper()).idle();

            listening();
            publishProgressShow();
            // An empty list means nothing tried to exit the process while the old screen closed
            // and the new one connected.
            assertEquals(List.of(), exits);
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void aCmRefreshPublishedOnTheTopicShowsACmAddedAtTheServer() throws Exception {
        RecyclerView list = MainScreen.openCmTab(listening().activity);
        // The count is taken before the server-side insert, so the wait below needs exactly one
        // new row.
        int cms = list.getAdapter().getItemCount();
        TestBackend.post("admin/cm", "{\"cm_id\": 10, \"cm_info\": \"Added\", \"route\": \"" + TestBackend.base + "media/cm1.mp3\","
                + " \"duration\": \"00:00:02\", \"time\": \"23:59:59\", \"weekdays\": [\"MON\", \"TUE\", \"WED\", \"THU\", \"FRI\", \"SAT\", \"SUN\"]}");
        publish("REFRESH_CM");
        await(() -> list.getAdapter().getItemCount() == cms + 1);
    }
}
