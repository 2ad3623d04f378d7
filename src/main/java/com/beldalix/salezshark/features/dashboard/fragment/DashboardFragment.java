/*
 * Hosts the dashboard's three-tab pager and, once per process, loads reference data into local
 * tables. The load is a chain of asynchronous requests in a fixed order: master data, then
 * countries, then states. Each step starts only after the previous step has succeeded. A progress
 * indicator is shown at the start and hidden when the chain ends or any step fails. Each step
 * passes its HTTP code through RefreshTokenUtils, which can retry that step after a token refresh
 * or send the user back to sign-in.
 */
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

import retrofit2.Response;

import java.util.Objects;

public class DashboardFragment extends BaseFragment {

    /**
     * Static, so it outlives this instance and is shared by every later instance in the same
     * process; volatile makes the write visible across threads.
     */
    private static volatile boolean initialDataFetched;

    ViewPager viewPager;

    PagerAdapter pagerAdapter;

    /**
     * Second step of the chain, reached only after master data was stored; on success it leaves
     * the indicator from fetchMaster visible for fetchState to hide.
     */
    private void fetchCountry() {
        RequestController.createService(MasterWebServices.class)
                .fetchCountries()
                .enqueue(new retrofit2.Callback<FetchCountryResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<FetchCountryResponse> call, Response<FetchCountryResponse> response) {
                        // When refreshToken returns true the body is not read here and the done
                        // callback decides what happens; when it returns false the response is
                        // handled as a normal result below.
                        if (!RefreshTokenUtils.refreshToken(response.code(),
                                new RefreshTokenUtils.OnRefreshListener() {
                                    @Override
                                    public void done(RefreshTokenResponse refreshTokenResponse) {
                                        // A successful refresh retries only this step, not the
                                        // whole chain; master rows already inserted are kept.
                                        if (refreshTokenResponse != null
                                                && refreshTokenResponse.isSuccess()) {
                                            //refresh token success, retry the request
                                            fetchCountry();
                                        } else {
                                            //refresh token failed
                                            //someone else logged with the same user
                                            startActivityClearTop(SignInEmailActivity.class);
                                            showToast(R.string.error_someone_logged);
                                        }
                                    }
                                })) {
                            FetchCountryResponse fetchCountryResponse = response.body();
                            // A null body or isSuccess false ends the chain here with progress
                            // hidden, so states are not fetched.
                            if (fetchCountryResponse != null && fetchCountryResponse.isSuccess()) {
                                //save data and store to local DB
                                CountryTable.insertCountry(getContext(), fetchCountryResponse.getData()
                                        .getCountries());
                                // Starts the last step only after countries are inserted, which
                                // keeps the order master, country, state.
                                fetchState();
                            } else {
                                hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<FetchCountryResponse> call, Throwable t) {
                        // A network or parsing failure ends the chain with no retry, and later
                        // steps never run.
                        hideProgress();
                    }
                });
    }

    /**
     * Entry point of the chain and the only step that calls showProgress.
     */
    private void fetchMaster() {
        showProgress();
        RequestController.createService(MasterWebServices.class)
                .fetchMasterData()
                .enqueue(new retrofit2.Callback<FetchMasterDataResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<FetchMasterDataResponse> call,
                                              Response<FetchMasterDataResponse> response) {
                        if (!RefreshTokenUtils.refreshToken(response.code(),
                                new RefreshTokenUtils.OnRefreshListener() {
                                    @Override
                                    public void done(RefreshTokenResponse refreshTokenResponse) {
                                        // Hidden before either branch: a retry through fetchMaster
                                        // shows the indicator again, and on failure the user is
                                        // sent to sign-in.
                                        hideProgress();
                                        if (refreshTokenResponse != null
                                                && refreshTokenResponse.isSuccess()) {
                                            //refresh token success, retry the request
                                            fetchMaster();
                                        } else {
                                            //refresh token failed
                                            //someone else logged with the same user
                                            startActivityClearTop(SignInEmailActivity.class);
                                            showToast(R.string.error_someone_logged);
                                        }
                                    }
                                })) {
                            FetchMasterDataResponse fetchMasterDataResponse = response.body();
                            if (fetchMasterDataResponse != null && fetchMasterDataResponse.isSuccess()) {
                                //save data and store to local DB
                                MasterTable.insertMasterData(getContext(),
                                        fetchMasterDataResponse.getData().getMasterDatas());
                                fetchCountry();
                            } else {
                                hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<FetchMasterDataResponse> call, Throwable t) {
                        hideProgress();
                    }
                });
    }

    /**
     * Final step: hides progress whether or not the state body succeeded, so the indicator from
     * fetchMaster ends here once a response is handled.
     */
    private void fetchState() {
        RequestController.createService(MasterWebServices.class)
                .fetchStates()
                .enqueue(new retrofit2.Callback<FetchStateResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<FetchStateResponse> call, Response<FetchStateResponse> response) {
                        if (!RefreshTokenUtils.refreshToken(response.code(),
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
                                            showToast(R.string.error_someone_logged);
                                        }
                                    }
                                })) {
                            FetchStateResponse fetchStateResponse = response.body();
                            // A failed or empty state response is skipped without notice, and the
                            // master and country rows already stored stay.
                            if (fetchStateResponse != null && fetchStateResponse.isSuccess()) {
                                //save data and store to local DB
                                StateTable.insertState(getContext(), fetchStateResponse.getData()
                                        .getStates());
                            }
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<FetchStateResponse> call, Throwable t) {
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
     * Adds three tabs in the order Sales, Marketing, Activity. The adapter is given getTabCount()
     * (3 here), so adding a tab here also changes the page count it receives.
     */
    private void setupTab(View view) {
        TabLayout tabLayout = ButterKnife.findById(view, R.id.tab_layout);

        TabLayout.Tab tabSales = tabLayout.newTab();
        tabSales.setText("Sales");
        tabLayout.addTab(tabSales);

        TabLayout.Tab tabMarketing = tabLayout.newTab();
        tabMarketing.setText("Marketing");
        tabLayout.addTab(tabMarketing);

        TabLayout.Tab tabActivity = tabLayout.newTab();
        tabActivity.setText("Activity");
        tabLayout.addTab(tabActivity);
        // requireNonNull throws NullPointerException if the fragment is not attached; the first
        // colour is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(Objects.requireNonNull(getContext()).getResources().getColor(R.color.black),
                getContext().getResources().getColor(R.color.dodger_blue));

        viewPager = ButterKnife.findById(view, R.id.view_pager);
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(pagerAdapter);
        // Moves the tab selection to follow page swipes; the tab listener added below drives the
        // other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab selection drives the pager by passing tab.getPosition() to setCurrentItem. Unselect and
        // reselect need no action.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the host's divider while the dashboard is shown, and onDestroyView turns it back
        // on.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(false);
        }

        // The flag is set as soon as the chain starts, not when it finishes, so a failed chain is
        // not started again by a later instance in this process.
        if (!initialDataFetched) {
            fetchMaster();
            initialDataFetched = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by other contributors, so only the dashboard menu shows
        // while this fragment is visible.
        menu.clear();
        inflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Restores the divider that onActivityCreated hid, before the view is torn down.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDivider(true);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the filter action is consumed here by returning true; every other item goes to the
        // superclass.
        if (itemId == R.id.action_view_filter) {
            startActivity(DashboardFilterActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the pager's pages on every resume. viewPager and its adapter are set by
        // setupTab from onViewCreated, which runs before onResume.
        Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_dashboard));
        setSubTitle("");
        // Has to run here rather than in onCreate, because setupTab looks up views inside the
        // inflated layout.
        init(view);
    }
}
