/*
 * Checks the smart tab on the logged-in main screen from MainScreen, whose second loggedIn
 * argument gives a member with the tab (1) or without it (0). openSmartTab moves the pager to page
 * 1 and waits for the result frame and the search field. Tests then type or tap and compare titles
 * through results, which reads the rows currently laid out in the result list. A registered
 * channel is confirmed both in the Realm store and in the basic channel list.
 */
package com.prisatia.player.fragment;

import static com.prisatia.player.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisatia.player.DeviceMedia;
import com.prisatia.player.MainScreen;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.widget.ChannelItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart tab: searching channels by title and by filters, and registering a found channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi", shadows = {DeviceMedia.Session.class, DeviceMedia.Controller.class, DeviceMedia.Controls.class})
public class SmartTabTest {

    @After
    public void tearDown() {
        MainScreen.close();
    }

    private static MainActivity openSmartTab() throws Exception {
        // Member with the smart tab, so it sits at pager index 1.
        MainActivity activity = MainScreen.loggedIn("30.14", 1).open().activity;
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // setCurrentItem with smoothScroll false switches pages without animation; the await then
        // waits for that page's views.
        await(() -> activity.findViewById(R.id.frame_result) != null && activity.findViewById(R.id.editText) != null);
        return activity;
    }

    /** The titles the search result list shows. */
    private static List<String> results(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.frame_result).findViewById(R.id.recyclerViewChannel);
        List<String> titles = new ArrayList<>();
        // Reads laid-out children, not adapter items, so only rows on screen count; with no
        // adapter yet the result is empty, which callers treat as no results.
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
            titles.add(((ChannelItemView) list.getChildAt(i).findViewById(R.id.citemView)).getChannelItem().getTitle());
        }
        return titles;
    }

    private static void searchTitle(MainActivity activity, String title) throws Exception {
        ((EditText) activity.findViewById(R.id.editText)).setText(title);
        activity.findViewById(R.id.btn_search).performClick();
        // Returns as soon as any result row shows.
        await(() -> !results(activity).isEmpty());
    }

    @Test
    public void theSmartTabIsATabWithTheRecentChannelsOnlyForAMemberWithSmartTab() throws Exception {
        MainActivity activity = openSmartTab();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tab index 1 is the smart tab, known by its tab_item_02 label.
        assertEquals(activity.getString(R.string.tab_item_02), tabs.getTabAt(1).getText().toString());
        RecyclerView recent = activity.findViewById(R.id.frame_recent).findViewById(R.id.recyclerViewChannel);
        // The recent list fills with three channels from TestBackend.
        await(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 3);
        // The first screen is closed before a second one is opened for the member without the tab.
        MainScreen.close();

        MainActivity without = MainScreen.loggedIn("30.14", 0).open().activity;
        TabLayout fewer = without.findViewById(R.id.tabLayout);
        // Without the smart tab three tabs remain, and the loop checks that none carries the smart
        // tab's label.
        assertEquals(3, fewer.getTabCount());
        for (int i = 0; i < fewer.getTabCount(); i++) {
            assertTrue(!without.getString(R.string.tab_item_02).equals(fewer.getTabAt(i).getText().toString()));
        }
    }

    @Test
    public void aTitleSearchListsTheMatchingChannels() throws Exception {
        MainActivity activity = openSmartTab();
        searchTitle(activity, "piano");
        // The lowercase query still finds the capitalized title, and it is the only match.
        assertEquals(List.of("Rainy Piano"), results(activity));
    }

    @Test
    public void aFilterSearchListsTheChannelsMatchingTheFilters() throws Exception {
        MainActivity activity = openSmartTab();
        // the filters come from the server: two ghost buttons, a toggle and a slide
        await(() -> activity.findViewById(R.id.filterItemView) != null && activity.findViewById(R.id.seekBarValue) != null);
        // Taps the first filter item found, then applies the filters.
        activity.findViewById(R.id.filterItemView).performClick();
        activity.findViewById(R.id.btn_filter).performClick();
        // calm, with the tempo slide at its middle (50)
        await(() -> results(activity).size() == 2);
        // Both titles come back in this order.
        assertEquals(List.of("Evening Jazz", "Rainy Piano"), results(activity));
    }

    @Test
    public void aRegisteredChannelAppearsInTheChannelList() throws Exception {
        MainActivity activity = openSmartTab();
        searchTitle(activity, "dance");
        RecyclerView list = activity.findViewById(R.id.frame_result).findViewById(R.id.recyclerViewChannel);
        // The button on the first result row registers that channel.
        View register = list.getChildAt(0).findViewById(R.id.button);
        register.performClick();
        // Exactly one stored ChannelItem with playlist_id 16 once the registration is saved.
        await(() -> activity.getRealm().where(ChannelItem.class).equalTo("playlist_id", 16L).count() == 1);
        RecyclerView basic = activity.findViewById(R.id.fragment_basic).findViewById(R.id.recyclerViewChannel);
        // The basic channel list then shows four rows.
        await(() -> basic.getAdapter() != null && basic.getAdapter().getItemCount() == 4);
    }

    @Test
    public void theFilterButtonTappedBeforeTheFiltersArriveDoesNothing() throws Exception {
        MainActivity activity = MainScreen.loggedIn("30.14", 1).open().activity;
        FilterGroupFragment filters = FilterGroupFragment.newInstance();
        // Added with no container and no tag, and commitNow creates its view at once; the test
        // passes as long as the early click throws nothing.
        activity.getSupportFragmentManager().beginTransaction().add(filters, null).commitNow();
        filters.getView().findViewById(R.id.btn_filter).performClick();
    }
}
