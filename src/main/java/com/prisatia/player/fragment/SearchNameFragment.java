/*
 * A search-by-title form: a text field and a button. Tapping the button, or a search or Enter
 * action from the keyboard, hides the soft keyboard and rejects empty input with a toast of the
 * field's hint. Otherwise it builds a parameter map of member id and title and sends it in a
 * "CHANNEL_SMART" local broadcast with channel type 5.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteButton;
import com.prisatia.player.R;

import java.util.HashMap;
import java.util.Map;

public class SearchNameFragment extends AbstractFragment implements View.OnClickListener, EditText.OnEditorActionListener {

    private View mRootView;

    private EditText mEditText;
    private MonteButton mBtnSearch;

    private InputMethodManager inputMethodManager = null;

    public static SearchNameFragment newInstance() {
        Bundle arguments = new Bundle();

        SearchNameFragment fragment = new SearchNameFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initUI() {
        // Scaled design values: 60 on each side of the button, 58 to the left of the field, and 96
        // for the field's height.
        int margin = ScaleUtils.getInstance().getAdjustYValue(getContext(), 60);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mBtnSearch.getLayoutParams();
        params.setMargins(margin, 0, margin, 0);

        margin = ScaleUtils.getInstance().getAdjustYValue(getContext(), 58);
        params = (ViewGroup.MarginLayoutParams)mEditText.getLayoutParams();
        params.height = ScaleUtils.getInstance().getAdjustYValue(getContext(), 96);
        params.setMargins( margin, 0, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_name, container, false);
        mEditText = mRootView.findViewById(R.id.editText);
        mBtnSearch = mRootView.findViewById(R.id.btn_search);
        mEditText.setOnEditorActionListener(this);
        mBtnSearch.setOnClickListener(this);
        // Kept so each click can hide the keyboard.
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return mRootView;
    }

    @Override
    protected void request() {

    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard on any click, before checking which view was clicked.
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

        if(mBtnSearch.equals(view)) {
            String search_value = mEditText.getText().toString();
            // Whitespace-only text counts as non-empty and is searched.
            if(TextUtils.isEmpty(search_value)) {
                Toast.makeText(getContext(), mEditText.getHint().toString(), Toast.LENGTH_SHORT).show();
                return ;
            }

            Map<String, String> params = new HashMap<>();
            // A missing member id is sent as the string "0".
            params.put("member_id", String.valueOf(Monte.configuration.sharedPreferences.getLong("member_id", 0)));
            params.put("title", search_value);
            // 5 travels as the "channel_type" extra.
            smartChannelList(5, params);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Anything but IME_ACTION_SEARCH or an Enter key event is consumed and does nothing; e.g.
        // IME_ACTION_DONE with a null event returns true.
        if (EditorInfo.IME_ACTION_SEARCH != actionId && ( null == event || KeyEvent.KEYCODE_ENTER != event.getKeyCode())) {
            return true;
        }
        // Runs the same path as a button tap.
        mBtnSearch.performClick();
        return false;
    }

    private void smartChannelList(int channel_type, Map<String, String> params) {
        Intent intent = new Intent("CHANNEL_SMART");
        intent.putExtra("channel_type", channel_type);
        // The cast picks the Serializable overload of putExtra; params is built as a HashMap, so
        // the cast always holds.
        intent.putExtra("smart_params", (HashMap)params);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {

    }
}
