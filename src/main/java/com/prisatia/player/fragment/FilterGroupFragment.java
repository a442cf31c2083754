/*
 * Hosts the three filter groups and turns their combined state into one local broadcast. request
 * asks FilterExecutor for the current member's filters. When the answer arrives, applyData creates
 * a ghost, a toggle and a slide FilterFragment in three child containers without reading the
 * response object. Pressing the filter button merges the member id with each group's name-value
 * pairs and broadcasts them as CHANNEL_SMART.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteButton;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.retrofit.executor.FilterExecutor;

import java.util.HashMap;
import java.util.Map;

public class FilterGroupFragment extends AbstractFragment implements View.OnClickListener, Viewer {

    private View mRootView;
    private MonteButton mBtnFilter;
    private FilterFragment ghostFilterFragment;
    private FilterFragment toggleFilterFragment;
    private FilterFragment slideFilterFragment;

    public FilterGroupFragment() {}

    public static FilterGroupFragment newInstance() {
        Bundle args = new Bundle();
        FilterGroupFragment fragment = new FilterGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_filter_group, container, false);
        mBtnFilter = mRootView.findViewById(R.id.btn_filter);
        // Clicks on the filter button go to onClick, which acts only on this view.
        mBtnFilter.setOnClickListener(this);
        return mRootView;
    }

    @Override
    protected void initUI() {
        // One scaled value serves as both the top and the bottom margin of the button.
        int marginTopBottom = ScaleUtils.getInstance().getAdjustYValue(getContext(), 66);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBtnFilter.getLayoutParams();
        params.setMargins(0, marginTopBottom, 0, marginTopBottom);
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {}

    @Override
    public void onClick(View view) {
        // The filters exist only once their request has answered.
        if (mBtnFilter.equals(view) && ghostFilterFragment != null) {
            Map<String, String> filterMap = new HashMap<>();
            // member_id is put first, so a filter with that name would overwrite it, and on equal
            // names the slide group overrides toggle, which overrides ghost.
            filterMap.put("member_id", String.valueOf(Monte.configuration.sharedPreferences.getLong("member_id", 0)));
            filterMap.putAll(ghostFilterFragment.getFilterValue());
            filterMap.putAll(toggleFilterFragment.getFilterValue());
            filterMap.putAll(slideFilterFragment.getFilterValue());

            smartChannelList(4, filterMap);
        }
    }

    @Override
    protected void request() {
        // A missing member_id is read as 0 and is still sent.
        long memberId = Monte.configuration.sharedPreferences.getLong("member_id", 0);
        // The executor is created once and reused on later requests, with this fragment as the
        // Viewer that receives applyData or onException.
        if (filterExecutor == null)
            filterExecutor = new FilterExecutor(getContext(), this);
        filterExecutor.call(memberId);
    }

    private FilterExecutor filterExecutor = null;

    @Override
    public void applyData(Object response) {
        try {
            // The answer can arrive after the fragment has left its activity; then no children are
            // added.
            if (getActivity() == null)
                return;
            // New instances are made on every answered request, so all three groups are rebuilt
            // each time.
            ghostFilterFragment = FilterFragment.newInstance(Prisatia.FILTER_TYPE.GHOST);
            toggleFilterFragment = FilterFragment.newInstance(Prisatia.FILTER_TYPE.TOGGLE);
            slideFilterFragment = FilterFragment.newInstance(Prisatia.FILTER_TYPE.SLIDE);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // Replacing drops filters restored with a recreated fragment.
            fragmentTransaction.replace(R.id.fragment_ghost, ghostFilterFragment);
            fragmentTransaction.replace(R.id.fragment_toggle, toggleFilterFragment);
            fragmentTransaction.replace(R.id.fragment_slide, slideFilterFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            // Failures while adding the children are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onException(Throwable e) {

    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered within this app process get
     * it. The HashMap cast holds because onClick builds a HashMap, which putExtra stores as
     * Serializable.
     */
    private void smartChannelList(int channelType, Map<String, String> smart_params) {
        Intent intent = new Intent("CHANNEL_SMART");
        intent.putExtra("channel_type", channelType);
        intent.putExtra("smart_params", (HashMap) smart_params);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
