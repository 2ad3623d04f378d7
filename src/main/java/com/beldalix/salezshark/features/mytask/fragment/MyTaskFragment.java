/*
 * Hosts the my-tasks screen: a scrollable row of six status tabs kept in step with a ViewPager
 * whose pages come from MyTaskAdapter, plus a toolbar menu whose filter item opens
 * MyTasksFilterActivity. onViewCreated sets the title and builds the tabs. onResume tells the
 * pager its data changed so pages can update when the screen returns, for instance from the filter
 * screen. While its view exists the HomeActivity divider is turned off.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.mytask.activity.MyTasksFilterActivity;
import com.beldalix.salezshark.features.mytask.adapter.MyTaskAdapter;
import com.beldalix.salezshark.utils.PreferenceUtils;

import java.util.Objects;

public class MyTaskFragment extends BaseFragment {
    LinearLayout addTasksTextView;
    MyTaskAdapter pagerAdapter;
    ViewPager viewPager;

    public static MyTaskFragment newInstance() {
        return new MyTaskFragment();
    }

    /**
     * Hides the divider only when the host is HomeActivity; onDestroyView turns it back on.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
            ((HomeActivity) getActivity()).setDivider(false);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes items already in the menu so only the dashboard menu shows.
        menu.clear();
        menuInflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_my_tasks, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyView() {
        if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
            ((HomeActivity) getActivity()).setDivider(true);
        }
        super.onDestroyView();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the filter item is handled here; other items go to the base class.
        if (menuItem.getItemId() != R.id.action_view_filter) {
            return super.onOptionsItemSelected(menuItem);
        }
        startActivity(MyTasksFilterActivity.class);
        return true;
    }

    public void onResume() {
        super.onResume();
        Objects.requireNonNull(this.viewPager.getAdapter()).notifyDataSetChanged();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitle(getString(R.string.title_my_tasks));
        setSubTitle("");
        init(view);
    }

    private void init(View view) {
        setupTab(view);
    }

    /**
     * Opens the plan screen for a new Call not tied to any record: id 0, an empty module name, and
     * flagged as started from a listing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ll_add_tasks) {
            Bundle bundle = new Bundle();
            bundle.putString(PlanAnActivity.BUNDLE_KEY_SUBJECT, "Call");
            bundle.putLong(PlanAnActivity.BUNDLE_KEY_ID, 0);
            bundle.putString(PlanAnActivity.BUNDLE_KEY_MODULE_NAME, "");
            bundle.putBoolean(PlanAnActivity.BUNDLE_KEY_FROM_LISTING, true);
            startActivity(PlanAnActivity.class, bundle);
        }
    }

    private void setupTab(View view) {
        TabLayout tabLayout = ButterKnife.findById(view, R.id.tab_layout);
        TabLayout.Tab allTab = tabLayout.newTab();
        allTab.setText("All");
        tabLayout.addTab(allTab);
        TabLayout.Tab openTab = tabLayout.newTab();
        openTab.setText("Open");
        tabLayout.addTab(openTab);
        TabLayout.Tab overdueTab = tabLayout.newTab();
        overdueTab.setText("Overdue");
        tabLayout.addTab(overdueTab);
        TabLayout.Tab completedTab = tabLayout.newTab();
        completedTab.setText("Completed");
        tabLayout.addTab(completedTab);
        TabLayout.Tab rescheduledTab = tabLayout.newTab();
        rescheduledTab.setText("Rescheduled");
        tabLayout.addTab(rescheduledTab);
        TabLayout.Tab cancelledTab = tabLayout.newTab();
        cancelledTab.setText("Cancelled");
        tabLayout.addTab(cancelledTab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Objects.requireNonNull(getContext()).getResources().getColor(R.color.black), this.getContext().getResources().getColor(R.color.dodger_blue));
        this.viewPager = ButterKnife.findById(view, R.id.view_pager);
        // The pager gets the tab count, six here, to build one page per tab.
        this.pagerAdapter = new MyTaskAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Sync runs both ways: swipes move the tab indicator and tab taps move the pager.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Preselects a tab from the stored status id: 73 opens tab 1 (Open), 77 opens tab 2
        // (Overdue), and any other value returns early, leaving the first tab (All).
        int tabIndex;
        if (PreferenceUtils.getSelectedStatusId() == 73) {
            tabIndex = 1;
        } else if (PreferenceUtils.getSelectedStatusId() == 77) {
            tabIndex = 2;
        } else {
            return;
        }
        tabLayout.getTabAt(tabIndex).select();
    }
}
