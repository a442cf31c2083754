/*
 * Calls each server executor against the test backend and checks three things: what reaches its
 * viewer, what lands in the Realm store, and what shows as a toast or log. Recorder viewers
 * collect a call's data, error and a called flag, and each test polls them with await because the
 * answers arrive asynchronously. setUp connects the backend before any executor runs and opens the
 * shared store. tearDown closes it. Several tests first fill the channel table through
 * storeChannels, because favorites and playlists work on stored channels. Log executors are
 * checked by counting entries the backend received before and after.
 */
package com.prisatia.player.retrofit;

import static com.prisatia.player.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyroza.monte.library.Monte;
import com.google.gson.JsonObject;
import com.prisatia.player.R;
import com.prisatia.player.TestBackend;
import com.prisatia.player.TestBackend.Recorder;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.db.MusicItem;
import com.prisatia.player.retrofit.executor.CMExecutor;
import com.prisatia.player.retrofit.executor.ChannelExecutor;
import com.prisatia.player.retrofit.executor.EnrollReleaseFavorExecutor;
import com.prisatia.player.retrofit.executor.FavorListExecutor;
import com.prisatia.player.retrofit.executor.GetRecentLoginExecutor;
import com.prisatia.player.retrofit.executor.LoginExecutor;
import com.prisatia.player.retrofit.executor.PlayListExecutor;
import com.prisatia.player.retrofit.executor.UpdateMemberInfoExecutor;
import com.prisatia.player.retrofit.log.ChannelLogExecutor;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;
import com.prisatia.player.retrofit.log.LoginLogExecutor;
import com.prisatia.player.retrofit.log.LogoutLogExecutor;
import com.prisatia.player.retrofit.log.SongLogExecutor;
import com.prisatia.player.util.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.realm.Realm;

