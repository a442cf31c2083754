/*
 * Checks the CM tab and CM playback on a logged-in main screen built by MainScreen, with the
 * DeviceMedia shadows registered for the media classes. Playback is observed through the
 * activity's MediaControllerCompat: a CM counts as playing when the playback state's extras carry
 * PLAYER_TYPE "cm", and each play is confirmed through the logsong entries TestBackend has
 * received. Downloaded files are looked for in the app's files/cm folder, named by the last path
 * segment of each CMItem route. tearDown closes the screen after every test.
 */
package com.prisatia.player.fragment;

import static com.prisatia.player.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prisatia.player.DeviceMedia;
import com.prisatia.player.MainScreen;
import com.prisatia.player.R;
import com.prisatia.player.TestBackend;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.media.downloader.CMDownloader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Commercial messages: the day's list, its files, a CM at its time and a tapped CM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi", shadows = {DeviceMedia.Session.class, DeviceMedia.Controller.class, DeviceMedia.Controls.class})
public class CMTest {

    @After
    public void tearDown() {
        MainScreen.close();
    }

    // True only when a playback state exists, has extras, and its PLAYER_TYPE is "cm"; a missing
    // state or any other type counts as no CM playing.
    private static boolean isCmPlaying(MainActivity activity) {
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(activity).getPlaybackState();
        return state != null && state.getExtras() != null && "cm".equals(state.getExtras().getString("PLAYER_TYPE"));
    }

    // The cm_id of the newest logsong entry, or -1 when there is none or that entry has no cm_id;
    // only the last entry is read, so a song logged after a CM hides it.
    private static long lastCmLogged() {
        List<JsonObject> songs = TestBackend.logs("a/v1/logsong");
        JsonObject last = songs.isEmpty() ? null : songs.get(songs.size() - 1);
        return last != null && last.has("cm_id") ? last.get("cm_id").getAsLong() : -1;
    }

    @Test
    public void theCmTabListsTheDaysCmsAndTheirFilesAreDownloaded() throws Exception {
        MainActivity activity = MainScreen.loggedIn("30.14").open().activity;
        RecyclerView list = MainScreen.openCmTab(activity);
        // Every stored CMItem counts as one of the day's: the tab shows as many rows as the store
        // holds, at least two.
        long today = activity.getRealm().where(CMItem.class).count();
        assertTrue(today >= 2);
        assertEquals(today, list.getAdapter().getItemCount());

        File folder = new File(activity.getFilesDir(), "cm");
        // cm1.mp3 is awaited by its full size of 2160 bytes, not just its existence, so a partly
        // written file does not pass.
        await(() -> new File(folder, "cm1.mp3").length() == 2160);
        for (CMItem cm : activity.getRealm().where(CMItem.class).findAll()) {
            // The file name is the text after the last slash: ".../media/cm1.mp3" gives "cm1.mp3",
            // and a route with no slash gives the whole route, since lastIndexOf returns -1.
            String name = cm.getRoute().substring(cm.getRoute().lastIndexOf('/') + 1);
            await(() -> new File(folder, name).exists());
        }
    }

    @Test
    public void aCmFileTheServerLacksIsReportedAndANewStartTriesItAgain() throws Exception {
        // Threads alive before the test, so the final check looks only at threads this test
        // starts.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        MainActivity activity = MainScreen.loggedIn("30.14").open().activity;
        List<String> told = new ArrayList<>();
        // A separate downloader whose listener records only completions and failures, in the order
        // they arrive.
        CMDownloader downloader = new CMDownloader(activity, new CMDownloader.DownloadListener() {
            public void onStarted(String route) {
            }

            public void onCompleted(String route, String localPath) {
                told.add("completed");
            }

            public void onException(String route, Throwable t) {
                told.add("exception");
            }

            public void onCancelled(String route) {
            }
        });
        downloader.put(TestBackend.base + "media/missing.mp3");
        downloader.start();
        // The first start reports exactly one outcome for the missing file.
        await(() -> told.size() == 1);
        // the failure reaches the queue on the main looper
        Thread.sleep(100);
        // After the short sleep, idling runs what the failed download posted to the main looper,
        // before start is called a second time.
        shadowOf(Looper.getMainLooper()).idle();
        // Starting again tries the same route once more, and it fails again: two exceptions and no
        // completion.
        downloader.start();
        await(() -> told.size() == 2);
        assertEquals(Arrays.asList("exception", "exception"), told);
        // each download's thread ends with it
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("MonteRunnable") && !earlier.contains(thread)));
    }

    @Test
    public void aCmDueNowFadesTheMusicPlaysIsLoggedAndGivesTheMusicBack() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        MainActivity activity = screen.activity;
        MainScreen.openCmTab(activity);
        // Music plays first, so the CM has something to fade and hand back.
        screen.play(0);

        // a CM of today, due in a few seconds, then the list pulled to refresh
        Date due = new Date(System.currentTimeMillis() + 8000);
        // time is the HH:mm:ss eight seconds from now and dates holds that same instant's
        // yyyy-MM-dd, both formatted with Locale.US from one Date; the duration is two seconds.
        TestBackend.post("admin/cm", "{\"cm_id\": 9, \"cm_info\": \"Now\", \"route\": \"" + TestBackend.base
                + "media/cm1.mp3\", \"duration\": \"00:00:02\", \"time\": \"" + new SimpleDateFormat("HH:mm:ss", Locale.US).format(due)
                + "\", \"dates\": [\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(due) + "\"]}");
        // Calls onRefresh on each CMFragment directly, which stands for the pull gesture and loads
        // the new list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CMFragment) ((CMFragment) fragment).onRefresh();
        }

        // Uses the longer limit of 25 rather than await's default, since the CM only starts about
        // eight seconds later.
        await(() -> isCmPlaying(activity), 25);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_cmSignal).getVisibility());
        // Checked while the CM is still the newest logged entry.
        await(() -> lastCmLogged() == 9);
        // the CM ends and the music plays again
        await(() -> !isCmPlaying(activity) && MediaControllerCompat.getMediaController(activity).getPlaybackState().getState()
                == PlaybackStateCompat.STATE_PLAYING, 25);
        // The CM signal hides once the CM is over.
        await(() -> activity.findViewById(R.id.img_cmSignal).getVisibility() != View.VISIBLE);
    }

    /** Opens the CM tab, taps the first CM once its file is here, waits until it plays, and gives its id. */
    private static long playFirstCm(MainActivity activity) throws Exception {
        RecyclerView list = MainScreen.openCmTab(activity);
        CMItem first = activity.getRealm().where(CMItem.class).findAll().get(0);
        File file = new File(new File(activity.getFilesDir(), "cm"), first.getRoute().substring(first.getRoute().lastIndexOf('/') + 1));
        // Waits for both the file and the first row's view holder; the holder is null until that
        // row is laid out.
        await(() -> file.exists() && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();
        await(() -> isCmPlaying(activity));
        return first.getCm_id();
    }

    @Test
    public void aTappedCmPlaysAtOnce() throws Exception {
        long cmId = playFirstCm(MainScreen.loggedIn("30.14").open().activity);
        // Tapping also writes a logsong entry carrying that cm_id.
        await(() -> lastCmLogged() == cmId);
    }

    @Test
    public void aTappedCmPlaysOnARecreatedScreen() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        screen.controller.recreate();
        // screen.activity is set to the new instance, so the helper and MainScreen.close work on
        // the live activity, not the destroyed one.
        playFirstCm(screen.activity = screen.controller.get());
    }
}
