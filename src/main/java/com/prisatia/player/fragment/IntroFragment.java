/*
 * Intro screen that lists explanatory lines from resources and then either signs the user in
 * automatically or offers login and join buttons. On every resume it checks the network. When
 * auto_login is set and an id and password are stored, it logs in while both buttons stay
 * disabled. A successful login stores the login time through UpdateMemberInfoExecutor and in
 * shared preferences and calls LoginLogExecutor. It then starts MainActivity and finishes the
 * hosting IntroActivity. A failed login re-enables the buttons. The list pairs a string array with
 * an integer array in which 0 marks a main line and any other value a sub line.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteImageView;
import com.cyroza.monte.library.widget.MonteTextView;
import com.prisatia.player.R;
import com.prisatia.player.activity.IntroActivity;
import com.prisatia.player.activity.LoginActivity;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.media.service.NetworkConnectionCheck;
import com.prisatia.player.retrofit.executor.LoginExecutor;
import com.prisatia.player.retrofit.executor.UpdateMemberInfoExecutor;
import com.prisatia.player.retrofit.log.LoginLogExecutor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IntroFragment extends AbstractFragment implements Viewer<MemberItem>, View.OnClickListener {

    private View mRootView;
    private RecyclerView recyclerView;
    private View mBtnLogin;
    private View mBtnJoin;
    /**
     * Saved in onAttach; applyData uses it to start MainActivity and casts it to IntroActivity to
     * finish that activity.
     */
    private Context mContext;

    public IntroFragment() {
    }

    public static IntroFragment newInstance() {
        Bundle args = new Bundle();
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_intro, container, false);
        recyclerView = mRootView.findViewById(R.id.recyclerViewCM);
        mBtnLogin = mRootView.findViewById(R.id.btn_login);
        mBtnJoin = mRootView.findViewById(R.id.btn_join);
        return mRootView;
    }

    @Override
    protected void initUI() {
        // Both margins are scaled with the Y adjustment, including the right margin of the login
        // button.
        int marginTopBottom = ScaleUtils.getInstance().getAdjustYValue(getContext(), 66);
        int marginLeftRight = ScaleUtils.getInstance().getAdjustYValue(getContext(), 64);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBtnLogin.getLayoutParams();
        params.setMargins(0, marginTopBottom, marginLeftRight, marginTopBottom);
        params.bottomMargin = marginTopBottom;
        mBtnLogin.setOnClickListener(this);
        mBtnJoin.setOnClickListener(this);
        // The buttons start disabled. maybeLogin enables them when no auto login applies;
        // otherwise applyData or onException does so after the attempt.
        mBtnLogin.setEnabled(false);
        mBtnJoin.setEnabled(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IntroItemDecoration());
        recyclerView.setAdapter(new IntroRecyclerViewAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen tries auto login again; with no
        // connection only a toast appears and the buttons stay disabled.
        if (NetworkConnectionCheck.isNetworkConnected(getContext())) {
            maybeLogin();
        } else {
            Toast.makeText(getContext(), getString(R.string.wor_msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    private void maybeLogin() {
        boolean autoLogin = Monte.configuration.sharedPreferences.getBoolean("auto_login", false);
        String id = Monte.configuration.sharedPreferences.getString("id", null);
        String password = Monte.configuration.sharedPreferences.getString("password", null);

        // All three conditions must hold; with auto_login on but a missing id or password the user
        // chooses manually.
        if (autoLogin && id != null && password != null)
            login(id, password);
        else {
            mBtnLogin.setEnabled(true);
            mBtnJoin.setEnabled(true);
        }
    }

    private void login(String id, String password) {
        // The dialog is hidden again in applyData or onException.
        showProgressDialog(getString(R.string.msg_login_progress));
        // This fragment is the Viewer, so a successful result arrives in applyData and errors
        // arrive in onException.
        LoginExecutor loginExecutor = new LoginExecutor(getContext(), this);
        loginExecutor.call(id, password);
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {

    }

    @Override
    protected void request() {

    }

    @Override
    public void applyData(MemberItem memberItem) {
        Calendar cal = Calendar.getInstance(); // 현재 날짜/시간 등의 각종 정보 얻기
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 포맷 정의
        // The timestamp uses the device's default time zone and locale, with a 24-hour clock and
        // seconds.
        String recentLogin = sdf.format(cal.getTime());
        Log.d("xxx", "set recent 222 = " + recentLogin);
        mBtnLogin.setEnabled(true);
        mBtnJoin.setEnabled(true);
        // A null Viewer means the outcome of this update is not handled here.
        new UpdateMemberInfoExecutor(getContext(), null).call(memberItem.getMember_id(), "recentlogin", recentLogin);
        SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();
        editor.putString("recentlogin", recentLogin);
        // commit writes synchronously, so recentlogin is stored before MainActivity starts.
        editor.commit();

        hideProgressDialog();

        LoginLogExecutor loginLogExecutor = new LoginLogExecutor(getContext());
        loginLogExecutor.call(memberItem.getMember_id());
        Intent intent = new Intent(mContext, MainActivity.class);
        // Clear-top, single-top and new-task flags let an existing MainActivity be reused, or
        // start it in a new task when it does not exist yet.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_recentlogin", true);
        mContext.startActivity(intent);
        ((IntroActivity) mContext).finish();

    }

    @Override
    public void onException(Throwable e) {
        e.printStackTrace();
        mBtnLogin.setEnabled(true);
        mBtnJoin.setEnabled(true);
        hideProgressDialog();
    }

    @Override
    public void onClick(View view) {
        if (mBtnLogin.equals(view)) {
            // Login opens LoginActivity; join opens the registration page in an external browser
            // through ACTION_VIEW.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (mBtnJoin.equals(view)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://register.example"));
            startActivity(browserIntent);
        }
    }

    /**
     * Main lines (view type 0) get a larger top offset than sub lines; the left and right offsets
     * are fixed, and the bottom offset is always 0.
     */
    protected class IntroItemDecoration extends RecyclerView.ItemDecoration {

        private int padding_left = ScaleUtils.getInstance().getAdjustXValue(getContext(), 36);
        private int padding_right = ScaleUtils.getInstance().getAdjustXValue(getContext(), 34);
        private int padding_top = ScaleUtils.getInstance().getAdjustXValue(getContext(), 36);
        private int padding_bottom = ScaleUtils.getInstance().getAdjustXValue(getContext(), 8);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The top offset is scaled from 36 for main lines and from 8 for others, both along X.
            int divide = parent.getChildViewHolder(view).getItemViewType() == 0 ? padding_top : padding_bottom;

            outRect.set(padding_left,
                    divide,
                    padding_right,
                    0);
        }
    }

    private class IntroRecyclerViewAdapter extends RecyclerView.Adapter<IntroViewHolder> {
        /**
         * Parallel arrays indexed by the same position: the item count comes from list, so type
         * needs at least as many entries for getItemViewType and onBindViewHolder.
         */
        private String list[] = null;
        private int[] type = null;

        public IntroRecyclerViewAdapter() {
            list = getResources().getStringArray(R.array.intro_text);
            type = getResources().getIntArray(R.array.intro_text_type);
        }

        @NonNull
        @Override
        public IntroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.intro_text_item, parent, false);
            IntroViewHolder holder = new IntroViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull IntroViewHolder holder, int position) {
            // Main lines show the main icon; sub lines make it INVISIBLE so it keeps its space,
            // which indents the visible sub icon.
            if (type[position] == 0) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.subIconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.subIconView.setVisibility(View.VISIBLE);
            }
            holder.textView.setText(list[position]);
        }

        @Override
        public int getItemCount() {
            return list != null ? list.length : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return type[position];
        }
    }

    protected class IntroViewHolder extends RecyclerView.ViewHolder {
        public MonteImageView iconView;
        public MonteImageView subIconView;
        public MonteTextView textView;
        /**
         * These offsets are scaled along X for each holder when it is created.
         */
        int padding_dot_top = ScaleUtils.getInstance().getAdjustXValue(getContext(), 8);
        int padding_sub_dot_top = ScaleUtils.getInstance().getAdjustXValue(getContext(), 12);
        int padding_right = ScaleUtils.getInstance().getAdjustXValue(getContext(), 8);

        public IntroViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            subIconView = itemView.findViewById(R.id.icon_sub);
            textView = itemView.findViewById(R.id.text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            // The main icon's right margin is four times the sub icon's, and its top offset is
            // smaller (scaled from 8 against 12).
            params.setMargins(0, padding_dot_top, padding_right * 4, 0);
            LinearLayout.LayoutParams subIconParams = (LinearLayout.LayoutParams) subIconView.getLayoutParams();
            subIconParams.setMargins(0, padding_sub_dot_top, padding_right, 0);
        }
    }
}
