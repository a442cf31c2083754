/*
 * Shows a logo above a title widget, configured through the arguments bundle by the title's string
 * resource, the title width and a back-button flag. onCreateView reads the arguments, inflates the
 * layout, sets the title and then calls scale(). scale() sets the logo margins and the title width
 * through ScaleUtils. setTitle replaces the title text later and needs the view to exist.
 */
package com.prisatia.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteImageView;
import com.prisatia.player.R;
import com.prisatia.player.widget.TitleWidget;

public class LogoFragment extends Fragment {
    private static final String TITLE_RES_ID = "TITLE_RES_ID";
    private static final String TITLE_WIDTH = "TITLE_WIDTH";
    private static final String BACK_ENABLE = "BACK_ENABLE";

    private View mRootView;
    private TitleWidget mTitle;
    private MonteImageView mLogo;
    private int mTitleResId;
    private int mTitlePixelWidth;
    /**
     * In scale() this only decides the logo's top margin: true removes it.
     */
    private boolean mBackEnabled=false;

    public LogoFragment() {
    }

    /**
     * titleWidth is not used as raw pixels; scale() passes it through ScaleUtils' horizontal
     * adjustment.
     */
    public static LogoFragment newInstance(int titleResId, int titleWidth, boolean backEnable) {
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ID,titleResId);
        args.putInt(TITLE_WIDTH,titleWidth);
        args.putBoolean(BACK_ENABLE, backEnable);
        LogoFragment fragment = new LogoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = getArguments().getInt(TITLE_RES_ID);
        mTitlePixelWidth = getArguments().getInt(TITLE_WIDTH);
        mBackEnabled = getArguments().getBoolean(BACK_ENABLE,false);

        mRootView = inflater.inflate(R.layout.fragment_logo,container,false);

        mLogo = mRootView.findViewById(R.id.logo);
        mTitle = mRootView.findViewById(R.id.titleWidget);
        mTitle.setData(mTitleResId,0);

        scale();

        return mRootView;
    }

    private void scale() {
        LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) mLogo.getLayoutParams();
        // Top margin is 0 with back enabled and 92 scaled vertically otherwise; the bottom margin
        // is always 42 scaled.
        logoParams.setMargins(0, mBackEnabled?0:ScaleUtils.getInstance().getAdjustYValue(getContext(),92),0,ScaleUtils.getInstance().getAdjustYValue(getContext(),42));

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        titleParams.width = ScaleUtils.getInstance().getAdjustXValue(getContext(),mTitlePixelWidth);
        // Width and margins are set in place on params that onCreateView has not yet returned to
        // the parent.
        titleParams.setMargins(0,0,0,ScaleUtils.getInstance().getAdjustYValue(getContext(),20));

    }

    /**
     * Must be called after onCreateView, since mTitle is null before then. The new id is not
     * written to the arguments, so a recreated fragment shows the original title.
     */
    public void setTitle(@StringRes int title) {
        mTitleResId = title;
        mTitle.setData(mTitleResId,0);
    }
}
