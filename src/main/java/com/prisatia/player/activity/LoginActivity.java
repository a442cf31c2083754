/*
 * Login screen with a logo fragment above a swappable content container and a back button whose
 * visibility comes from the "back_enabled" extra (default true). btn_back must be found before
 * backButtonEnabled runs, since that method uses it. The tag constants name the fragments in the
 * containers. A back press while the FRAGMENT_SEARCH_MEMBER fragment is present swaps
 * LoginFragment back in and restores the logo title instead of leaving the activity.
 */
package com.prisatia.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisatia.player.R;
import com.prisatia.player.fragment.LoginFragment;
import com.prisatia.player.fragment.LogoFragment;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Kept so onBackPressed can restore the initial button visibility after leaving the search
     * screen.
     */
    private boolean back_enabled;
    private View btn_back;

    private LogoFragment logoFragment = null;

    public static final String FRAGMENT_SEARCH_MEMBER = "FRAGMENT_SEARCH_MEMBER";
    public static final String FRAGMENT_LOGIN = "FRAGMENT_LOGIN";
    public static final String FRAGMENT_LOGO = "FRAGMENT_LOGO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.d("xxx", "444");

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        Intent intent = getIntent();
        back_enabled = intent.getBooleanExtra("back_enabled", true);
        backButtonEnabled(back_enabled);

        setFragment();
    }

    private void setFragment() {
        // A recreated activity keeps the fragments restored with it.
        logoFragment = (LogoFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LOGO);
        if (logoFragment != null) return;
        logoFragment = LogoFragment.newInstance(R.string.description_login, 860, true);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_logo, logoFragment, FRAGMENT_LOGO);
        ft.add(R.id.frame_container, LoginFragment.newInstance(), FRAGMENT_LOGIN);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // When the search fragment is present, replace swaps it out of frame_container for a new
        // LoginFragment and the activity stays open. Otherwise the default handling runs.
        if(getSupportFragmentManager().findFragmentByTag(FRAGMENT_SEARCH_MEMBER) != null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_container, LoginFragment.newInstance(), FRAGMENT_LOGIN).commit();
            logoFragment.setTitle(R.string.description_login);
            backButtonEnabled(back_enabled);
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // btn_back is the only view wired to this listener, so its click acts like the system back
        // key.
        onBackPressed();
    }


    public void backButtonEnabled(boolean isEnabled){
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        btn_back.setVisibility(isEnabled?View.VISIBLE:View.INVISIBLE);
    }

}
