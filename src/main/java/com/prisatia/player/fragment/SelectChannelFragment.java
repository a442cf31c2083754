package com.prisatia.player.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;

/**
 * Wraps a ChannelFragment placed into R.id.fragment_basic.
 */
public class SelectChannelFragment extends Fragment {
    private View mRootView;

    private ChannelFragment basicFragment;

    public static SelectChannelFragment newInstance() {
        Bundle arguments = new Bundle();

        SelectChannelFragment fragment = new SelectChannelFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_select_channel, container, false);

        Log.d("xxx", "1111");
        // A child restored with this fragment stays in its frame.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_basic) != null)
            return mRootView;
        // Type 1 plus the two refresh action names are passed as arguments.
        basicFragment = ChannelFragment.newInstance(Prisatia.CHANNEL_TYPE.BASIC, "REFRESH_CHANNEL_RECENT", "REFRESH_CHANNEL_FAVORITE");
        // The child fragment manager ties the inner fragment's lifecycle to this one. A new
        // instance is added when the frame holds none.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_basic, basicFragment);
        transaction.commit();
        return mRootView;
    }
}
