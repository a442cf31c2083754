/*
 * Shows a login form with id and password fields, an auto-login check and a button, prefilled from
 * saved preferences in initUI. A click starts a LoginExecutor call with this fragment as its
 * Viewer. The executor answers through applyData on success or onException on failure. Success
 * stamps the current time as the member's recent login, both on the server and in preferences,
 * sends a login log, and opens MainActivity as a fresh task. The button stays disabled from the
 * request until one of these callbacks runs, so repeated taps send no duplicate requests.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.retrofit.executor.LoginExecutor;
import com.prisatia.player.retrofit.executor.UpdateMemberInfoExecutor;
import com.prisatia.player.retrofit.log.LoginLogExecutor;
import com.prisatia.player.widget.CheckWidget;
import com.prisatia.player.widget.InputWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginFragment extends AbstractFragment implements Viewer<MemberItem>,View.OnClickListener {
    private View rootView;
    private InputWidget inputId,inputPassword;
    private View btnLogin;
    private CheckWidget checkAutoLogin;

    /**
     * The varargs are ignored; the fragment always gets an empty argument bundle.
     */
    public static LoginFragment newInstance(String... args) {
        Bundle bundle = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        inputId = rootView.findViewById(R.id.input_id);
        inputPassword = rootView.findViewById(R.id.input_password);
        checkAutoLogin = rootView.findViewById(R.id.check_auto_login);
        btnLogin = rootView.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {

    }

    /**
     * Both AbstractFragment hooks are empty here; a login request is sent only from the button.
     */
    @Override
    protected void request() {

    }

    @Override
    protected void initUI() {
        // The design values 118 and 70 go through ScaleUtils' vertical adjustment, so the button's
        // spacing follows the screen height.
        int topMargin = ScaleUtils.getInstance().getAdjustYValue(getContext(),118);
        int bottomMargin = ScaleUtils.getInstance().getAdjustYValue(getContext(),70);
        // The cast requires the button's parent to give it margin layout params; they are changed
        // in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnLogin.getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        String id = Monte.configuration.sharedPreferences.getString("id",null);
        String password = Monte.configuration.sharedPreferences.getString("password",null);
        // A key missing from preferences leaves that field as inflated.
        if (id!=null) inputId.setText(id);
        if (password!=null) inputPassword.setText(password);
    }

    private void login() {
        String id = inputId.getText();
        String password = inputPassword.getText();
        // If either field is empty nothing happens: no progress dialog, no request, and the button
        // stays enabled.
        if (inputId.isNotEmpty() && inputPassword.isNotEmpty()) {
            // 상태를 로그인 중으로 변경한다.
            showProgressDialog(getString(R.string.msg_login_progress));
            // 로그인 요청
            btnLogin.setEnabled(false);
            new LoginExecutor(getContext(), this).call(id,password);
        }
    }


    @Override
    public void applyData(MemberItem memberItem) {
        Calendar cal = Calendar.getInstance();
        // Produces 24-hour year-month-day hour:minute:second text in the device's default time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strCurDate = dateFormat.format(cal.getTime());
        Log.d("xxx","set recent 222 = "+ strCurDate);

        btnLogin.setEnabled(true);
        // A null viewer means the outcome of this update is not reported back.
        new UpdateMemberInfoExecutor(getContext(),null).call(memberItem.getMember_id(),"recentlogin",strCurDate);

        SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();
        // The checkbox is recorded only on a successful login. recentlogin holds the same string
        // sent to the server, and commit() writes synchronously before the activity switch.
        editor.putBoolean("auto_login", checkAutoLogin.isChecked());
        editor.putString("recentlogin", strCurDate);
        editor.commit();
        hideProgressDialog();
        // 로그인 로그
        new LoginLogExecutor(getContext()).call(memberItem.getMember_id());
        // 메인액티비티로 이동
        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK finishes the current task's activities, so Back does not return
        // to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("is_recentlogin",true);
        startActivity(intent);
    }

    @Override
    public void onException(Throwable t) {
        t.printStackTrace();
        // On failure only the stack trace is printed; the button is re-enabled and the dialog
        // hidden, so the user can retry.
        btnLogin.setEnabled(true);
        hideProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // Only the login button is registered with this listener.
        if (btnLogin.equals(v)) {
            login();
        }
    }
}