/**
 * Every server call of the app, through its own executors, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {
    /**
     * The member id the backend knows for "store1". The contract error text below quotes it as
     * "1001".
     */
    private static final long MEMBER = 1001L;

    private Context context;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Must run before any executor. The first test shows it points both the main and the log
        // service at the backend's base URL.
        TestBackend.connect(context);
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() {
        realm.close();
    }

    private void storeChannels(long member, int type) throws Exception {
        Recorder<Void> viewer = new Recorder<>();
        // Fills the channel table for one member and channel type. The helper returns only once
        // the viewer was called, so the stored rows can be read right after.
        new ChannelExecutor(context, viewer).call(member, type);
        await(() -> viewer.called);
    }

    @Test
    public void hostDiscoverySetsTheServiceConfiguration() {
        assertEquals(TestBackend.base, Monte.serviceConfiguration.MAIN_BASE_URL);
        assertEquals(TestBackend.base, Monte.serviceConfiguration.LOG_BASE_URL);
        assertTrue(Monte.serviceConfiguration.mainService.get() instanceof PrisatiaService);
        assertTrue(Monte.serviceConfiguration.logService.get() instanceof LogService);
    }

    @Test
    public void loginIsRefusedByTheContractCheckAndAWrongPasswordByTheServer() throws Exception {
        Recorder<MemberItem> viewer = new Recorder<>();
        new LoginExecutor(context, viewer).call("store1", "pass1");
        await(() -> viewer.called);
        // A refused login delivers no member data. No member row is stored and the login flag
        // stays false.
        assertTrue(viewer.data.isEmpty());
        assertEquals(context.getString(R.string.contract_state_error, "store1", "1001"), viewer.error.getMessage());
        assertEquals(0, realm.where(MemberItem.class).count());
        assertFalse(Monte.getSharedPreferences().getBoolean("LOG_IN", false));

        Recorder<MemberItem> wrong = new Recorder<>();
        new LoginExecutor(context, wrong).call("store1", "wrong");
        await(() -> wrong.called);
        // The same user with a wrong password gets past the contract check to the server, which
        // answers with its own message. The app also shows a login-failed toast.
        assertEquals("Wrong id or password.", wrong.error.getMessage());
        assertEquals(context.getString(R.string.msg_login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentLoginComesBackAsStoredInUtc() throws Exception {
        String now = DateFormatUtil.sdf_full.format(new Date());
        new UpdateMemberInfoExecutor(context, null).call(MEMBER, "recentlogin", now);
        // The member update has no viewer, so the test waits for its log line instead.
        await(() -> !ShadowLog.getLogsForTag("xxx").isEmpty());

        Recorder<String> viewer = new Recorder<>();
        new GetRecentLoginExecutor(context, viewer).call(MEMBER);
        await(() -> viewer.called);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The server returns the time as a UTC ISO string. Parsing it as UTC and formatting it
        // back in sdf_full must give the local string that was sent, for example the same
        // wall-clock time in the test's zone.
        assertEquals(now, DateFormatUtil.sdf_full.format(utc.parse(viewer.data.get(0))));
    }

    @Test
    public void channelExecutorStoresTheMembersChannelsForTypesOneAndTwo() throws Exception {
        storeChannels(MEMBER, 1);
        List<ChannelItem> basic = realm.where(ChannelItem.class).equalTo("channel_type", 1).findAll();
        assertEquals(3, basic.size());
        ChannelItem cafe = realm.where(ChannelItem.class).equalTo("playlist_id", 11L).findFirst();
        assertEquals("Morning Cafe", cafe.getTitle());
        // Stored channels get a positive mod_ms as well as the server's fields.
        assertTrue(cafe.getMod_ms() > 0);

        storeChannels(MEMBER, 2);
        assertEquals(3, realm.where(ChannelItem.class).equalTo("channel_type", 2).count());
    }

    @Test
    public void aFailureAnswerClearsTheStoredChannelsOfItsType() throws Exception {
        storeChannels(MEMBER, 1);
        Recorder<Void> viewer = new Recorder<>();
        // Member 9999 is unknown to the backend. Its failure answer for type 1 removes the three
        // type-1 rows stored just before.
        new ChannelExecutor(context, viewer).call(9999L, 1);
        await(() -> viewer.error != null);
        assertEquals("Unknown member.", viewer.error.getMessage());
        assertEquals(0, realm.where(ChannelItem.class).equalTo("channel_type", 1).count());
    }

    @Test
    public void favoriteTogglesThroughEnrollAndTheFavoriteList() throws Exception {
        storeChannels(MEMBER, 1);
        Recorder<List<ChannelItem>> before = new Recorder<>();
        new FavorListExecutor(context, before).call(MEMBER);
        // The backend starts with two favorites for this member. After the toggle below the list
        // is still awaited at size 2.
        await(() -> before.data.size() == 2);
        // The toggle works either way, so the test reads playlist 12's state first and expects its
        // opposite afterwards.
        boolean wasFavorite = realm.where(ChannelItem.class).equalTo("playlist_id", 12L).findFirst().getFavorite_ch() == 1;

        Recorder<Void> toggle = new Recorder<>();
        new EnrollReleaseFavorExecutor(context, toggle).call(MEMBER, 12L);
        await(() -> toggle.called);
        assertEquals(context.getString(wasFavorite ? R.string.msg_favor_release : R.string.msg_favor_enroll),
                ShadowToast.getTextOfLatestToast());

        Recorder<List<ChannelItem>> after = new Recorder<>();
        new FavorListExecutor(context, after).call(MEMBER);
        await(() -> after.data.size() == 2);
        ChannelItem pop = realm.where(ChannelItem.class).equalTo("playlist_id", 12L).findFirst();
        // The favorite list rewrites the stored row, including its flag and its channel_type,
        // which must read 7.
        assertEquals(wasFavorite ? 0 : 1, pop.getFavorite_ch());
        assertEquals(7, pop.getChannel_type());
    }

    @Test
    public void playListExecutorStoresThePlaylistAndRewritesItWhenItChanges() throws Exception {
        storeChannels(MEMBER, 1);
        Recorder<Object[]> viewer = new Recorder<>();
        new PlayListExecutor(context, viewer).call(13L);
        await(() -> viewer.called);
        // Element 0 of the viewer's array is the playlist id.
        assertEquals(13L, viewer.data.get(0)[0]);
        ChannelItem jazz = realm.where(ChannelItem.class).equalTo("playlist_id", 13L).findFirst();
        assertEquals(2, jazz.getPlayList().size());
        // 12000 ms is the total duration stored for the two tracks of playlist 13.
        assertEquals(12000L, jazz.getTotal_duration());
        assertEquals(2, realm.where(MusicItem.class).equalTo("playlist_id", 13L).count());

        TestBackend.post("admin/playlist", "{\"playlist_id\": 13, \"musics\": [{\"music_id\": 102, \"title\": \"Tone B\","
                + " \"artist_name\": \"Stand-in Band\", \"route\": \"" + TestBackend.base + "media/track2.mp3\", \"duration\": \"00:00:06\"}]}");
        Recorder<Object[]> changed = new Recorder<>();
        new PlayListExecutor(context, changed).call(13L);
        await(() -> changed.called);
        // The second answer reports one track (element 1) and a change (element 2, true).
        assertEquals(1, changed.data.get(0)[1]);
        assertEquals(true, changed.data.get(0)[2]);
        // The ChannelItem read before the change shows the new track, because the stored play list
        // is refilled in place. Its uid joins playlist id and music id with an underscore, so 13
        // and 102 give "13_102".
        assertEquals(102L, jazz.getPlayList().get(0).getMusic_id());
        assertEquals("13_102", jazz.getPlayList().get(0).getUid());
    }

    @Test
    public void cmExecutorStoresTheCmsOfTheDay() throws Exception {
        Recorder<Void> viewer = new Recorder<>();
        new CMExecutor(context, viewer).call(MEMBER);
        await(() -> viewer.called);
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        nine.set(Calendar.SECOND, 0);
        nine.set(Calendar.MILLISECOND, 0);
        // The daily CM is looked up by its timestamp: today at exactly 09:00:00.000 in the default
        // time zone.
        CMItem daily = realm.where(CMItem.class).equalTo("cm_time_ts", nine.getTimeInMillis()).findFirst();
        assertEquals(1L, daily.getCm_id());
        assertEquals(2000L, daily.getDuration_ms());
        for (CMItem cm : realm.where(CMItem.class).findAll()) {
            // The backend's CM 5 must not be among the stored CMs of the day.
            assertNotEquals(5L, cm.getCm_id());
        }
    }

    @Test
    public void eachLogCallReachesTheLogServer() throws Exception {
        // Stores the test member as the logged-in member, so that any log call reading it finds
        // member 1001.
        Monte.getSharedPreferences().edit().putLong("member_id", MEMBER).commit();
        // Earlier tests may already have sent log entries. The counts taken here mean only growth
        // after the five calls below counts.
        int login = TestBackend.logs("a/v1/loglogin").size(), logout = TestBackend.logs("a/v1/logout").size();
        int channel = TestBackend.logs("a/v1/logchannel").size(), song = TestBackend.logs("a/v1/logsong").size();
        int error = TestBackend.logs("a/v1/logerror").size();

        new LoginLogExecutor(context).call(MEMBER);
        new LogoutLogExecutor(context).call(MEMBER);
        new ChannelLogExecutor(context).call(11L);
        new SongLogExecutor(context).call(Collections.singletonMap("music_id", 101L));
        new ErrorLogExecutor(context).call("TEST_ERROR", "message", ErrorLogExecutor.FLAG.INVISIBLE);

        // The five log calls run asynchronously and may arrive in any order, so the wait needs
        // every endpoint to have grown.
        await(() -> TestBackend.logs("a/v1/logerror").size() > error && TestBackend.logs("a/v1/logsong").size() > song
                && TestBackend.logs("a/v1/logchannel").size() > channel && TestBackend.logs("a/v1/logout").size() > logout && TestBackend.logs("a/v1/loglogin").size() > login);
        List<JsonObject> channels = TestBackend.logs("a/v1/logchannel");
        JsonObject last = channels.get(channels.size() - 1);
        assertEquals(MEMBER, last.get("member_id").getAsLong());
        assertEquals(11L, last.get("playlist_id").getAsLong());
        List<JsonObject> errors = TestBackend.logs("a/v1/logerror");
        // Only the end of the sent error text is checked: it must end with "__message", the
        // message argument after two underscores.
        assertTrue(errors.get(errors.size() - 1).get("error_msg").getAsString().endsWith("__message"));
    }

    @Test
    public void offlineNothingIsSentAndTheViewerIsTold() {
        // With no active network, the executor refuses before sending anything.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder<MemberItem> viewer = new Recorder<>();
        new LoginExecutor(context, viewer).call("store1", "pass1");
        // The error reaches the viewer during call itself, so no await is needed. The stored login
        // id stays unset.
        assertEquals(context.getString(R.string.wor_msg_no_internet_connection), viewer.error.getMessage());
        assertNull(Monte.getSharedPreferences().getString("id", null));
    }
}
