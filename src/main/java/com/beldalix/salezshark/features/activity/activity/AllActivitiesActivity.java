/*
 * Shows the activities linked to one record in three lists (past, overdue and planned) below a
 * horizontal strip of dates, and lets the user open, edit, delete or create them. Loading runs in
 * two steps. When the refresh flag is set, onStart calls fetchDateRange, whose success handler
 * fills the date strip and then calls fetchActivitiesByDate for the selected day. That call fills
 * the three adapters and calls showList to set which sections are visible. Each network callback
 * first passes the raw response to RefreshTokenUtils; when that returns true, the listener repeats
 * the same request after a successful token refresh, or sends the user to sign-in. A toolbar
 * spinner built from the "activitySubject" pick list either reloads the day (position 0) or
 * filters all three lists by subject, and an ActivityRefreshEvent sets up a reload for the next
 * onStart.
 */
package com.beldalix.salezshark.features.activity.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.activity.adapter.ActivityDatesAdapter;
import com.beldalix.salezshark.features.activity.adapter.ActivityWithOptionAdapter;
import com.beldalix.salezshark.features.activity.adapter.ActivityTypeSpinnerAdapter;
import com.beldalix.salezshark.features.activity.model.ActivityCountModel;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ActivityRefreshEvent;
import com.beldalix.salezshark.features.shared.models.CalendarModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.RangeModel;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.ActivitiesByDateRequest;
import com.beldalix.salezshark.network.request.activity.ActivitiesDateRangeRequest;
import com.beldalix.salezshark.network.request.activity.DeleteActivityRequest;
import com.beldalix.salezshark.network.response.activity.ActivitiesByDateResponse;
import com.beldalix.salezshark.network.response.activity.ActivitiesDateRangeResponse;
import com.beldalix.salezshark.network.response.activity.DeleteActivityResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AllActivitiesActivity extends ValidateBaseActivity implements AdapterView.OnItemSelectedListener {
	//Keys
	public static final String BUNDLE_KEY_CONVERTED = "converted";
	/**
	 * onCreate finishes the screen unless id, name, permission, module name and related module
	 * name are all present; the converted flag and the company name are optional.
	 */
	public static final String BUNDLE_KEY_ID = "id";
	public static final String BUNDLE_KEY_MODULE_NAME = "moduleName";
	public static final String BUNDLE_KEY_NAME = "name";
	public static final String BUNDLE_KEY_PERMISSION = "permission";
	public static final String BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME = "relatedModuleCompanyName";
	public static final String BUNDLE_KEY_RELATED_MODULE_NAME = "relatedModuleName";
	/**
	 * Section tags: each list's click listener passes one to handleActivityClick, and the delete
	 * path stores it in deletedFrom so handleDelete knows which adapter to remove the row from.
	 */
	private static final int PAST = 0;
	private static final int OVERDUE = 1;
	private static final int PLANNED = 2;

	//Views
	@BindView(R.id.none_activities_tv)
	TextView noActivitiesTextView;
	/**
	 * Holds all three sections and is hidden together, swapping with the empty-state text when
	 * every list is empty.
	 */
	@BindView(R.id.aaa_root_ll)
	LinearLayout rootActivityLinearLayout;

	//Phone
	@BindView(R.id.ll_ala_past)
	LinearLayout pastLinearLayout;
	@BindView(R.id.ll_ala_planned)
	LinearLayout plannedLinearLayout;
	@BindView(R.id.ll_ala_overdue)
	LinearLayout overDueLinearLayout;

	//Adapters
	private ActivityWithOptionAdapter pastActivityWithOptionAdapter;
	private ActivityWithOptionAdapter plannedActivityWithOptionAdapter;
	private ActivityWithOptionAdapter overDueActivityWithOptionAdapter;
	private ActivityDatesAdapter activityDatesAdapter;
	//Objects
	private boolean converted;
	/**
	 * Record id and module name from the intent; both go into every date-range and by-date request
	 * and are forwarded to the detail and plan screens.
	 */
	private long id;
	private int permission;
	private String moduleName;
	/**
	 * Selected day as "dd-MM-yyyy", starting at today. A tap in the date strip replaces it and
	 * reloads, and fetchDateRange reloads this same day after refreshing the strip.
	 */
	private String date;
	/**
	 * Section of the pending delete, set just before the request and set back to -1 by
	 * handleDelete; any value other than PAST or OVERDUE is treated as planned there.
	 */
	private int deletedFrom;
	/**
	 * When true, the next onStart reloads the date strip and lists and then clears the flag; it is
	 * set in onCreate and by ActivityRefreshEvent.
	 */
	private boolean refresh;
	private String relatedModuleAccountName;
	private String relatedModuleName;
	/**
	 * Spinner entries with "View All" inserted at index 0, so a spinner position indexes this list
	 * directly in onItemSelected.
	 */
	private ArrayList<PickListModel> activityType = new ArrayList<>();
	@BindView(R.id.activity_details_spinner)
	Spinner spinner;
	/**
	 * Per-type counts from the latest by-date response, handed to the spinner adapter whenever
	 * setAdapter builds it.
	 */
	private ActivityCountModel activityCount;

	/********************************* Request Call **********************************/

	//Fetch activities by date
	private void fetchActivitiesByDate(final String startDate, final boolean firstHit) {
		// Loads the three lists for startDate. firstHit shows the progress indicator, while a
		// caller passing false relies on one already shown, as fetchDateRange does. On success
		// reset() runs before the adapters get their new lists and the counts are stored;
		// otherwise a server message or a generic toast appears. showList runs in both branches,
		// so visibility matches whatever the adapters now hold.
		if (firstHit) {
			showProgress();
		}
		ActivitiesByDateRequest request = new ActivitiesByDateRequest();
		request.setModuleType(moduleName);
		request.setModuleId(id);
		request.setUserId(PreferenceUtils.getUserId());

		request.setStartDateRange(startDate);
		ActivityWebServices activityWebServices = RequestController.createService(ActivityWebServices.class);
		Call<ActivitiesByDateResponse> call = activityWebServices.getAllActivitiesByDate(request);
		call.enqueue(new Callback<ActivitiesByDateResponse>() {
			@Override
			public void onFailure(Call<ActivitiesByDateResponse> call, Throwable t) {
				showToast(getString(R.string.error_network_request));
				hideProgress();
			}

			@Override
			public void onResponse(Call<ActivitiesByDateResponse> call, final Response<ActivitiesByDateResponse> response) {
				// When refreshToken returns true, the body is not read here. The listener repeats
				// this call with the same arguments after a successful refresh, or clears the
				// stack to the sign-in screen.
				if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
					@Override
					public void done(RefreshTokenResponse refreshTokenResponse) {
						hideProgress();
						if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
							fetchActivitiesByDate(startDate, firstHit);
						} else {
							startActivityClearTop(SignInEmailActivity.class);
							showToast(getString(R.string.error_someone_logged));
						}
					}
				})) {
					hideProgress();
					ActivitiesByDateResponse activitiesByDateResponse = response.body();
					// getData() must be non-null as well, since all three lists and the count are
					// read from it.
					if (activitiesByDateResponse != null && activitiesByDateResponse.isSuccess() && activitiesByDateResponse.getData() != null) {
						reset();
						updatePastActivityAdapter(activitiesByDateResponse.getData().getPastActivities());
						updateOverDueActivityAdapter(activitiesByDateResponse.getData().getOverDueActivities());
						updatePlannedActivityAdapter(activitiesByDateResponse.getData().getPlannedActivities());
						activityCount = activitiesByDateResponse.getData().getCount();
					} else {
						showToast(activitiesByDateResponse != null && !TextUtils.isEmpty(activitiesByDateResponse.getMessage()) ? activitiesByDateResponse.getMessage() : getString(R.string.error_network_request));
					}
					showList();
				}
			}
		});
	}


	//Delete Activities
	private void handleDeleteActivity(final ActivityModel activityModel) {
		// Deletes one activity on the server, then removes its row locally from the section held
		// in deletedFrom. setResult(RESULT_OK) tells the calling screen that something changed.
		showProgress();
		DeleteActivityRequest request = new DeleteActivityRequest();
		request.setUserId(PreferenceUtils.getUserId());
		request.setActivityID(activityModel.getActivityId());
		ActivityWebServices activityWebServices = RequestController.createService(ActivityWebServices.class);
		Call<DeleteActivityResponse> call = activityWebServices.deleteActivity(request);
		call.enqueue(new Callback<DeleteActivityResponse>() {
			@Override
			public void onFailure(Call<DeleteActivityResponse> call, Throwable t) {
				hideProgress();
				showToast(getString(R.string.error_network_request));
			}

			@Override
			public void onResponse(Call<DeleteActivityResponse> call, final Response<DeleteActivityResponse> response) {
				if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
					@Override
					public void done(RefreshTokenResponse refreshTokenResponse) {
						hideProgress();
						if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
							handleDeleteActivity(activityModel);
						} else {
							startActivityClearTop(SignInEmailActivity.class);
							showToast(getString(R.string.error_someone_logged));
						}
					}
				})) {
					hideProgress();
					DeleteActivityResponse deleteActivityResponse = response.body();
					if (deleteActivityResponse != null && deleteActivityResponse.isSuccess()) {
						setResult(RESULT_OK);
						handleDelete(deleteActivityResponse.getData());
						// Checked after handleDelete has removed the row. If any section is left
						// with exactly one item, init() rebuilds every adapter and the date strip,
						// and fetchDateRange reloads everything from the server.
						if (overDueActivityWithOptionAdapter.getItemCount() == 1 || pastActivityWithOptionAdapter.getItemCount() == 1 || plannedActivityWithOptionAdapter.getItemCount() == 1) {
							init();
							fetchDateRange();
						}
					} else {
						showToast(deleteActivityResponse != null && !TextUtils.isEmpty(deleteActivityResponse.getMessage()) ? deleteActivityResponse.getMessage() : getString(R.string.error_network_request));
					}
				}
			}
		});
	}

	/**
	 * Asks which days carry activities in a window from six months before to six months after the
	 * current time, both ends formatted "dd-MM-yyyy". Calendar.add moves by months and clamps the
	 * day to the target month's length, so the window is not a fixed number of days.
	 */
	private void fetchDateRange() {
		ActivitiesDateRangeRequest request = new ActivitiesDateRangeRequest();
		request.setModuleType(moduleName);
		request.setModuleId(id);
		request.setUserId(PreferenceUtils.getUserId());

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -6);
		request.setStartDateRange(DateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy"));

		calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, +6);
		request.setEndDateRange(DateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy"));
		// The progress shown here stays up on success until fetchActivitiesByDate, called with
		// firstHit false, hides it.
		showProgress();
		ActivityWebServices activityWebServices = RequestController.createService(ActivityWebServices.class);
		Call<ActivitiesDateRangeResponse> call = activityWebServices.getActivitiesDateRange(request);
		call.enqueue(new Callback<ActivitiesDateRangeResponse>() {
			@Override
			public void onFailure(Call<ActivitiesDateRangeResponse> call, Throwable t) {
				hideProgress();
				showToast(getString(R.string.error_network_request));
			}

			@Override
			public void onResponse(Call<ActivitiesDateRangeResponse> call, final Response<ActivitiesDateRangeResponse> response) {
				if (!RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
					@Override
					public void done(RefreshTokenResponse refreshTokenResponse) {
						hideProgress();
						if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
							fetchDateRange();
						} else {
							startActivityClearTop(SignInEmailActivity.class);
							showToast(getString(R.string.error_someone_logged));
						}
					}
				})) {
					ActivitiesDateRangeResponse activitiesDateRangeResponse = response.body();
					if (activitiesDateRangeResponse != null && activitiesDateRangeResponse.isSuccess()) {
						// The date strip is updated first, then the lists for the currently
						// selected day are reloaded.
						updateActivityDateRanges(activitiesDateRangeResponse.getData().getDateRanges());
						fetchActivitiesByDate(date, false);
					} else {
						hideProgress();
						showToast(activitiesDateRangeResponse != null && !TextUtils.isEmpty(activitiesDateRangeResponse.getMessage()) ? activitiesDateRangeResponse.getMessage() : getString(R.string.error_network_request));
					}
				}
			}
		});
	}

	/********************************* Subscribed Events *********************************/

	@Subscribe
	public void event(ActivityRefreshEvent event) {
		// Marks the screen stale so the next onStart reloads, and reports RESULT_OK to the caller.
		// Events arrive between the register call in onCreate and the unregister in onDestroy.
		refresh = true;
		setResult(RESULT_OK);
	}

	/********************************* Activity Life Cycle *********************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setting refresh at the end of the success branch makes the first onStart perform the
		// initial load. When a required extra is missing, the screen finishes without loading
		// anything.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_activities);
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		spinner = findViewById(R.id.activity_details_spinner);
		setToolbarSpinner();
		//ToolBar
		setToolbar(R.id.toolbar, true, false);

		//Init Views
		ButterKnife.bind(this);

		//Init Objects
		if (getIntent() != null && getIntent().hasExtra(BUNDLE_KEY_ID) && getIntent().hasExtra(BUNDLE_KEY_NAME)
				&& getIntent().hasExtra(BUNDLE_KEY_PERMISSION) && getIntent().hasExtra(BUNDLE_KEY_MODULE_NAME)
				&& getIntent().hasExtra(BUNDLE_KEY_RELATED_MODULE_NAME)) {
			// When the company name is absent, the field stays null and null is forwarded to the
			// detail and plan screens.
			if (getIntent().hasExtra(BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME)){
				relatedModuleAccountName = getIntent().getStringExtra(BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME);
			}

			relatedModuleName = getIntent().getStringExtra(BUNDLE_KEY_RELATED_MODULE_NAME);
			moduleName = getIntent().getStringExtra(BUNDLE_KEY_MODULE_NAME);
			id = getIntent().getLongExtra(BUNDLE_KEY_ID, 0L);
			permission = getIntent().getIntExtra(BUNDLE_KEY_PERMISSION, PermissionUtils.Permission.R);
			// Today's date in the same "dd-MM-yyyy" pattern the requests use. It must be set
			// before init(), which hands it to ActivityDatesAdapter.
			date = DateUtils.formatDate(new Date(), "dd-MM-yyyy");
			converted = getIntent().getBooleanExtra(BUNDLE_KEY_CONVERTED, false);

			//Init Views
			setTitleBar(getIntent().getStringExtra(BUNDLE_KEY_NAME));
			init();
			refresh = true;
		} else {
			finish();
		}
	}

	/**
	 * Creates fresh adapters for the three sections and for the date strip, replacing any earlier
	 * ones and their contents. It runs from onCreate and again after a delete. Each list's click
	 * listener tags the click with its own section constant, and nested scrolling is turned off on
	 * each list.
	 */
	private void init() {
		//Phone
		RecyclerView overDueRecyclerView = ButterKnife.findById(this, R.id.rv_ala_overdue_activities);
		overDueRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		overDueActivityWithOptionAdapter = new ActivityWithOptionAdapter(this);
		overDueRecyclerView.setAdapter(overDueActivityWithOptionAdapter);

		overDueActivityWithOptionAdapter.setOnActivityClickListener(new ActivityWithOptionAdapter.OnActivityClickListener() {
			@Override
			public void onActivityClick(ActivityWithOptionAdapter adapter, int position, ActivityWithOptionAdapter.ClickedOn clickedOn) {
				handleActivityClick(OVERDUE, adapter.get(position), clickedOn);
			}
		});
		overDueRecyclerView.setNestedScrollingEnabled(false);

		RecyclerView plannedRecyclerView = ButterKnife.findById(this, R.id.rv_ala_planned_activities);
		plannedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		plannedActivityWithOptionAdapter = new ActivityWithOptionAdapter(this);
		plannedRecyclerView.setAdapter(plannedActivityWithOptionAdapter);

		plannedActivityWithOptionAdapter.setOnActivityClickListener(new ActivityWithOptionAdapter.OnActivityClickListener() {
			@Override
			public void onActivityClick(ActivityWithOptionAdapter adapter, int position, ActivityWithOptionAdapter.ClickedOn clickedOn) {
				handleActivityClick(PLANNED, adapter.get(position), clickedOn);
			}
		});
		plannedRecyclerView.setNestedScrollingEnabled(false);

		RecyclerView pastRecyclerView = ButterKnife.findById(this, R.id.rv_ala_past_activities);
		pastRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		pastActivityWithOptionAdapter = new ActivityWithOptionAdapter(this);
		pastRecyclerView.setAdapter(pastActivityWithOptionAdapter);
		pastActivityWithOptionAdapter.setOnActivityClickListener(new ActivityWithOptionAdapter.OnActivityClickListener() {
			@Override
			public void onActivityClick(ActivityWithOptionAdapter adapter, int position, ActivityWithOptionAdapter.ClickedOn clickedOn) {
				handleActivityClick(PAST, adapter.get(position), clickedOn);
			}
		});
		pastRecyclerView.setNestedScrollingEnabled(false);

		final RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_calendar);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		activityDatesAdapter = new ActivityDatesAdapter(this, date);
		recyclerView.setAdapter(activityDatesAdapter);
		activityDatesAdapter.setOnActivityDatesClickListener(new ActivityDatesAdapter.ActivityDatesClickListener() {

			@Override
			public void onCalendarClick(View view, int position, CalendarModel calendarModel) {
				// The tapped date becomes the selected day, the spinner returns to "View All", and
				// the lists reload with progress shown.
				date = calendarModel.getFullDate();
				spinner.setSelection(0);
				fetchActivitiesByDate(date, true);
			}
		});
		// The focused position is read now, but the child count is read inside the runnable, after
		// the 500 ms delay gives the list time to lay out. Adding half the visible count moves the
		// target past the focused date: with the focus at 180 and 7 dates on screen, it scrolls to
		// 183, which leaves 180 near the middle when scrolling forward.
		final int focusedPosition = activityDatesAdapter.getFocusedItemPosition();
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				recyclerView.scrollToPosition(focusedPosition + linearLayoutManager.getChildCount() / 2);
			}
		}, 500);
	}

	/**
	 * Loads the "activitySubject" pick list and delivers it on the main thread. An empty list
	 * leaves the spinner with no adapter. The prepended "View All" entry has only its value set.
	 */
	private void setToolbarSpinner() {
		//Toolbar Spinner
		MasterTable.getPickerData(this, "activitySubject")
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<PickListModel>>() {

					@Override
					public void call(ArrayList<PickListModel> pickListModels) {
						if (pickListModels.size() != 0) {
							PickListModel pickListModel = new PickListModel();
							pickListModel.setValue("View All");
							pickListModels.add(0, pickListModel);
							setAdapter(pickListModels);
							activityType = pickListModels;
						}
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.all_activities, menu);
		return true;
	}

	/**
	 * Handles only the create action. The checks run in order, and each failed one returns true
	 * without opening the plan screen: a converted record gets a toast, then come the record's
	 * edit permission, the Create Activity sub-permission and a module-specific association
	 * permission. Any module name other than lead, contact or account, compared ignoring case,
	 * falls through to the opportunity check.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local id is the menu item id and hides the record id field inside this method.
		int id = item.getItemId();

		if (id == R.id.action_create) {
			if (converted) {
				showToast(getString(R.string.error_converted_lead));
			} else if (PermissionUtils.hasEditPermission(this, permission, true)) {
				if (PermissionUtils.hasActivitySubModulePermission(this, "Create Activity", true)) {
					if (moduleName.equalsIgnoreCase("lead")) {
						if (!PermissionUtils.hasLeadSubModulePermission(this, "Associate Activities with Lead", true)) {
							return true;
						}
					} else if (moduleName.equalsIgnoreCase("contact")) {
						if (!PermissionUtils.hasContactSubModulePermission(this, "Associate Activities with Contact", true)) {
							return true;
						}
					} else if (moduleName.equalsIgnoreCase("account")) {
						if (!PermissionUtils.hasAccountSubModulePermission(this, "Associate Activities with Account", true)) {
							return true;
						}
					} else {
						if (!PermissionUtils.hasOpportunitySubModulePermission(this, "Associate Activities with Opportunity", true)) {
							return true;
						}
					}

					handleAddActivity();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reloads only when refresh is set, so returning from another screen does not refetch unless
	 * an ActivityRefreshEvent arrived or the screen was just created.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (refresh) {
			fetchDateRange();
			refresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters to match the register call in onCreate.
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/********************************* Private Methods *********************************/

	private void handleActivityClick(int from, ActivityModel activityModel, ActivityWithOptionAdapter.ClickedOn clickedOn) {
		// LIST opens details with no permission check. DELETE and EDIT first require their
		// activity sub-permission and are refused with a toast on converted records. Delete asks
		// for confirmation in a bottom sheet; only the positive button records the section and
		// sends the request, and the negative button does nothing.
		switch (clickedOn) {
			case LIST:
				handleListClick(activityModel);
				break;
			case DELETE:
				if (PermissionUtils.hasActivitySubModulePermission(this, "Delete Activity", true)) {
					if (converted) {
						showToast(getString(R.string.error_converted_lead));
					} else {

						SimpleBottomSheet deleteSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink, getString(R.string.label_delete_activity), getString(R.string.msg_delete_activity), getString(R.string.label_delete));
						deleteSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {

							@Override
							public void onPositiveClick(DialogInterface dialogInterface) {
								deletedFrom = from;
								handleDeleteActivity(activityModel);
							}

							@Override
							public void onNegativeClick(DialogInterface dialogInterface) {

							}
						});
						deleteSheet.show(getSupportFragmentManager(), "delete_activity");
					}
				}
				break;
			case EDIT:
				if (PermissionUtils.hasActivitySubModulePermission(this, "Edit Activity", true)) {
					if (converted) {
						showToast(getString(R.string.error_converted_lead));
					} else {
						handleEditClick(activityModel);
					}
				}
				break;
		}
	}

	/**
	 * Opens the detail screen with the activity id plus the parent record's id, module and
	 * converted flag.
	 */
	private void handleListClick(ActivityModel activityModel) {
		Bundle bundle = new Bundle();
		bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, activityModel.getActivityId());
		bundle.putBoolean(ActivityDetailActivity.BUNDLE_KEY_CONVERTED, converted);
		bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, id);
		bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, moduleName);

		bundle.putString(ActivityDetailActivity.BUNDLE_KEY_RELATED_MODULE_NAME, relatedModuleName);
		bundle.putString(ActivityDetailActivity.BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, relatedModuleAccountName);

		startActivity(ActivityDetailActivity.class, bundle);
	}

	/**
	 * Opens the plan screen for a new activity with "Call" as the preset subject, plus the parent
	 * record's id and module context.
	 */
	private void handleAddActivity() {
		Bundle bundle = new Bundle();
		bundle.putString(PlanAnActivity.BUNDLE_KEY_SUBJECT, "Call");
		bundle.putLong(PlanAnActivity.BUNDLE_KEY_ID, id);
		bundle.putString(PlanAnActivity.BUNDLE_KEY_MODULE_NAME, moduleName);

		bundle.putString(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_NAME, relatedModuleName);
		bundle.putString(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, relatedModuleAccountName);

		startActivity(PlanAnActivity.class, bundle);
	}

	/**
	 * Sends the whole activity to the plan screen for editing, serialised to JSON with Gson, along
	 * with the module context.
	 */
	private void handleEditClick(ActivityModel activityModel) {
		Bundle bundle = new Bundle();
		bundle.putString(PlanAnActivity.BUNDLE_KEY_ACTIVITY_JSON, new Gson().toJson(activityModel));
		//Setting Module Name
		bundle.putString(PlanAnActivity.BUNDLE_KEY_MODULE_NAME, moduleName);
		//Setting Related Module Name
		bundle.putString(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_NAME, relatedModuleName);
		//Setting Related Module Company Name
		bundle.putString(PlanAnActivity.BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, relatedModuleAccountName);

		startActivity(PlanAnActivity.class, bundle);
	}

	/**
	 * Finds the deleted activity by id in the recorded section's adapter. lookUp yielding -1 means
	 * it is absent, and then nothing changes. notifyItemRemoved follows remove so only that row is
	 * updated. deletedFrom returns to -1 afterwards.
	 */
	private void handleDelete(long id) {
		if (deletedFrom == PAST) {
			int index = pastActivityWithOptionAdapter.lookUp(id);
			if (index > -1) {
				pastActivityWithOptionAdapter.remove(index);
				pastActivityWithOptionAdapter.notifyItemRemoved(index);
			}
		} else if (deletedFrom == OVERDUE) {
			int index = overDueActivityWithOptionAdapter.lookUp(id);
			if (index > -1) {
				overDueActivityWithOptionAdapter.remove(index);
				overDueActivityWithOptionAdapter.notifyItemRemoved(index);
			}
		} else {
			int index = plannedActivityWithOptionAdapter.lookUp(id);
			if (index > -1) {
				plannedActivityWithOptionAdapter.remove(index);
				plannedActivityWithOptionAdapter.notifyItemRemoved(index);
			}
		}

		deletedFrom = -1;

	}

	/**
	 * Hides all three sections at once and shows the empty-state text.
	 */
	private void showNoActivities() {
		rootActivityLinearLayout.setVisibility(View.GONE);
		noActivitiesTextView.setVisibility(View.VISIBLE);
	}

	private void hideNoActivities() {
		rootActivityLinearLayout.setVisibility(View.VISIBLE);
		noActivitiesTextView.setVisibility(View.GONE);
	}

	/**
	 * Builds a new spinner adapter from the pick list and the counts held at this moment, and
	 * registers this screen to receive selections.
	 */
	private void setAdapter(ArrayList<PickListModel> pickListModels) {
		spinner.setAdapter(new ActivityTypeSpinnerAdapter(this, pickListModels, activityCount));
		spinner.setOnItemSelectedListener(this);
	}

	/**
	 * Each section is visible only when its adapter has items, and the empty state replaces the
	 * whole block only when all three have none. For example, 0 past, 2 overdue and 0 planned
	 * shows only the overdue section.
	 */
	private void showList() {
		//Phone
		if (pastActivityWithOptionAdapter.getItemCount() == 0) {
			pastLinearLayout.setVisibility(View.GONE);
		} else {
			pastLinearLayout.setVisibility(View.VISIBLE);
		}
		if (overDueActivityWithOptionAdapter.getItemCount() == 0) {
			overDueLinearLayout.setVisibility(View.GONE);
		} else {
			overDueLinearLayout.setVisibility(View.VISIBLE);
		}
		if (plannedActivityWithOptionAdapter.getItemCount() == 0) {
			plannedLinearLayout.setVisibility(View.GONE);
		} else {
			plannedLinearLayout.setVisibility(View.VISIBLE);
		}
		if (pastActivityWithOptionAdapter.getItemCount() == 0 && overDueActivityWithOptionAdapter.getItemCount() == 0 && plannedActivityWithOptionAdapter.getItemCount() == 0) {
			showNoActivities();
		} else {
			hideNoActivities();
		}
	}

	/**
	 * A null or empty range list leaves the strip as it was, so a reply with no dates does not
	 * clear it.
	 */
	private void updateActivityDateRanges(ArrayList<RangeModel> dateRangeModels) {
		if (dateRangeModels == null || dateRangeModels.size() == 0) {
			return;
		}
		activityDatesAdapter.updateValues(dateRangeModels);
		activityDatesAdapter.notifyDataSetChanged();
	}

	/**
	 * A null or empty list is replaced by a new empty list, so the adapter is cleared rather than
	 * given null, and the section is hidden; otherwise the section is shown with the new items.
	 */
	private void updatePastActivityAdapter(ArrayList<ActivityModel> activityModels) {
		//Phone
		if (activityModels == null || activityModels.size() == 0) {
			pastLinearLayout.setVisibility(View.GONE);
			pastActivityWithOptionAdapter.replaceAll(new ArrayList<ActivityModel>());
		} else {
			pastLinearLayout.setVisibility(View.VISIBLE);
			pastActivityWithOptionAdapter.replaceAll(activityModels);
		}
		pastActivityWithOptionAdapter.notifyDataSetChanged();
	}

	/**
	 * Same rule as the past list, applied to overdue activities.
	 */
	private void updateOverDueActivityAdapter(ArrayList<ActivityModel> activityModels) {
		//Phone
		if (activityModels == null || activityModels.size() == 0) {
			overDueLinearLayout.setVisibility(View.GONE);
			overDueActivityWithOptionAdapter.replaceAll(new ArrayList<ActivityModel>());
		} else {
			overDueLinearLayout.setVisibility(View.VISIBLE);
			overDueActivityWithOptionAdapter.replaceAll(activityModels);
		}
		overDueActivityWithOptionAdapter.notifyDataSetChanged();
	}

	/**
	 * Same rule as the past list, applied to planned activities.
	 */
	private void updatePlannedActivityAdapter(ArrayList<ActivityModel> activityModels) {
		//Phone
		if (activityModels == null || activityModels.size() == 0) {
			plannedLinearLayout.setVisibility(View.GONE);
			plannedActivityWithOptionAdapter.replaceAll(new ArrayList<ActivityModel>());
		} else {
			plannedLinearLayout.setVisibility(View.VISIBLE);
			plannedActivityWithOptionAdapter.replaceAll(activityModels);
		}
		plannedActivityWithOptionAdapter.notifyDataSetChanged();
	}

	/*********************************Public Method******************************************/

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 ("View All") reloads the selected day from the server instead of clearing a
		// filter locally. Any other position filters by the subject value at the same index in
		// activityType.
		if (position == 0) {
			fetchActivitiesByDate(date, true);
		} else {
			showTab(activityType.get(position).getValue());
		}
	}

	/**
	 * Applies one subject filter to all three adapters, then showList recomputes which sections
	 * and which empty state to show.
	 */
	private void showTab(String type) {
		pastActivityWithOptionAdapter.startFilter(type);
		overDueActivityWithOptionAdapter.startFilter(type);
		plannedActivityWithOptionAdapter.startFilter(type);
		showList();
	}

	/**
	 * Runs on all three adapters before fetchActivitiesByDate loads new lists into them.
	 */
	public void reset() {
		pastActivityWithOptionAdapter.resetOriginal();
		overDueActivityWithOptionAdapter.resetOriginal();
		plannedActivityWithOptionAdapter.resetOriginal();
	}

	/**
	 * Nothing happens when the selection is cleared; the lists keep their current contents.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
