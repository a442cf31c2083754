/*
 * Drives the intro, login and crash-report screens under Robolectric on a landscape 1920x1200dp
 * mdpi configuration, with the service pointed at TestBackend before each test. The helpers build
 * an activity through setup and then poll with await until a known view is found, so tests never
 * touch a layout that is not there yet; loginForm also connects TestBackend and fills the two text
 * fields without pressing login. Tests click buttons and read the outcome from Robolectric
 * shadows: the next started Intent, the latest Toast text and the latest Dialog. Some tests change
 * static state first, such as shared preferences or the service configuration, before building the
 * screen that reads it.
 */
package com.prisatia.player.activity;

import static com.prisatia.player.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.R;
import com.prisatia.player.TestBackend;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.widget.ErrorMessageDialog;
import com.prisatia.player.widget.PrisatiaProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;


/**
 * The intro and login screens as a user meets them, against the backend stand-in, and the crash
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class StartTest {

    /**
     * Application context from Robolectric, used to resolve the expected strings and to connect
     * TestBackend.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so the intro tests, which never call TestBackend.connect, still
        // end up with TestBackend's address as the base URL.
        TestBackend.pointAtStandIn();
    }

    /**
     * Builds the intro through create, start and resume, then waits for the list view; callers may
     * assume R.id.recyclerViewCM is found.
     */
    private IntroActivity startIntro() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        await(() -> intro.findViewById(R.id.recyclerViewCM) != null);
        return intro;
    }

    /**
     * Connect comes first so the form exists with TestBackend reachable; each input widget holds
     * its own R.id.value text field, which is where the value is typed. An empty string leaves
     * that field blank, which the mandatory-field test relies on.
     */
    private LoginActivity loginForm(String id, String password) throws Exception {
        TestBackend.connect(context);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> form.findViewById(R.id.input_id) != null);
        ((TextView) form.findViewById(R.id.input_id).findViewById(R.id.value)).setText(id);
        ((TextView) form.findViewById(R.id.input_password).findViewById(R.id.value)).setText(password);
        return form;
    }

    @Test
    public void introShowsItsListAndButtonsOnceTheHostListArrivesOrFails() throws Exception {
        IntroActivity intro = startIntro();
        // With the host list reachable, the base URL comes out as TestBackend's own address.
        assertEquals(TestBackend.base, Monte.serviceConfiguration.MAIN_BASE_URL);
        RecyclerView list = intro.findViewById(R.id.recyclerViewCM);
        // One list row per entry of the intro_text array: an array of 5 strings must give 5 items.
        assertEquals(context.getResources().getStringArray(R.array.intro_text).length, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.description_intro), intro.findViewById(R.id.titleWidget).getContentDescription());
        assertTrue(intro.findViewById(R.id.btn_join).isEnabled());

        intro.findViewById(R.id.btn_login).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the join click
        // sees only the join intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(R.id.btn_join).performClick();
        Intent join = shadowOf(intro).getNextStartedActivity();
        // Join leaves the app: a plain VIEW intent for the registration address, not one of the
        // app's screens.
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("http://register.example", join.getDataString());

        // without the host list the fallback host is taken and the intro shows all the same
        ServerSocket closed = new ServerSocket(0);
        // Closing the socket just bound to port 0 leaves a port with nothing listening, so the
        // host-list request sent there fails.
        closed.close();
        // commit writes synchronously, so the unreachable host-list address is stored before the
        // second intro starts and reads it.
        Monte.getSharedPreferences().edit().putString(Prisatia.PREF.CDN_URL, "http://127.0.0.1:" + closed.getLocalPort() + "/").commit();
        startIntro();
        // The second intro could not fetch the host list, took the fixed fallback base URL, and
        // still showed its list, since startIntro returned.
        assertEquals("https://fallbackapi.player.example/", Monte.serviceConfiguration.MAIN_BASE_URL);
    }

    @Test
    public void anEmptyFieldGivesTheMandatoryMessageAndSendsNothing() throws Exception {
        // Password left empty; the toast names the password field through the
        // msg_input_value_type1 format.
        LoginActivity form = loginForm("store1", "");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals(context.getString(R.string.msg_input_value_type1, context.getString(R.string.str_password)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.btn_login).isEnabled());
        // No dialog at all in this test, while a sent request brings up the loading dialog, so
        // this shows nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRightLoginIsRefusedByTheContractCheckAndAWrongOneGetsTheServersAnswer() throws Exception {
        LoginActivity form = loginForm("store1", "pass1");
        form.findViewById(R.id.btn_login).performClick();
        // Disabled as soon as the request goes out and enabled again once the answer is handled,
        // so awaiting isEnabled waits for the answer.
        assertFalse(form.findViewById(R.id.btn_login).isEnabled());

        await(() -> form.findViewById(R.id.btn_login).isEnabled());
        assertEquals(context.getString(R.string.contract_state_error, "store1", "1001"), ShadowToast.getTextOfLatestToast());
        // the loading dialog came with the request and went with the answer
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof PrisatiaProgressDialog);
        assertFalse(progress.isShowing());
        // The refusal starts no next screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        ((TextView) form.findViewById(R.id.input_password).findViewById(R.id.value)).setText("wrong");
        // The same form is reused with a wrong password; the button is enabled again at this
        // point, so the click is accepted.
        form.findViewById(R.id.btn_login).performClick();
        await(() -> form.findViewById(R.id.btn_login).isEnabled());
        // A rejected password gives msg_login_failed rather than the contract message.
        assertEquals(context.getString(R.string.msg_login_failed), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btn_back).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void aResumedLoginFormShowsTheLoadingDialogAndRecreatedScreensKeepOneOfEachPane() throws Exception {
        TestBackend.connect(context);
        ActivityController<LoginActivity> form = Robolectric.buildActivity(LoginActivity.class).setup();
        // paused and resumed without a stop, as under a system dialog
        form.pause().resume();
        // The screen shows its loading dialog on a local broadcast with action PROGRESS_SHOW;
        // idling the main looper delivers it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PROGRESS_SHOW"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrisatiaProgressDialog && dialog.isShowing());
        // The dialog's context wraps the resumed activity itself, so the dialog belongs to this
        // instance and not to an earlier one.
        assertEquals(form.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        form.recreate();
        // Exactly 2 fragments after recreate; panes added on top of the restored ones would raise
        // the count.
        assertEquals(2, form.get().getSupportFragmentManager().getFragments().size());

        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        await(() -> intro.get().findViewById(R.id.recyclerViewCM) != null);
        // Cleared so that its reappearance below can only come from the recreated intro.
        Monte.serviceConfiguration = null;
        intro.recreate();
        // the host list is asked for again, then the panes are set
        await(() -> Monte.serviceConfiguration != null);
        // Runs the work posted to the main looper so the panes are set before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, intro.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void storedValuesLogInAutomatically() throws Exception {
        // auto_login with a stored id and password; commit writes them before the intro starts and
        // reads them.
        Monte.getSharedPreferences().edit().putBoolean("auto_login", true)
                .putString("id", "store2").putString("password", "pass2").commit();
        IntroActivity intro = startIntro();
        // No button is pressed, so a toast appearing means the intro sent the stored login by
        // itself.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.contract_state_error, "store2", "1002"), ShadowToast.getTextOfLatestToast());
        // After the automatic attempt is refused, the login button is usable again.
        assertTrue(intro.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void theCrashHandlerShowsTheTraceLineByLine() {
        IllegalStateException crash = new IllegalStateException("boom");
        TestBackend.blockExit();
        try {
            // Calls the installed default handler directly rather than throwing, so the test
            // thread survives and goes on to check the result.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } catch (SecurityException exit) {
            // The catch expects the blocked exit to carry the message "exit 0".
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Runs in every case, even if the handler returns or throws something else, so no
            // later test keeps the security manager.
            System.setSecurityManager(null);
        }

        // The handler started the report screen from the application context; that intent is fed
        // to the built dialog below so it sees what the handler put in it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorMessageDialog.class.getName(), intent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(ErrorMessageDialog.class, intent).setup().get();
        ListView lines = dialog.findViewById(R.id.listView);
        // The first row is the exception's own line, then one row per frame: a 12-frame trace
        // gives 13 rows.
        assertEquals(crash.getStackTrace().length + 1, lines.getAdapter().getCount());
        assertEquals("java.lang.IllegalStateException: boom", lines.getAdapter().getItem(0));
        // Row 1 is the top frame in its StackTraceElement.toString form.
        assertEquals(crash.getStackTrace()[0].toString(), lines.getAdapter().getItem(1));
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(dialog.isFinishing());
    }
}
