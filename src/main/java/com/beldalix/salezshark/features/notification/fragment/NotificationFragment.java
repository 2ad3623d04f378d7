package com.beldalix.salezshark.features.notification.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.G;
import android.support.v4.app.l;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;

import java.util.Objects;

/**
 * Holds two tabs: "Unread" at position 0 and "All" at position 1. Each tab's list is a
 * NotificationListFragment created on first selection. The unread list uses type and tag "1"; the
 * all list uses "0".
 */
public class NotificationFragment extends BaseFragment {

    private NotificationListFragment allNotificationFragment, unreadNotificationFragment;

    public static BaseFragment newInstance() {
        return new NotificationFragment();
    }

    private void createTab(TabLayout tabLayout, final String title) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_notification, tabLayout, false);
        tv.setText(title);
        // Throws if the fragment is no longer attached, because getContext is then null.
        tv.setTextColor(a.b.g.a.a_2.b(Objects.requireNonNull(getContext()), R.color.selector_dodger_blue));
        tv.setTextSize(14);

        TabLayout.f_2 tab = tabLayout.b();
        tab.a(tv);

        tabLayout.a(tab);
    }

    /**
     * The unread list is added once and never detached. Returning to tab 0 detaches the All list
     * so that only the unread list is attached. Attaching the All list again when it is already
     * attached changes nothing.
     */
    private void handleTabChange(int position) {

        if (position == 0) {
            if (unreadNotificationFragment == null) {
                unreadNotificationFragment = NotificationListFragment.newInstance("1");
                addFragment(unreadNotificationFragment, "1");
            } else {
                detachFragment(allNotificationFragment);
            }
        } else {
            if (allNotificationFragment == null) {
                allNotificationFragment = NotificationListFragment.newInstance("0");
                addFragment(allNotificationFragment, "0");
            }
            attachFragment(allNotificationFragment);
        }

    }

    private void init(View view) {
        setupTab(view);
    }

    private void setupTab(View view) {
        String[] arrayTitle = {"Unread", "All"};

        TabLayout tabLayout = ButterKnife.a(view, R.id.tab_notification);
        for (String title : arrayTitle) {
            createTab(tabLayout, title);
        }

        tabLayout.a(new TabLayout.c_2() {
            @Override
            public void onTabSelected(TabLayout.f_2 tab) {
                handleTabChange(tab.c());
            }

            @Override
            public void onTabUnselected(TabLayout.f_2 tab) {

            }

            @Override
            public void onTabReselected(TabLayout.f_2 tab) {

            }
        });

        // The first tab added is already selected before the listener exists, so onTabSelected
        // never fires for it. It is loaded here explicitly.
        handleTabChange(0);
    }

    public void addFragment(l fragment, String tag) {
        // Each helper builds and finishes its own transaction. Throws if the fragment has no
        // FragmentManager.
        G ft = Objects.requireNonNull(getFragmentManager()).a();
        ft.a(R.id.fragment_container, fragment, tag);
        ft.a();
    }

    public void attachFragment(l fragment) {
        G ft = Objects.requireNonNull(getFragmentManager()).a();
        ft.a(fragment);
        ft.a();
    }

    public void detachFragment(l fragment) {
        G ft = Objects.requireNonNull(getFragmentManager()).a();
        ft.b(fragment);
        ft.a();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The divider is hidden while this screen is shown. onDestroyView restores it before
        // calling super.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Drops items added by the activity or other fragments, so this screen shows no menu
        // items.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_notifications, viewGroup, false);
        ButterKnife.a(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_notification));
        setSubTitle("");
        init(view);
    }
}
