/*
 * Sets up process-wide state when the app starts: a default handler for uncaught exceptions, a
 * counter of started activities that keeps mAppStatus current, the Monte layout configuration and
 * the default Realm database. Other code reads the status through getAppStatus; it holds
 * FOREGROUND until the first activity start changes it. On a crash the handler joins the throwable
 * and its direct cause into one string, passes it to ErrorMessageDialog, then ends the process.
 */
package com.prisatia.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.MonteConfiguration;
import com.prisatia.player.widget.ErrorMessageDialog;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class PrisatiaApplication extends Application {

    /**
     * Stays FOREGROUND only until the first onActivityStarted, which takes running from 0 to 1 and
     * so sets RETURNED_TO_FOREGROUND even on a fresh launch.
     */
    private AppStatus mAppStatus = AppStatus.FOREGROUND;

    public enum AppStatus {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND;
    }

    private UncaughtExceptionHandler uncaughtExceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        // The handler is installed first in onCreate, so failures in the Monte and Realm setup
        // below also reach it.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new UncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }

        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

        // Monte Framework 설정
        Monte.setConfiguration(new MonteConfiguration.Builder(getApplicationContext())
                .setBaseWidth(1920)
                .setBaseHeight(1200)
                .setDefaultFontFilePath("fonts/NanumBarunGothic.ttf")
                .build());

        // Realm.init must run before a configuration is built or a Realm opened. With
        // deleteRealmIfMigrationNeeded, a model schema that no longer matches the file deletes
        // Prisatia.realm and its data instead of migrating it.
        Realm.init(this);
        //Realm config 셋팅
        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().name("Prisatia.realm").build();
        Realm.setDefaultConfiguration(config);

    }


    /**
     * Counts activities started and not yet stopped. Example: A starts (1,
     * RETURNED_TO_FOREGROUND), B starts before A stops (2, FOREGROUND), A stops (1, stays
     * FOREGROUND), B stops (0, BACKGROUND).
     */
    public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        // 실행중인 액티비티 수
        private int running = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }
        @Override
        public void onActivityDestroyed(Activity activity) {

        }
        @Override
        public void onActivityPaused(Activity activity) {

        }
        @Override
        public void onActivityResumed(Activity activity) {

        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
        @Override
        public void onActivityStarted(Activity activity) {
            // Only start and stop move the count, so a paused but still started activity keeps the
            // app out of BACKGROUND.
            running++;
            if (running == 1)
                mAppStatus = AppStatus.RETURNED_TO_FOREGROUND; // 전경 상태로 전환. 백그라운드에서 포그라운드로 전환될때 이부분을 실행한다.
            else if (running > 1)
                mAppStatus = AppStatus.FOREGROUND;
        }
        @Override
        public void onActivityStopped(Activity activity) {
            running--;
            if (running == 0)
                mAppStatus = AppStatus.BACKGROUND; // 백그라운드 상태로 전환
        }

    }

    /**
     * IntroActivity reads this to decide whether to skip the intro and open MainActivity.
     */
    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    /**
     * Each stack frame and the cause line end with "__", which keeps the whole report on one line.
     * Only e and its immediate cause are written.
     */
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {

            Log.e("Abnormal Termination", "강제 종료", e);

            StringBuilder sb = new StringBuilder();

            sb.append(e.toString()).append("__");

            for (StackTraceElement element : e.getStackTrace()) {
                sb.append(element.toString()).append("__");
            }

            if (e.getCause() != null) {

                Throwable cause = e.getCause();

                sb.append("Cause By : " + cause.toString()).append("__");

                for (StackTraceElement element : cause.getStackTrace()) {
                    sb.append(element.toString()).append("__");
                }
            }

            String crashLog = sb.toString();


            // NEW_TASK is needed because this intent is started from the application context, not
            // from an activity.
            Intent intent = new Intent(getApplicationContext(), ErrorMessageDialog.class);
            intent.putExtra("error_msg", crashLog);

            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // Ends the process with status 0 right after requesting the dialog.
            System.exit(0);
        }
    }

}
