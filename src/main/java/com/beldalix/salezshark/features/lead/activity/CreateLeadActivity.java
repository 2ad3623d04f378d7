/*
 * Shows one lead as a form built by the server that can be created, edited or only viewed, and
 * sends the edits back. onCreate reads the mode, permission and lead JSON from the intent and
 * loads a form. fetchForm and fetchViewForm post a request and merge the returned groups of fields
 * into one flat list, with a header row for each group, which goes to the adapter. The mode field
 * is shared state read by the touch blocker, the menu, the back handler and the upload button.
 * Saving turns the adapter rows into params and posts them; on success it sets RESULT_OK and posts
 * a LeadRefreshEvent before finishing.
 */
package com.beldalix.salezshark.features.lead.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.shared.adapter.CreateAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.LeadRefreshEvent;
import com.beldalix.salezshark.features.shared.listener.RecyclerViewDisabler;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.features.shared.utils.CreateModuleUtils;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.request.lead.LeadRequest.LeadParam;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.lead.SaveUpdateLeadResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.ImagePickerUtil;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateLeadActivity extends ValidateBaseActivity {
	
	public static final String TAG = "CreateLeadActivity";
	
	/**
	 * Values of mode; they also select the form endpoint, which menu items are visible and whether
	 * rows take touches.
	 */
	public static final int CREATE = 0;
	public static final int EDIT = 1;
	public static final int VIEW = 2;
	
	public static final String BUNDLE_KEY_LEAD_JSON = "leadJson";
	public static final String BUNDLE_KEY_MODE = "mode";
	public static final String BUNDLE_KEY_PERMISSION = "permission";
	
	@BindView(R.id.iv_ipl_avatar) ImageView uploadedImageView;
	@BindView(R.id.tv_ipl_name) TextView nameImageView;
	@BindView(R.id.tv_ipl_upload) TextView uploadTextView;
	
	/**
	 * Holds the form rows; it is created in init, so init must run before any fetch or save
	 * touches it.
	 */
	private CreateAdapter adapter;
	private LeadModel lead;
	private String filePath;
	/**
	 * Permission level from the intent, defaulting to RWD, checked before switching to edit mode.
	 */
	private int permission;
	private int mode;
	private CreateModuleUtils createModuleUtils;
	/**
	 * Runs the delayed finish after an image upload is started.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Loads the edit form for the current lead when isEdit is true, or the blank create form
	 * otherwise, then fills the adapter; a bad or empty reply closes the screen.
	 */
	private void fetchForm(final boolean isEdit) {
		showProgress();
		LeadRequest request = new LeadRequest();
		request.setUserId(PreferenceUtils.getUserId());
		// Edit requests carry the lead id; with no lead, LeadUtils.id falls back to -1, sent as
		// "-1".
		if (isEdit) {
			request.setLeadParam(new LeadParam(String.valueOf(LeadUtils.id(lead, -1L))));
		}
		RequestController.createService(LeadWebServices.class)
				.fetchForm(isEdit ? "salezSharkMobileApi/V3/editLead" : "salezSharkMobileApi/V3/prepCreateLead", request)
				.enqueue(new Callback<FetchFilterResponse>() {
					@Override public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
						// When refreshToken returns true, this response is left to the listener,
						// which either sends the user to sign-in or repeats the same fetch once
						// the token is renewed.
						if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
							@Override public void done(RefreshTokenResponse refreshTokenResponse) {
								hideProgress();
								if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
									startActivityClearTop(SignInEmailActivity.class);
									showToast(getString(R.string.error_someone_logged));
								} else {
									fetchForm(isEdit);
								}
							}
						})) {
							return;
						}
						hideProgress();
						FetchFilterResponse serverResponse = response.body();
						if (serverResponse == null || !serverResponse.isSuccess() || serverResponse.getData() == null) {
							showToast(serverResponse == null || TextUtils.isEmpty(serverResponse.getMessage())
									? getString(R.string.error_network_request)
									: serverResponse.getMessage());
							finish();
							return;
						}
						// In create mode the avatar is not shown from the lead, so any picked
						// image stays on screen.
						if (lead != null && mode != CREATE) {
							showAvatar(null, LeadUtils.imageUrl(lead));
						}
						updateList(merge(serverResponse.getData()));
					}
					
					@Override public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
						hideProgress();
						showToast(getString(R.string.error_network_request));
					}
				});
	}
	
	/**
	 * Same flow as fetchForm, but it asks for the read-only view form of the current lead.
	 */
	private void fetchViewForm() {
		showProgress();
		LeadRequest request = new LeadRequest();
		request.setUserId(PreferenceUtils.getUserId());
		request.setLeadParam(new LeadParam(String.valueOf(LeadUtils.id(lead, -1L))));
		RequestController.createService(LeadWebServices.class)
				.fetchViewForm(request)
				.enqueue(new Callback<FetchFilterResponse>() {
					@Override public void onResponse(Call<FetchFilterResponse> call, Response<FetchFilterResponse> response) {
						if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
							@Override public void done(RefreshTokenResponse refreshTokenResponse) {
								hideProgress();
								if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
									startActivityClearTop(SignInEmailActivity.class);
									showToast(getString(R.string.error_someone_logged));
								} else {
									fetchViewForm();
								}
							}
						})) {
							return;
						}
						hideProgress();
						FetchFilterResponse serverResponse = response.body();
						if (serverResponse == null || !serverResponse.isSuccess() || serverResponse.getData() == null) {
							showToast(serverResponse == null || TextUtils.isEmpty(serverResponse.getMessage())
									? getString(R.string.error_network_request)
									: serverResponse.getMessage());
							finish();
							return;
						}
						if (lead != null && mode != CREATE) {
							showAvatar(null, LeadUtils.imageUrl(lead));
						}
						updateList(merge(serverResponse.getData()));
					}
					
					@Override public void onFailure(Call<FetchFilterResponse> call, Throwable t) {
						hideProgress();
						showToast(getString(R.string.error_network_request));
					}
				});
	}
	
	private void handleSaveClick() {
		hideKeyboard(getCurrentFocus());
		// The save goes to the update endpoint for any mode other than CREATE, with params built
		// from every row in the adapter.
		saveOrUpdate(mode != CREATE, createModuleUtils.preParams(adapter.getAll()));
	}
	
	private void init() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_create);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnItemTouchListener(new RecyclerViewDisabler() {
			@Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// Returning true on ACTION_DOWN while in VIEW mode swallows the gesture, so rows
				// cannot be edited. Mode is read on each event, so switching to EDIT re-enables
				// touches without resetting the listener.
				return e.getAction() == MotionEvent.ACTION_DOWN && mode == VIEW;
			}
		});
		
		adapter = new CreateAdapter(this);
		recyclerView.setAdapter(adapter);
		// createModuleUtils is shared: it listens to adapter events and later builds the save
		// params and uploads the image.
		adapter.setOnCreateAdapterListener(createModuleUtils);
	}
	
	/**
	 * Flattens groups into one list: each key becomes a "Header" row holding the key as its
	 * default value, followed by that group's rows. For example, {"Basic": [a, b]} gives [Header
	 * "Basic", a, b]. A null group adds only its header.
	 */
	private ArrayList<ValueModel> merge(Map<String, ArrayList<ValueModel>> map) {
		ArrayList<ValueModel> allValues = new ArrayList<>();
		for (int i = 0; i < map.size(); i++) {
			// The value and key arrays come from the same map, so index i pairs each group with
			// its own key.
			ArrayList<ValueModel> values = (ArrayList) map.values().toArray()[i];
			String key = (String) map.keySet().toArray()[i];
			
			ValueModel valueModel = new ValueModel();
			valueModel.setFieldDataType("Header");
			valueModel.setDefaultValue(key);
			allValues.add(valueModel);
			
			if (values != null) {
				for (ValueModel value : values) {
					// Taken as a whole, this test is true exactly when the row's default value is
					// non-empty, so every prefilled row is marked dirty.
					if (!TextUtils.isEmpty(value.getDefaultValue())
							&& !valueModel.getFieldDataType().equalsIgnoreCase("Header")
							|| !TextUtils.isEmpty(value.getDefaultValue())) {
						value.setDirty(true);
					}
					allValues.add(value);
				}
			}
		}
		return allValues;
	}
	
	/**
	 * Posts the params to the update endpoint with the lead id when isEdit is true, or to the save
	 * endpoint without one otherwise. A failure that carries validation data marks the bad rows;
	 * on success it closes the screen.
	 */
	private void saveOrUpdate(final boolean isEdit, final HashMap<String, Object> params) {
		showProgress();
		LeadRequest request = new LeadRequest();
		request.setLeadParam(isEdit
				? new LeadParam(String.valueOf(LeadUtils.id(lead, -1L)), params)
				: new LeadParam(params));
		request.setUserId(PreferenceUtils.getUserId());
		RequestController.createService(LeadWebServices.class)
				.saveOrUpdate(isEdit ? "salezSharkMobileApi/V3/updateLead" : "salezSharkMobileApi/V3/saveLead", request)
				.enqueue(new Callback<SaveUpdateLeadResponse>() {
					@Override public void onResponse(Call<SaveUpdateLeadResponse> call, Response<SaveUpdateLeadResponse> response) {
						if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
							@Override public void done(RefreshTokenResponse refreshTokenResponse) {
								hideProgress();
								if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
									startActivityClearTop(SignInEmailActivity.class);
									showToast(getString(R.string.error_someone_logged));
								} else {
									saveOrUpdate(isEdit, params);
								}
							}
						})) {
							return;
						}
						final SaveUpdateLeadResponse res = response.body();
						if (res == null || !res.isSuccess()) {
							hideProgress();
							// Server validation errors are pushed to the adapter so the matching
							// rows can show them, along with a generic "required information"
							// toast.
							if (res != null && res.getData() != null) {
								showError(res.getData().getErrors());
								showToast(getString(R.string.error_required_information_missing));
							} else {
								showToast(res == null || TextUtils.isEmpty(res.getMessage())
										? getString(R.string.error_network_request)
										: res.getMessage());
							}
							return;
						}
						setResult(RESULT_OK);
						EventBus.getDefault().post(new LeadRefreshEvent());
						
						// With a picked image, the upload is started for the returned lead id, and
						// the screen stays up with progress shown for 2000 ms before the toast and
						// finish.
						if (!TextUtils.isEmpty(filePath)) {
							createModuleUtils.saveModuleImage(filePath, "lead", res.getData().getLeadId(), PreferenceUtils.getUserId());
							
							handler.postDelayed(new Runnable() {
								@Override public void run() {
									showToast(res.getMessage());
									hideProgress();
									finish();
								}
							}, 2000L);
						} else {
							hideProgress();
							showToast(res.getMessage());
							finish();
						}
					}
					
					@Override public void onFailure(Call<SaveUpdateLeadResponse> call, Throwable t) {
						hideProgress();
						showToast(getString(R.string.error_network_request));
					}
				});
	}
	
	/**
	 * Does nothing if url is null. The name label is only shown for a non-empty name, which comes
	 * from the image picker; loads from the lead pass null.
	 */
	private void showAvatar(String name, String url) {
		if (url != null) {
			ImageLoaderUtils.loadImage(this, url, uploadedImageView);
			if (!TextUtils.isEmpty(name)) {
				nameImageView.setText(name);
				nameImageView.setVisibility(View.VISIBLE);
			}
			uploadTextView.setText(getString(R.string.label_upload_new));
		}
	}
	
	private void showError(ArrayList<ValidationErrorModel> errors) {
		if (errors == null) {
			return;
		}
		adapter.showErrors(errors);
		adapter.notifyDataSetChanged();
	}
	
	private void updateList(ArrayList<ValueModel> allValues) {
		adapter.replaceAll(allValues);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * In CREATE or EDIT mode, back asks for confirmation first, and only a positive click runs the
	 * default back action; a negative click leaves the screen open.
	 */
	@Override public void onBackPressed() {
		if (mode == EDIT || mode == CREATE) {
			SimpleBottomSheet bottomSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
					getString(R.string.label_discard_changes),
					getString(R.string.msg_discard_changes), getString(R.string.label_yes));
			bottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
				@Override public void onNegativeClick(DialogInterface dialog) {
				}
				
				@Override public void onPositiveClick(DialogInterface dialog) {
					CreateLeadActivity.super.onBackPressed();
				}
			});
			bottomSheet.show(getSupportFragmentManager(), "discard_changes");
		} else {
			super.onBackPressed();
		}
	}
	
	@OnClick({R.id.tv_ipl_upload})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_ipl_upload:
				// Picking images is ignored in VIEW mode.
				if ((mode == EDIT || mode == CREATE)) {
					ImagePickerUtil.add(getSupportFragmentManager(), new ImagePickerUtil.OnImagePickerListener() {
						@Override public void fail(String error) {
							showToast(error);
						}
						
						@Override public void success(String name, String path) {
							filePath = path.replace("file:///", "");
							showAvatar(name, path);
						}
					});
				}
				break;
		}
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create);
		setToolbar(R.id.toolbar, true, true);
		ButterKnife.bind(this);
		
		Bundle bundle = getIntent().getExtras();
		// Without both the lead JSON and the mode extras, the screen falls back to a blank create
		// form.
		if (bundle != null && bundle.containsKey(BUNDLE_KEY_LEAD_JSON) && bundle.containsKey(BUNDLE_KEY_MODE)) {
			permission = bundle.getInt(BUNDLE_KEY_PERMISSION, PermissionUtils.Permission.RWD);
			mode = bundle.getInt(BUNDLE_KEY_MODE, VIEW);
			lead = new Gson().fromJson(bundle.getString(BUNDLE_KEY_LEAD_JSON), LeadModel.class);
			
			createModuleUtils = new CreateModuleUtils(this, mode);
			init();
			
			if (mode == EDIT) {
				setTitleBar(LeadUtils.fullName(lead, getString(R.string.label_empty)));
				fetchForm(true);
				return;
			} else if (mode == VIEW) {
				setTitleBar(LeadUtils.fullName(lead, getString(R.string.label_empty)));
				fetchViewForm();
				// The adapter shows symbols only in view mode; they are turned off again when
				// switching to edit.
				adapter.setShowSymbol(true);
				return;
			} else {
				setTitleBar(getString(R.string.label_create_lead));
			}
		} else {
			setTitleBar(getString(R.string.label_create_lead));
			createModuleUtils = new CreateModuleUtils(this, CREATE);
			init();
		}
		
		// Reached in create mode only, since the edit and view branches return early.
		fetchForm(false);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_edit:
				// Both edit and save are refused for a converted lead; each check is passed true,
				// presumably to report the refusal itself.
				if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)) {
					if (PermissionUtils.hasEditPermission(this, permission, true)) {
						if (PermissionUtils.hasLeadSubModulePermission(this, "Edit Lead", true)) {
							// Switches to edit in place: the edit form is reloaded and the menu is
							// rebuilt, so onPrepareOptionsMenu swaps Edit for Save.
							mode = EDIT;
							adapter.setShowSymbol(false);
							fetchForm(true);
							invalidateOptionsMenu();
						}
					}
				}
				break;
			case R.id.action_save:
				if (!LeadUtils.checkIfConverted(this, LeadUtils.leadStatus(lead, null), true)) {
					// A save needs the sub-module permission that matches the current mode; in
					// VIEW mode neither branch passes.
					if ((mode == CREATE && PermissionUtils.hasLeadSubModulePermission(this, "Create Lead", true)) ||
					        (mode == EDIT && PermissionUtils.hasLeadSubModulePermission(this, "Edit Lead", true))) {
						handleSaveClick();
					}
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * Exactly one of Edit and Save is visible: Save in create or edit mode, Edit in view mode.
	 */
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		if (mode == EDIT || mode == CREATE) {
			menu.findItem(R.id.action_edit).setVisible(false);
			menu.findItem(R.id.action_save).setVisible(true);
		} else {
			menu.findItem(R.id.action_edit).setVisible(true);
			menu.findItem(R.id.action_save).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
