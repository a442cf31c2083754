/*
 * Places a member panel and a player panel as child fragments in their own frames of one inflated
 * layout. On a fresh creation it builds both children and adds them in a single child-fragment
 * transaction. When the child fragment manager already holds a fragment in the player frame, it
 * returns the view without adding any new children.
 */
package com.prisatia.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisatia.player.R;

public class LeftFragment extends Fragment{
    private View mRootView;
    private MemberFragment memberFragment;
    private PlayerFragment playerFragment;

    public LeftFragment() {
    }

    public static LeftFragment newInstance() {
        Bundle args = new Bundle();
        LeftFragment fragment = new LeftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_left,container,false);
        // Children restored with this fragment stay in their frames.
        if (getChildFragmentManager().findFragmentById(R.id.frame_player) != null)
            return mRootView;

        memberFragment = MemberFragment.newInstance();
        // These seven action-name strings are handed to PlayerFragment.newInstance in this fixed
        // order.
        playerFragment = PlayerFragment.newInstance("PLAYER",
                "PLAYER_CLEAR",
                "CM_STARTED",
                "CM_STOPPED",
                "OPEN_PLAYLIST",
                "CHANNEL_NOT_FOUND",
                "REFRESH_PLAYLIST");

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_memberInfo,memberFragment);
        fragmentTransaction.add(R.id.frame_player,playerFragment);
        // commit() runs the adds asynchronously, after onCreateView returns. On the early-return
        // path both child fields stay null.
        fragmentTransaction.commit();

        return mRootView;
    }
}
