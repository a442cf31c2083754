/*
 * Shows an about-style list of title and text pairs read from the "info_title" and "info_text"
 * string arrays, with sizes scaled through ScaleUtils. The adapter loads all data once when built,
 * and the third row's text is a format string filled with the app's version name.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteTextView;
import com.prisatia.player.R;

public class PlayerInfoFragment extends Fragment {
    private View mRootView;

    private ListView mListView;

    public static PlayerInfoFragment newInstance() {
        Bundle arguments = new Bundle();

        PlayerInfoFragment fragment = new PlayerInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_info, container, false);
        mListView = mRootView.findViewById(R.id.listView);
        initUI();

        return mRootView;
    }

    private void initUI() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();

        // The design value 71 is scaled on the vertical axis and used as the list's top margin.
        int marginTop = ScaleUtils.getInstance().getAdjustYValue(getContext(), 71);
        params.setMargins(0, marginTop, 0, 0);

        mListView.setAdapter(new ListViewAdapter());
    }

    /**
     * Reads resources and the activity in its constructor, so it can only be built while the
     * fragment is attached; initUI does so from onCreateView.
     */
    private class ListViewAdapter extends BaseAdapter {
        private String[] info_title = null;
        private String[] info_text = null;
        private String versionName = null;
        private int title_width;
        private int padding_bottom;

        private LayoutInflater inflater;
        public ListViewAdapter() {
            super();
            info_title = getResources().getStringArray(R.array.info_title);
            info_text = getResources().getStringArray(R.array.info_text);
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            title_width = ScaleUtils.getInstance().getAdjustXValue(getContext(), 189);
            padding_bottom = ScaleUtils.getInstance().getAdjustYValue(getContext(), 62);

            // The divider height of scaled 62 serves as the gap between rows.
            mListView.setDividerHeight(padding_bottom);

            try {
                PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                // If the package lookup fails, versionName stays null and row 2 shows its raw
                // text.
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) { }
        }
        @Override
        public int getCount() {
            // The count follows info_title only, so info_text needs at least as many entries or
            // getView throws for the extra rows.
            return info_title == null ? 0 : info_title.length;
        }

        @Override
        public Object getItem(int position) {
            return info_title == null ? null : info_title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every field is set again below, so nothing from a previous
            // row remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.info_text_item, parent, false);
            }

            MonteTextView title = convertView.findViewById(R.id.title);
            MonteTextView text = convertView.findViewById(R.id.text);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)title.getLayoutParams();
            // A fixed scaled title width of 189 lines the text column up across rows.
            params.width = title_width;
            title.setText(info_title[position]);
            title.setContentDescription(info_title[position]);
            text.setText(info_text[position]);
            text.setContentDescription(info_text[position]);
            // Only the third row (position 2) is formatted: its text such as "Version %s" becomes
            // "Version 1.2" when versionName is "1.2", while the content description keeps the raw
            // string.
            if(versionName != null && position == 2) {
                text.setText(String.format(info_text[position], versionName));
            }
            return convertView;
        }
    }
}
