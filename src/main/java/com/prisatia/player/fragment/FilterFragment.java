/*
 * Shows one group of filter controls as a list of Realm FilterItem rows whose filter_type equals
 * the integer type given to newInstance. initUI picks the title, the grid or linear layout and the
 * margins for that type. request then loads the matching rows and either shows the list or hides
 * the whole view when there are none. The adapter creates one holder kind per type and records
 * each bound holder by position in holderMap. getFilterValue reads those holders into
 * name-to-value pairs taken from their current widget state, and GridSpacingItemDecoration spaces
 * grid cells so that neighbouring columns share a fixed gap.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteCheckBox;
import com.cyroza.monte.library.widget.MonteTextView;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.FilterItem;
import com.prisatia.player.widget.SlideBar;
import com.prisatia.player.widget.TitleWidget;
import com.prisatia.player.widget.ToggleWidget;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

public class FilterFragment extends AbstractFragment {

    /**
     * Bundle key under which newInstance stores the filter type that onCreateView reads back into
     * mFilterType.
     */
    private static final String FILTER_TYPE = "FILTER_TYPE";
    /**
     * Column count shared by both grids and by the TOGGLE spacing decoration, so the decoration's
     * position % spanCount column agrees with the grid's own columns.
     */
    private static final int COL_SPAN = 5;

    /**
     * One of the Prisatia.FILTER_TYPE values; it decides the layout in initUI, the query in
     * request and the view type of every row.
     */
    private int mFilterType;

    private View mRootView;
    private TitleWidget mTitleWidget;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Kept across request calls and reused once loaded, so a repeated request does not run the
     * query again.
     */
    private RealmResults<FilterItem> mResults = null;
    private FilterRecyclerAdapter mAdapter = null;
    /**
     * Holders keyed by adapter position, filled in onBindViewHolder; it stays null until request
     * finds at least one row, and getFilterValue then returns an empty map.
     */
    private Map<Integer, FilterViewHolder> holderMap = null;

    /**
     * The type travels in the arguments Bundle, so it is still there when the framework recreates
     * the fragment through the empty constructor.
     */
    public static FilterFragment newInstance(int filterType) {
        Bundle args = new Bundle();
        args.putInt(FILTER_TYPE, filterType);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FilterFragment() {
    }

    private Realm mRealm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFilterType = getArguments().getInt(FILTER_TYPE);
        mRootView = inflater.inflate(R.layout.fragment_filter, container, false);
        mTitleWidget = mRootView.findViewById(R.id.titleWidget);
        mRecyclerView = mRootView.findViewById(R.id.recyclerViewCM);
        return mRootView;
    }

    @Override
    protected void initUI() {
        int resId = 0;
        // The cast requires margin-capable layout params from the RecyclerView's parent; each case
        // changes these params directly.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        switch (mFilterType) {
            case Prisatia.FILTER_TYPE.GHOST:
                resId = R.string.title_popular_channel;
                // GHOST: five-column grid with no cell spacing, only a bottom margin scaled from
                // 43.
                mLayoutManager = new GridLayoutManager(getContext(), COL_SPAN, GridLayoutManager.VERTICAL, false);
                mRecyclerView.setNestedScrollingEnabled(false);
                params.setMargins(0, 0,
                        0, ScaleUtils.getInstance().getAdjustYValue(getContext(), 43));
                break;

            case Prisatia.FILTER_TYPE.TOGGLE:
                resId = R.string.title_genre;
                mLayoutManager = new GridLayoutManager(getContext(), COL_SPAN, GridLayoutManager.VERTICAL, false);
                mRecyclerView.setNestedScrollingEnabled(false);
                // TOGGLE adds gaps between columns scaled from 28 along X, with no vertical
                // spacing and no outer edge spacing.
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(COL_SPAN, ScaleUtils.getInstance().getAdjustXValue(getContext(), 28), 0, false));
                params.setMargins(0, 0,
                        0, ScaleUtils.getInstance().getAdjustYValue(getContext(), 34));
                break;

            case Prisatia.FILTER_TYPE.SLIDE:
                resId = R.string.title_search_filter;
                // SLIDE: single-column list stretched to full width, with equal side margins
                // scaled from 58 using the Y adjustment.
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setNestedScrollingEnabled(false);
                int margin = ScaleUtils.getInstance().getAdjustYValue(getContext(), 58);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.setMargins(margin, 0, margin, ScaleUtils.getInstance().getAdjustYValue(getContext(), 34));
                break;

            // Any other type leaves resId at 0 and mLayoutManager unchanged.
            default:
                break;
        }

        mTitleWidget.setData(resId, 0);
        // Only the layout manager is set here; the adapter is attached in request, so the list
        // stays empty until request runs.
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {

    }

    @Override
    protected void request() {
        // The Realm instance is taken from the hosting MainActivity and fetched again once it is
        // closed; the cast needs that host.
        if (mRealm == null || mRealm.isClosed())
            mRealm = ((MainActivity) getActivity()).getRealm();
        // The query runs again only when there is no result yet or the previous one has not
        // finished loading.
        if (mResults == null || !mResults.isLoaded()) {
            mResults = mRealm.where(FilterItem.class).equalTo("filter_type", mFilterType).findAll();
        }
        // With no matching rows the whole fragment view is GONE, so an empty group takes no space.
        if (mResults.size() > 0) {
            // autoUpdate is false, so later changes to FilterItem rows show only after another
            // request builds a new adapter.
            mAdapter = new FilterRecyclerAdapter(this.mResults, false);
            mRecyclerView.setAdapter(mAdapter);
            // Each new adapter gets a fresh map, so holders bound by an earlier adapter are never
            // read.
            holderMap = new HashMap<>();
            mRootView.setVisibility(View.VISIBLE);
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Each recorded holder returns {name, value}, and that pair becomes one map entry. For
     * example, a checked ghost row named X gives "X" -> "1". When two holders report the same
     * name, the pair that HashMap iteration reaches last wins.
     */
    public Map<String, String> getFilterValue() {
        Map<String, String> filterMap = new HashMap<>();
        if (holderMap != null && holderMap.size() > 0) {
            for (Integer key : holderMap.keySet()) {
                FilterViewHolder holder = holderMap.get(key);
                String[] filterValue = holder.getFilterValue();
                filterMap.put(filterValue[0], filterValue[1]);
            }
        }

        return filterMap;
    }

    /**
     * Rows come from the RealmResults handed in by request; the holder kind depends on the
     * fragment's type, not on the row.
     */
    private class FilterRecyclerAdapter extends RealmRecyclerViewAdapter<FilterItem, FilterViewHolder> {
        private LayoutInflater inflater;

        public FilterRecyclerAdapter(@Nullable OrderedRealmCollection<FilterItem> data, boolean autoUpdate) {
            super(data, autoUpdate);
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row of one fragment reports the same view type, so a list never mixes holder
            // kinds.
            return mFilterType;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case Prisatia.FILTER_TYPE.GHOST:
                    return new GhostFilterViewHolder(inflater.inflate(R.layout.ghost_filter_item, parent, false));
                case Prisatia.FILTER_TYPE.TOGGLE:
                    return new ToggleFilterViewHolder(inflater.inflate(R.layout.toggle_filter_item, parent, false));
                case Prisatia.FILTER_TYPE.SLIDE:
                    return new SlideFilterViewHolder(inflater.inflate(R.layout.slide_filter_item, parent, false));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            holder.ui(getData().get(position));
            // Only positions that have been bound get an entry, so getFilterValue covers just the
            // rows that have been displayed.
            holderMap.put(position, holder);
        }
    }

    /**
     * Base for the three row kinds: ui copies a FilterItem onto the widgets and stores its name,
     * and getFilterValue returns the pair {name, value} built from the widget state.
     */
    private abstract class FilterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Map key under which this row's value is reported; set by ui.
         */
        public String name;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }

        abstract public void ui(FilterItem filterItem);

        abstract public String[] getFilterValue();
    }

    private class GhostFilterViewHolder extends FilterViewHolder {
        public MonteCheckBox checkBox;

        public GhostFilterViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.filterItemView);
        }

        @Override
        public void ui(FilterItem filterItem) {
            checkBox.setText(filterItem.getValue_name_1());
            this.name = filterItem.getName();
        }

        @Override
        public String[] getFilterValue() {
            // Checkbox state is reported as "1" when checked and "0" otherwise.
            return new String[]{this.name, checkBox.isChecked() ? "1" : "0"};
        }
    }

    private class ToggleFilterViewHolder extends FilterViewHolder {
        public ToggleWidget toggleWidget;
        public MonteTextView textView;

        public ToggleFilterViewHolder(View itemView) {
            super(itemView);
            toggleWidget = itemView.findViewById(R.id.toggleWidget);
            textView = itemView.findViewById(R.id.textView);
            // Label left margin, scaled from 18 along X, is set once when the holder is created.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            int margin = ScaleUtils.getInstance().getAdjustXValue(getContext(), 18);
            params.setMargins(margin, 0, 0, 0);
        }

        @Override
        public void ui(FilterItem filterItem) {
            String valueName = filterItem.getValue_name_1();
            toggleWidget.setText(valueName);
            toggleWidget.setContentDescription(valueName);
            textView.setText(valueName);
            textView.setContentDescription(valueName);
            this.name = filterItem.getName();
        }

        @Override
        public String[] getFilterValue() {
            // Toggle state is reported as "1" or "0", like the ghost checkbox.
            return new String[]{this.name, toggleWidget.isChecked() ? "1" : "0"};
        }
    }

    private class SlideFilterViewHolder extends FilterViewHolder {
        public MonteTextView textValue1;
        public MonteTextView textValue2;
        public SlideBar seekBarValue;

        public SlideFilterViewHolder(View itemView) {
            super(itemView);
            // Row height is scaled from 96 along Y; inflating with the parent has already given
            // itemView margin layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.height = ScaleUtils.getInstance().getAdjustYValue(getContext(), 96);

            textValue1 = itemView.findViewById(R.id.textValue1);
            textValue2 = itemView.findViewById(R.id.textValue2);
            seekBarValue = itemView.findViewById(R.id.seekBarValue);
            // Each new holder starts at progress 50 of a maximum of 100; ui does not change the
            // progress.
            seekBarValue.setProgress(50);
            seekBarValue.setMax(100);

            ViewGroup.MarginLayoutParams seekBarParams = (ViewGroup.MarginLayoutParams) seekBarValue.getLayoutParams();
            seekBarParams.width = ScaleUtils.getInstance().getAdjustXValue(getContext(), 680);
        }

        @Override
        public void ui(FilterItem filterItem) {
            String text = filterItem.getValue_name_1();
            if (text != null) {
                textValue1.setText(text);
                textValue1.setContentDescription(text);
                textValue1.setVisibility(View.VISIBLE);
            } else {
                textValue1.setVisibility(View.GONE);
            }
            text = filterItem.getValue_name_2();
            if (text != null) {
                textValue2.setText(text);
                textValue2.setContentDescription(text);
                textValue2.setVisibility(View.VISIBLE);
            } else {
                textValue2.setVisibility(View.GONE);
            }
            this.name = filterItem.getName();
        }

        @Override
        public String[] getFilterValue() {
            // The value is the current progress as a decimal string, for example "50" for a row
            // the user has not moved.
            return new String[]{this.name, String.valueOf(seekBarValue.getProgress())};
        }
    }

    /**
     * Gives each cell left and right offsets so that the space between two adjacent columns adds
     * up to spacing_h. With includeEdge the outer edges also get spacing_h and every row gets a
     * bottom gap. Without it, only gaps between columns and rows appear.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing_h;
        private int spacing_v;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing_h, int spacing_v, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing_h = spacing_h;
            this.spacing_v = spacing_v;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 5 and spacing_h 28: column 0 gets left 28 and right 5,
                // and column 1 gets left 23. Column 0's right plus column 1's left is 28, and the
                // outer edge also gets 28.
                outRect.left = spacing_h - column * spacing_h / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing_h / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing_v;
                }
                outRect.bottom = spacing_v; // item bottom
            } else {
                // Example with spanCount 5 and spacing_h 28, using integer division: column 0 gets
                // left 0 and right 23, column 1 gets left 5 and right 17, and column 4 gets left
                // 22 and right 0. Neighbouring columns meet at 28 and the outer edges stay flush.
                outRect.left = column * spacing_h / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing_h - (column + 1) * spacing_h / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // The first row gets no top offset, so vertical spacing appears only between rows;
                // TOGGLE passes 0, so its tops stay 0.
                if (position >= spanCount) {
                    outRect.top = spacing_v; // item top
                }
            }
        }
    }

}
