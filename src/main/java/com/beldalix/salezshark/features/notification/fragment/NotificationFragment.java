package com.beldalix.salezshark.features.notification.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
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
        tv.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(Objects.requireNonNull(getContext()), R.color.selector_dodger_blue));
        tv.setTextSize(14);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(tv);

        tabLayout.addTab(tab);
    }

    /**
     * Each list is added once. Switching tabs detaches the other list, so that only the selected
     * one is attached. Attaching a list again when it is already attached changes nothing.
     */
    private void handleTabChange(int position) {

        if (position == 0) {
            if (unreadNotificationFragment == null) {
                unreadNotificationFragment = NotificationListFragment.newInstance("1");
                addFragment(unreadNotificationFragment, "1");
            } else {
                detachFragment(allNotificationFragment);
                attachFragment(unreadNotificationFragment);
            }
        } else {
            if (allNotificationFragment == null) {
                allNotificationFragment = NotificationListFragment.newInstance("0");
                addFragment(allNotificationFragment, "0");
            }
            detachFragment(unreadNotificationFragment);
            attachFragment(allNotificationFragment);
        }

    }

    private void init(View view) {
        setupTab(view);
    }

    private void setupTab(View view) {
        String[] arrayTitle = {"Unread", "All"};

        TabLayout tabLayout = ButterKnife.findById(view, R.id.tab_notification);
        for (String title : arrayTitle) {
            createTab(tabLayout, title);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabChange(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first tab added is already selected before the listener exists, so onTabSelected
        // never fires for it. It is loaded here explicitly.
        handleTabChange(0);
    }

    public void addFragment(Fragment fragment, String tag) {
        // Each helper builds and finishes its own transaction. Throws if the fragment has no
        // FragmentManager.
        FragmentTransaction ft = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        ft.add(R.id.fragment_container, fragment, tag);
        ft.commit();
    }

    public void attachFragment(Fragment fragment) {
        FragmentTransaction ft = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        ft.attach(fragment);
        ft.commit();
    }

    public void detachFragment(Fragment fragment) {
        FragmentTransaction ft = Objects.requireNonNull(getFragmentManager()).beginTransaction();
        ft.detach(fragment);
        ft.commit();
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
        ButterKnife.bind(this, view);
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
