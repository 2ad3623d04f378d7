package com.beldalix.salezshark.features.dashboard.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.CountryTable;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.database.StateTable;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.dashboard.activity.DashboardFilterActivity;
import com.beldalix.salezshark.features.dashboard.adapter.PagerAdapter;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.master.FetchCountryResponse;
import com.beldalix.salezshark.network.response.shared.master.FetchMasterDataResponse;
import com.beldalix.salezshark.network.response.shared.master.FetchStateResponse;
import com.beldalix.salezshark.network.retrofit.MasterWebServices;

import f.u;

import java.util.Objects;

/**
 * Dashboard with three tabs in a pager. The first time it is created in the process, it loads
 * master, country and state data into local tables, strictly in that order.
 */
public class DashboardFragment extends BaseFragment {

    /**
     * Static, so the fetch runs once per process, not once per fragment instance. Nothing here
     * resets it.
     */
    private static volatile boolean initialDataFetched;

    ViewPager viewPager;

    PagerAdapter pagerAdapter;

    /**
     * Second step of the chain. Progress is already showing from fetchMaster, so this step only
     * hides it on failure or hands off to fetchState.
     */
    private void fetchCountry() {
        RequestController.createService(MasterWebServices.class)
                .fetchCountries()
                .a(new f.d_2<FetchCountryResponse>() {
                    @Override
                    public void onResponse(f.b_2<FetchCountryResponse> call, u<FetchCountryResponse> response) {
                        // When refreshToken returns false the response is not read here. The
                        // listener then either repeats this same request or sends the user to
                        // sign-in.
                        if (!RefreshTokenUtils.refreshToken(response.b(),
                                new RefreshTokenUtils.OnRefreshListener() {
                                    @Override
                                    public void done(RefreshTokenResponse refreshTokenResponse) {
                                        if (refreshTokenResponse != null
                                                && refreshTokenResponse.isSuccess()) {
                                            //refresh token success, retry the request
                                            fetchCountry();
                                        } else {
                                            //refresh token failed
                                            //someone else logged with the same user
                                            startActivityClearTop(SignInEmailActivity.class);
                                            showToast(getString(R.string.error_someone_logged));
                                        }
                                    }
                                })) {
                            FetchCountryResponse fetchCountryResponse = response.a();
                            if (fetchCountryResponse != null && fetchCountryResponse.isSuccess()) {
                                //save data and store to local DB
                                CountryTable.insertCountry(getContext(), fetchCountryResponse.getData()
                                        .getCountries());
                                // The chain moves on only after countries are saved, and progress
                                // stays visible until fetchState finishes.
                                fetchState();
                            } else {
                                // The chain stops here, so this is the last chance to hide
                                // progress.
                                hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(f.b_2<FetchCountryResponse> call, Throwable t) {
                        hideProgress();
                    }
                });
    }

    /**
     * Entry point of the master, country, state chain. Progress is shown once here, and each end
     * path of the chain hides it.
     */
    private void fetchMaster() {
        showProgress();
        RequestController.createService(MasterWebServices.class)
                .fetchMasterData()
                .a(new f.d_2<FetchMasterDataResponse>() {
                    @Override
                    public void onResponse(f.b_2<FetchMasterDataResponse> call,
                                              u<FetchMasterDataResponse> response) {
                        if (!RefreshTokenUtils.refreshToken(response.b(),
                                new RefreshTokenUtils.OnRefreshListener() {
                                    @Override
                                    public void done(RefreshTokenResponse refreshTokenResponse) {
                                        // Hidden first because the retry through fetchMaster calls
                                        // showProgress again.
                                        hideProgress();
                                        if (refreshTokenResponse != null
                                                && refreshTokenResponse.isSuccess()) {
                                            //refresh token success, retry the request
                                            fetchMaster();
                                        } else {
                                            //refresh token failed
                                            //someone else logged with the same user
                                            startActivityClearTop(SignInEmailActivity.class);
                                            showToast(getString(R.string.error_someone_logged));
                                        }
                                    }
                                })) {
                            FetchMasterDataResponse fetchMasterDataResponse = response.a();
                            if (fetchMasterDataResponse != null && fetchMasterDataResponse.isSuccess()) {
                                //save data and store to local DB
                                MasterTable.insertMasterData(getContext(),
                                        fetchMasterDataResponse.getData().getMasterDatas());
                                // Countries, and after them states, are requested only once master
                                // data has been stored.
                                fetchCountry();
                            } else {
                                hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(f.b_2<FetchMasterDataResponse> call, Throwable t) {
                        hideProgress();
                    }
                });
    }

    /**
     * Last step of the chain. It hides progress whether or not the states were saved.
     */
    private void fetchState() {
        RequestController.createService(MasterWebServices.class)
                .fetchStates()
                .a(new f.d_2<FetchStateResponse>() {
                    @Override
                    public void onResponse(f.b_2<FetchStateResponse> call, u<FetchStateResponse> response) {
                        if (!RefreshTokenUtils.refreshToken(response.b(),
                                new RefreshTokenUtils.OnRefreshListener() {
                                    @Override
                                    public void done(RefreshTokenResponse refreshTokenResponse) {
                                        if (refreshTokenResponse != null
                                                && refreshTokenResponse.isSuccess()) {
                                            //refresh token success, retry the request
                                            fetchState();
                                        } else {
                                            //refresh token failed
                                            //someone else logged with the same user
                                            startActivityClearTop(SignInEmailActivity.class);
                                            showToast(getString(R.string.error_someone_logged));
                                        }
                                    }
                                })) {
                            FetchStateResponse fetchStateResponse = response.a();
                            if (fetchStateResponse != null && fetchStateResponse.isSuccess()) {
                                //save data and store to local DB
                                StateTable.insertState(getContext(), fetchStateResponse.getData()
                                        .getStates());
                            }
                            // End of the chain, so progress is hidden on success and on an
                            // unsuccessful body alike.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(f.b_2<FetchStateResponse> call, Throwable t) {
                        hideProgress();
                    }
                });
    }

    private void init(View view) {
        setupTab(view);
    }

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    /**
     * Tabs are added in the order Sales, Marketing, Activity. That order must match the page order
     * in PagerAdapter, because the selected tab's index is used directly as the page index.
     */
    private void setupTab(View view) {
        TabLayout tabLayout = ButterKnife.a(view, R.id.tab_layout);

        TabLayout.f_2 tabSales = tabLayout.b();
        tabSales.b("Sales");
        tabLayout.a(tabSales);

        TabLayout.f_2 tabMarketing = tabLayout.b();
        tabMarketing.b("Marketing");
        tabLayout.a(tabMarketing);

        TabLayout.f_2 tabActivity = tabLayout.b();
        tabActivity.b("Activity");
        tabLayout.a(tabActivity);
        // requireNonNull throws if the fragment has no context. This runs from onViewCreated,
        // where it is attached.
        tabLayout.a(Objects.requireNonNull(getContext()).getResources().getColor(R.color.black),
                getContext().getResources().getColor(R.color.dodger_blue));

        viewPager = ButterKnife.a(view, R.id.view_pager);
        // Child fragment manager, because the pages are nested inside this fragment. The count is
        // read after the three tabs are added, so the adapter gets 3.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new TabLayout.g(tabLayout));

        // Tab selection drives the pager by passing tab.c() to setCurrentItem. Unselect and
        // reselect need no action.
        tabLayout.a(new TabLayout.c_2() {
            @Override
            public void onTabSelected(TabLayout.f_2 tab) {
                viewPager.setCurrentItem(tab.c());
            }

            @Override
            public void onTabUnselected(TabLayout.f_2 tab) {
            }

            @Override
            public void onTabReselected(TabLayout.f_2 tab) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The divider is hidden while the dashboard is shown and restored in onDestroyView.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(false);
        }

        // The flag is set as soon as the chain starts, not when it succeeds. A failed chain is
        // therefore not repeated by recreating the fragment.
        if (!initialDataFetched) {
            fetchMaster();
            initialDataFetched = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items already in the menu do not appear next to the dashboard's own.
        menu.clear();
        inflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ButterKnife.a(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Restores the divider hidden in onActivityCreated before the view goes away.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(true);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returning true consumes the filter item. Other items fall through to the base handling.
        if (itemId == R.id.action_view_filter) {
            startActivity(DashboardFilterActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from DashboardFilterActivity. viewPager is
        // set in onViewCreated, which always precedes onResume, so the adapter is present.
        Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_dashboard));
        setSubTitle("");
        init(view);
    }
}
