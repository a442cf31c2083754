package com.prisatia.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.activity.IntroActivity;
import com.prisatia.player.activity.LoginActivity;
import com.prisatia.player.data.Prisatia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.prisatia.player.TestBackend.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not a test): starts the backend stand-in and launches the app under
 * Robolectric at its launcher activity on a 1920x1200 landscape screen, with the address settings
 * pointed at the stand-in. It prints the text the screen shows and saves target/screen.png. With
 * -Dlogin=id:password it then opens the login form and logs in as a user would. With -Dmain it
 * opens the main screen instead, behind the login check, and plays the first channel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi", shadows = {DeviceMedia.Session.class, DeviceMedia.Controller.class, DeviceMedia.Controls.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("main") != null) {
            main();
            return;
        }
        Monte.getSharedPreferences().edit()
                .putString(Prisatia.PREF.CDN_URL, TestBackend.start())
                .putString(Prisatia.PREF.LOG_URL, TestBackend.base).commit();
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        await(() -> intro.findViewById(R.id.btn_login) != null && intro.findViewById(R.id.btn_login).isEnabled());
        show(intro, "screen");

        String login = System.getProperty("login");
        if (login != null && login.contains(":")) {
            intro.findViewById(R.id.btn_login).performClick();
            Activity form = Robolectric.buildActivity(LoginActivity.class,
                    shadowOf(intro).getNextStartedActivity()).setup().get();
            await(() -> form.findViewById(R.id.input_id) != null);
            ((TextView) form.findViewById(R.id.input_id).findViewById(R.id.value)).setText(login.split(":")[0]);
            ((TextView) form.findViewById(R.id.input_password).findViewById(R.id.value)).setText(login.split(":", 2)[1]);
            form.findViewById(R.id.btn_login).performClick();
            CharSequence before = ShadowToast.getTextOfLatestToast();
            await(() -> ShadowToast.getTextOfLatestToast() != before || shadowOf(form).getNextStartedActivity() != null);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            show(form, "screen-login");
        }
    }

    /**
     * The main screen behind the login check, with the state a login leaves; then the first
     * channel is tapped.
     */
    private static void main() throws Exception {
        MainScreen screen = MainScreen.loggedIn("30.14").open();
        screen.play(0);
        TextView track = screen.activity.findViewById(R.id.textMusicName);
        await(() -> track.getText().length() > 0);
        show(screen.activity, "screen-main");
        MainScreen.close();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            System.out.println(view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
