/*
 * Startup screen that either goes straight to MainActivity or shows the intro fragments. It reads
 * the saved id, password and the LOG_IN and SESSION_ACTIVE flags from Monte's SharedPreferences,
 * plus the status kept by PrisatiaApplication. When all of them allow it, it starts MainActivity
 * with is_recentlogin false and finishes itself. Otherwise it runs APIProvider and adds the logo
 * and intro fragments from that call's applyData callback.
 */
package com.prisatia.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.PrisatiaApplication;
import com.prisatia.player.fragment.IntroFragment;
import com.prisatia.player.fragment.LogoFragment;
import com.prisatia.player.media.util.APIProvider;

import retrofit2.adapter.rxjava2.Result;

public class IntroActivity extends BaseActivity {
    private IntroFragment introFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        Log.d("xxx", "222");

        // With the null and false defaults, a missing id, password or flag blocks the shortcut
        // below.
        String id = Monte.configuration.sharedPreferences.getString("id", null);
        String password = Monte.configuration.sharedPreferences.getString("password", null);
        boolean fCheck = Monte.configuration.sharedPreferences.getBoolean("LOG_IN", false);
        boolean sessionCheck = Monte.configuration.sharedPreferences.getBoolean("SESSION_ACTIVE", false);

        //자동로그인이 설정 돼 있고, 앱이 종료 됐을 때만 실행.

        if(((PrisatiaApplication)getApplicationContext()).getAppStatus()== PrisatiaApplication.AppStatus.BACKGROUND && id != null && password != null && fCheck && sessionCheck){

            // Reached only when the process is already running with no started activity. On a
            // fresh process the status is still FOREGROUND here, because onActivityStarted for
            // this activity has not run yet.
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and clears
            // activities above it, instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_recentlogin", false);
            startActivity(intent);
            finish();

        }else{
            // Intro fragments are added once the host list call ends; when it fails, APIProvider
            // sets the fallback host first.
            new APIProvider(getApplicationContext(), new Viewer<Result>() {
                // Only applyData leads to setFragment; onException adds nothing.
                @Override
                public void applyData(Result result) {
                    setFragment();
                }

                @Override
                public void onException(Throwable throwable) {

                }
            }).callAPI();

        }
    }

    private void setFragment() {
        // A recreated activity keeps the fragments restored with it.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) return;
        introFragment = IntroFragment.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_logo, LogoFragment.newInstance(R.string.description_intro, 1360, false));
        ft.add(R.id.frame_container, introFragment);
        ft.commit();
    }

}
