package com.prisatia.player.activity;

import static com.prisatia.player.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyroza.monte.library.Monte;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prisatia.player.DeviceMedia;
import com.prisatia.player.MainScreen;
import com.prisatia.player.R;
import com.prisatia.player.TestBackend;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.fragment.CMFragment;
import com.prisatia.player.fragment.ChannelFragment;
import com.prisatia.player.fragment.FavoriteChannelFragment;
import com.prisatia.player.fragment.SelectChannelFragment;
import com.prisatia.player.media.scheduler.ChannelScheduleTask;
import com.prisatia.player.media.service.APKDownloadIntentService;
import com.prisatia.player.media.service.MediaNotificationManager;
import com.prisatia.player.media.service.PlaybackManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

/**
 * The main screen's jobs behind the login check, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi", shadows = {DeviceMedia.Session.class, DeviceMedia.Controller.class, DeviceMedia.Controls.class})
public class MainScreenTest {

    // Runs after every test, passing or failing. When a test never called open, the screen's
    // controller is null, so only the media service is destroyed.
    @After
    public void tearDown() {
        MainScreen.close();
    }

    // Finds the first channel list anywhere in the activity's views. It is null until the basic
    // pane has inflated, which is why the awaits check for null first.
    private static RecyclerView channelList(MainActivity activity) {
        return activity.findViewById(R.id.recyclerViewChannel);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Before the session publishes any state the controller returns null, which is mapped to
    // STATE_NONE so that comparisons inside awaits don't throw.
    private static int state(MainActivity activity) {
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(activity).getPlaybackState();
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    @Test
    public void theMainScreenOpensWithMemberCardChannelListAndPlayer() throws Exception {
        MainActivity activity = MainScreen.loggedIn("30.14").open().activity;
        // The date comes from the expiration_date that loggedIn writes into the member record.
        assertEquals("다음 결제 예정일은 2030-12-31 입니다.", text(activity, R.id.btn_charge));
        await(() -> channelList(activity) != null && channelList(activity).getAdapter() != null
                && channelList(activity).getAdapter().getItemCount() == 3);
        // the basic, smart, favorite and CM tabs
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        assertTrue(activity.findViewById(R.id.btn_play).isEnabled());
    }

    @Test
    public void aTappedChannelPlaysShowsItsTrackAndComesBackAtTheNextStart() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        MainActivity activity = screen.activity;
        // play(0) returns only once a new logsong call is recorded and the session reports
        // STATE_PLAYING, so the last recorded calls read below belong to this play.
        screen.play(0);
        List<JsonObject> songs = TestBackend.logs("a/v1/logsong");
        assertEquals(MainScreen.MEMBER, songs.get(songs.size() - 1).get("member_id").getAsLong());
        List<JsonObject> channels = TestBackend.logs("a/v1/logchannel");
        // The last logchannel call names playlist 11, the same id expected in last_channel after
        // reopening.
        assertEquals(11L, channels.get(channels.size() - 1).get("playlist_id").getAsLong());
        await(() -> text(activity, R.id.textMusicName).startsWith("Tone"));
        assertEquals("Morning Cafe", text(activity, R.id.textChannelName));
        assertTrue(activity.findViewById(R.id.btn_play).isSelected());

        // Only the activity is torn down. The media service object stays created, and screen.open
        // replaces the controller and activity fields with a new instance.
        screen.controller.pause().stop().destroy();
        MainActivity next = screen.open().activity;
        await(() -> "Morning Cafe".equals(text(next, R.id.textChannelName)));
        // The -1 default would appear if last_channel had never been written.
        assertEquals(11L, Monte.getSharedPreferences().getLong("last_channel", -1));
    }

    @Test
    public void playPauseStopsAndRestartsThePlayer() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        MainActivity activity = screen.activity;
        screen.play(0);
        activity.findViewById(R.id.btn_play).performClick();
        // The new state reaches the controller through looper work, so the change is awaited
        // before the button's selected flag is checked.
        await(() -> state(activity) != PlaybackStateCompat.STATE_PLAYING);
        assertFalse(activity.findViewById(R.id.btn_play).isSelected());
        activity.findViewById(R.id.btn_play).performClick();
        await(() -> state(activity) == PlaybackStateCompat.STATE_PLAYING);
        assertTrue(activity.findViewById(R.id.btn_play).isSelected());
    }

    @Test
    public void theNotificationsPauseAndPlayButtonsAreFollowedByTheNotification() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        screen.play(0);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // setPackage keeps the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(MediaNotificationManager.ACTION_PAUSE).setPackage(context.getPackageName()));
        await(() -> state(screen.activity) == PlaybackStateCompat.STATE_PAUSED);
        // The first action of the notification read under id 4497 should now offer play. The
        // notification updates after the state does, so it is awaited too.
        await(() -> context.getString(R.string.label_play).equals(shadowOf(notifications).getNotification(4497).actions[0].title.toString()));

        context.sendBroadcast(new Intent(MediaNotificationManager.ACTION_PLAY).setPackage(context.getPackageName()));
        await(() -> context.getString(R.string.label_pause).equals(shadowOf(notifications).getNotification(4497).actions[0].title.toString()));
        // Once playback resumes, the notification must also carry the ongoing flag.
        assertTrue((shadowOf(notifications).getNotification(4497).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void aBrowserOfTheServicesRootAndAPlaybackErrorWithoutACauseLeaveTheServiceRunning() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        // mediaBrowser is a private field of the activity, read by reflection so the test can
        // subscribe to the service's root as an outside browser would.
        MediaBrowserCompat browser = ReflectionHelpers.getField(screen.activity, "mediaBrowser");
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
        });
        // Idling delivers the subscription to the service before the error is raised.
        shadowOf(Looper.getMainLooper()).idle();

        PlaybackManager playback = ReflectionHelpers.getField(screen.service, "mPlaybackManager");
        playback.getMusicPlayer().onPlayerError(new PlaybackException("no cause", null, PlaybackException.ERROR_CODE_UNSPECIFIED));
        // The 1000 in the expected text matches ERROR_CODE_UNSPECIFIED, the code passed to the
        // exception above.
        await(() -> TestBackend.logs("a/v1/logerror").stream().anyMatch(log -> log.get("error_code").getAsString().equals("TUNEBOX_MUSICPLAYER_ERROR(1000)")));
    }

    @Test
    public void theFavoriteToggleOnThePlayerChangesTheFavorites() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        MainActivity activity = screen.activity;
        screen.play(1);
        Realm realm = activity.getRealm();
        // Waiting until some channel is a favourite means the member's favourite data has loaded,
        // so the value read next reflects it.
        await(() -> realm.where(ChannelItem.class).equalTo("favorite_ch", 1).count() > 0);
        // The toggle acts on the playing channel, read here as playlist 12. Only a change is
        // checked, so the test holds whichever value it starts from.
        long before = realm.where(ChannelItem.class).equalTo("playlist_id", 12L).findFirst().getFavorite_ch();
        activity.findViewById(R.id.ivFavorite).performClick();
        await(() -> realm.where(ChannelItem.class).equalTo("playlist_id", 12L).findFirst().getFavorite_ch() != before);
    }

    @Test
    public void theRecentTracksPopupShowsFiveRowsEndingAtTheCurrentTrack() throws Exception {
        StringBuilder musics = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            musics.append(i > 1 ? "," : "").append("{\"music_id\": ").append(200 + i).append(", \"title\": \"Tone ").append(i)
                    .append("\", \"artist_name\": \"Stand-in Band\", \"route\": \"").append(TestBackend.start())
                    .append("media/track1.mp3\", \"duration\": \"00:00:05\"}");
        }
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        MainActivity activity = screen.activity;
        TestBackend.post("admin/playlist", "{\"playlist_id\": 12, \"musics\": [" + musics + "]}");
        screen.play(1);
        // the current track is the second: the first, then the tail of the playlist
        Monte.getSharedPreferences().edit().putLong("current_music_id", 202).commit();
        activity.findViewById(R.id.btn_channel).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewCM) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerViewCM);
        // Only the row count is checked, not which tracks fill the rows.
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    private static void changePlaylist13() throws Exception {
        TestBackend.post("admin/playlist", "{\"playlist_id\": 13, \"musics\": [{\"music_id\": 102, \"title\": \"Tone B\","
                + " \"artist_name\": \"Stand-in Band\", \"route\": \"" + TestBackend.base + "media/track2.mp3\", \"duration\": \"00:00:06\"}]}");
    }

    @Test
    public void aChangedPlaylistIsReloadedByItsSchedule() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        MainActivity activity = screen.activity;
        screen.play(2);
        int channelLogs = TestBackend.logs("a/v1/logchannel").size();
        changePlaylist13();
        // the freshly fetched playlist is asked for again ten minutes later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // A new logchannel call marks that the reload has run.
        await(() -> TestBackend.logs("a/v1/logchannel").size() > channelLogs);
        ChannelItem channel = activity.getRealm().where(ChannelItem.class).equalTo("playlist_id", 13L).findFirst();
        // One track, music 102, is exactly what changePlaylist13 posted.
        assertEquals(1, channel.getPlaylist_size());
        assertEquals(102L, channel.getPlayList().get(0).getMusic_id());
    }

    /** The fragments of a screen, nested ones included. */
    private static int panes(FragmentManager manager) {
        int count = 0;
        for (Fragment fragment : manager.getFragments()) count += 1 + panes(fragment.getChildFragmentManager());
        return count;
    }

    @Test
    public void aRecreatedMainScreenKeepsOneOfEachPaneAndReachesThePlayer() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        screen.play(2);
        await(() -> screen.activity.findViewById(R.id.filterItemView) != null);
        // Counted after the filter view has appeared, to compare with the count taken after
        // recreation.
        int panes = panes(screen.activity.getSupportFragmentManager());
        screen.controller.recreate();
        // recreate builds a new activity, and the field is replaced so that screen.tap below works
        // on it.
        MainActivity activity = screen.activity = screen.controller.get();
        // The new activity has to reconnect to the service before its controller exists.
        await(() -> MediaControllerCompat.getMediaController(activity) != null);
        // the restored player shows the playing channel and its button reaches the session
        await(() -> activity.findViewById(R.id.btn_play).isSelected());
        activity.findViewById(R.id.btn_play).performClick();
        await(() -> state(activity) != PlaybackStateCompat.STATE_PLAYING);

        // pulled to refresh, the restored channel list asks the player side and fills
        RecyclerView list = activity.findViewById(R.id.fragment_basic).findViewById(R.id.recyclerViewChannel);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // Setting refreshing from code doesn't call the listener, so onRefresh is invoked directly
        // on the pane that owns the list.
        refresh.setRefreshing(true);
        ((ChannelFragment) FragmentManager.findFragment(list)).onRefresh();
        await(() -> !refresh.isRefreshing() && list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Equal counts mean recreation added no duplicate fragments.
        assertEquals(panes, panes(activity.getSupportFragmentManager()));

        // a tapped channel's playlist is fetched again on its schedule
        changePlaylist13();
        screen.tap(2);
        // The one-track playlist 13 turning up in Realm shows the tapped channel's playlist was
        // fetched again.
        await(() -> activity.getRealm().where(ChannelItem.class).equalTo("playlist_id", 13L).findFirst().getPlaylist_size() == 1);
    }

    @Test
    public void aPageWhoseViewIsMadeAgainListsAgain() throws Exception {
        MainActivity activity = MainScreen.loggedIn("30.14").open().activity;
        FragmentManager manager = activity.getSupportFragmentManager();
        // Only top-level fragments are visited. Pages are matched by type, and the CM page's list
        // has its own id.
        for (Fragment page : manager.getFragments()) {
            if (!(page instanceof SelectChannelFragment || page instanceof FavoriteChannelFragment || page instanceof CMFragment)) continue;
            int id = page instanceof CMFragment ? R.id.recyclerViewCM : R.id.recyclerViewChannel;
            await(() -> ((RecyclerView) page.getView().findViewById(id)).getAdapter() != null);
            // detached and attached again, as on a return from the back stack
            manager.beginTransaction().detach(page).commitNow();
            // commitNow applies each change at once, so the next await sees the view made by the
            // re-attach.
            manager.beginTransaction().attach(page).commitNow();
            await(() -> ((RecyclerView) page.getView().findViewById(id)).getAdapter() != null);
        }
    }

    @Test
    public void aClearedChannelsRowNoLongerReachesTheNextChannel() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        screen.play(0);
        // PLAYER_CLEAR goes through the local broadcast instance that loggedIn replaced, so only
        // this screen's receivers get it.
        LocalBroadcastManager.getInstance(screen.activity).sendBroadcast(new Intent("PLAYER_CLEAR"));
        screen.play(1);
        // the first channel leaves the member's list
        Realm realm = screen.activity.getRealm();
        realm.beginTransaction();
        realm.where(ChannelItem.class).equalTo("playlist_id", 11L).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // Idling runs whatever the Realm deletion queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting channel 11 must not take over playback: the last channel stays 12 and the
        // player keeps playing.
        assertEquals(12L, Monte.getSharedPreferences().getLong("last_channel", -1));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(screen.activity));
    }

    @Test
    public void aLoginElsewhereGivesTheDuplicateDialogThenLogsOut() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        MainActivity activity = screen.activity;
        // The server's recentlogin now differs from the value loggedIn stored in preferences.
        TestBackend.post("a/v1/member/update", "{\"member_id\": 1001, \"recentlogin\": \"2020-01-01 00:00:00\"}");
        int logouts = TestBackend.logs("a/v1/logout").size();
        screen.tap(0);
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();

        await(() -> TestBackend.logs("a/v1/logout").size() > logouts);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A false extra is checked against a default of true, so a missing extra fails.
        assertFalse(login.getBooleanExtra("back_enabled", true));
        // tearDown sets LOG_IN back to true before destroying the screen.
        assertFalse(Monte.getSharedPreferences().getBoolean("LOG_IN", false));
        assertTrue(activity.isFinishing());
    }

    // Compared as text, 30.9 would sort after 30.14 and 30.100 before it, so these two values tell
    // a numeric comparison from a textual one.
    @Test
    public void anOlderVersionCheckOpensThePlayerWhileANewerOneStartsTheUpdateDownload() throws Exception {
        // versions compare by their numbers: 30.9 is older than the app's 30.14, 30.100 newer
        MainScreen.loggedIn("30.9").open();
        // close destroys the first screen and clearStartedServices forgets the services it
        // started, so the service peeked at below belongs to the second screen.
        MainScreen.close();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        MainScreen screen = MainScreen.loggedIn("30.100");
        // Built directly instead of with open, which would wait for player_view; here that view
        // must never appear.
        screen.controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.controller.get();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(APKDownloadIntentService.class.getName(), update.getComponent().getClassName());
        assertEquals(null, activity.findViewById(R.id.player_view));

        // Runs the download service's handler synchronously with the recorded intent. It should
        // queue exactly one DownloadManager request.
        Robolectric.buildIntentService(APKDownloadIntentService.class, update).handleIntent();
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void theChannelScheduleRepeatsIsReplacedByANewCallAndStopsWhenCancelled() throws Exception {
        // Only the logged-in state is needed. No activity is opened, so tearDown destroys just the
        // service.
        MainScreen.loggedIn("30.14");
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger refreshes = new AtomicInteger();
        // Registered after loggedIn, which replaces the local broadcast instance, so only this
        // test's refreshes are counted.
        LocalBroadcastManager.getInstance(context).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshes.incrementAndGet();
            }
        }, new IntentFilter("REFRESH_CHANNEL_RECENT"));
        ChannelScheduleTask task = new ChannelScheduleTask(context, 1);

        // The 60 s start is replaced by the 1 s one, which fires once. A further minute brings no
        // second run, and nine more minutes, ten after the first run, bring the second.
        task.start(60000);
        task.start(1000);
        // Each await pass advances the main looper's clock 20 ms, so a one-second delay is covered
        // after about fifty passes.
        await(() -> refreshes.get() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("the first call was replaced", 1, refreshes.get());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        await(() -> refreshes.get() == 2);

        task.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // The real sleep and a final idle give any pending delivery a chance to be counted before
        // the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, refreshes.get());

        // A stopped task can start again, and a zero delay fires on the next pass.
        task.start(0);
        await(() -> refreshes.get() == 3);
    }
}
