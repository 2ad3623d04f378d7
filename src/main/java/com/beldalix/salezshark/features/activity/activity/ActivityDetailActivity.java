/*
 * Shows one activity record fetched from the server and lets the user edit it, delete it or plan a
 * follow-up. onCreate checks the required extras, starts fetchActivityDetail and subscribes to two
 * local pick lists: priority, which labels and tags the priority radio buttons, and activity
 * subject, which fills the subject strip and the subject popup. The detail response is stored in
 * the activity field and drawn by populateData. The detail and the subject list arrive
 * independently, so both paths call selectRadioGroup and the subject is marked whichever comes
 * second. Edits go to PlanAnActivity, and the result flows back through onActivityResult into a
 * reload that may open the follow-up sheet. Each network call repeats itself after a successful
 * token refresh and sends the user to sign-in when the refresh fails.
 */
package com.beldalix.salezshark.features.activity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.activity.adapter.ActivityModuleAdapter;
import com.beldalix.salezshark.features.activity.adapter.ActivitySubjectAdapter;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.mytask.model.MyTasksStatsModel;
import com.beldalix.salezshark.features.shared.activity.RelationsActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.activity.WebViewActivity;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.bottomsheet.FollowUpBottomSheet;
import com.beldalix.salezshark.features.shared.bottomsheet.SimpleBottomSheet;
import com.beldalix.salezshark.features.shared.events.ActivityRefreshEvent;
import com.beldalix.salezshark.features.shared.models.EmailDetailModel;
import com.beldalix.salezshark.features.shared.models.ImageModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.listener.AccountActivitySubjectOnItemClickListener;
import com.beldalix.salezshark.listener.ActivitySubjectDropdownOnItemClickListener;
import com.beldalix.salezshark.listener.ContactActivitySubjectOnItemClickListener;
import com.beldalix.salezshark.listener.OpportunityActivitySubjectDropdownOnItemClickListener;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.ActivityDetailRequest;
import com.beldalix.salezshark.network.request.activity.AddUpdateActivityRequest;
import com.beldalix.salezshark.network.request.activity.DeleteActivityRequest;
import com.beldalix.salezshark.network.response.activity.ActivityDetailResponse;
import com.beldalix.salezshark.network.response.activity.AddActivityResponse;
import com.beldalix.salezshark.network.response.activity.DeleteActivityResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.MapUtils;
import com.beldalix.salezshark.utils.MarkerUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements MapUtils.OnMapReadyListener so that populateData can pass this to MapUtils.addMap and
 * receive onMapReady once the map fragment is ready.
 */
public class ActivityDetailActivity extends ValidateBaseActivity implements MapUtils.OnMapReadyListener {

  /**
   * These keys are read from this screen's intent in onCreate. handleEditClick and
   * handleFollowUpTypeClick also write them into the intents that start PlanAnActivity, so both
   * screens rely on the same names.
   */
  public static final String BUNDLE_KEY_MODULE_NAME = "moduleName";
  public static final String BUNDLE_KEY_ID = "id";
  public static final String BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME = "relatedModuleCompanyName";
  public static final String BUNDLE_KEY_RELATED_MODULE_NAME = "relatedModuleName";
  public static final String BUNDLE_KEY_CONVERTED = "converted";
  public static final String BUNDLE_KEY_ACTIVITY_ID = "activityId";
  /**
   * Request codes for PlanAnActivity. onActivityResult handles only REQUEST_EDIT_ACTIVITY itself.
   */
  public static final int REQUEST_EDIT_ACTIVITY = 1000;
  public static final int REQUEST_CREATE_ACTIVITY = 1001;
  @BindView(R.id.mcv_aad_avatar) CircleImageView avatarImageView;
  @BindView(R.id.tv_aad_name) TextView nameTextView;
  @BindView(R.id.v_aad_location)
  TypefaceTextView locationTextView;@BindView(R.id.rl_aad_subject) LinearLayout subjectLinearLayout;
  @BindView(R.id.rv_aad_subject) RecyclerView subjectRecyclerView;
  @BindView(R.id.tv_aad_agenda) TextView agendaTextView;
  @BindView(R.id.rg_aad_status) RadioGroup statusRadioGroup;
  @BindView(R.id.ev_aad_notes) EditText notesEditText;
  @BindView(R.id.wv_aad_notes) WebView notesWebView;
  @BindView(R.id.sc_aad_reminder) SwitchCompat reminderSwitchCompat;
  @BindView(R.id.check_box_sms) CheckBox smsCheckBox;
  @BindView(R.id.rg_aad_reminder_occurrence) RadioGroup reminderOccurrenceRadioGroup;
  @BindView(R.id.tv_aad_no_participant) TextView noParticipantsTextView;
  @BindView(R.id.tv_aa_location) TypefaceTextView accountNameTextView;
  @BindView(R.id.tv_sa_start_date) TextView startDateTextView;
  @BindView(R.id.tv_sa_end_date) TextView endDateTextView;
  @BindView(R.id.fl_map_container) FrameLayout mapFrameLayout;
  @BindView(R.id.ll_csas_show_reminder) LinearLayout showReminderLayout;
  @BindView(R.id.tv_to) TextView toTextView;
  @BindView(R.id.tv_cc) TextView ccTextView;
  @BindView(R.id.tv_bcc) TextView bccTextView;
  @BindView(R.id.tv_to_label) TextView toLabelTextView;
  @BindView(R.id.tv_cc_label) TextView ccLabelTextView;
  @BindView(R.id.tv_bcc_label) TextView bccLabelTextView;
  @BindView(R.id.ib_aad_fullscreen) ImageButton fullscreenImageButton;
  @BindView(R.id.ll_aad_web_view_holder) LinearLayout containerLinearLayout;

  @BindView(R.id.rg_csas_priority) RadioGroup priorityRadioGroup;
  @BindView(R.id.rv_relative_with) RecyclerView relatedWithRecyclerView;
  @BindView(R.id.tv_no_reminder_set) TextView noReminderTextView;
  @BindView(R.id.tv_reminder_time) TextView reminderTimeTextView;

  /**
   * Starts empty and is replaced by the subject pick list once it loads. selectRadioGroup sets the
   * checked flag on the entries of this list.
   */
  private ArrayList<PickListModel> subjectList = new ArrayList<>();
  private ActivitySubjectAdapter activitySubjectAdapter;
  /**
   * Used by subjectRecyclerView and also by selectRadioGroup to scroll to the matched subject, so
   * it must stay attached to that RecyclerView.
   */
  final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
  private PopupWindow popupWindow;
  /**
   * After the subject pick list loads, this holds the same list object as subjectList. It feeds
   * the popup's ListView and the item-click listeners built in showFollowUpSheet.
   */
  private ArrayList<PickListModel> popUpContents;
  private ActivityModuleAdapter moduleAdapter;
  private ArrayList<MyTasksStatsModel> moduleList = new ArrayList<>();
  /**
   * Both related-module names come from optional extras and are forwarded to follow-ups and edits.
   * When the extras are missing, populateData falls back to the activity's own related module
   * name.
   */
  private String relatedModuleAccountName;
  private String relatedModuleName;
  /**
   * Read from BUNDLE_KEY_ID, with 0 as the default. It is passed unchanged to every follow-up so
   * that new activities attach to the same record.
   */
  private long moduleId;
  private ListView listViewActivitySubject;
  /**
   * Null until the first successful detail response. Later reloads replace it.
   */
  private ActivityModel activity;
  private String moduleName;
  /**
   * When true, the edit menu action only shows an error toast.
   */
  private boolean converted;
  Display display;
  /**
   * Screen size in pixels, captured at the end of onCreate. Only width is read, to place the
   * subject popup.
   */
  public int width;
  public int height;
  Point size = new Point();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activity_detail);
    setToolbar(R.id.toolbar, true, true);
    ButterKnife.bind(this);
    // Both objects are created before the extras check. popupWindow is configured later by
    // popupWindowActivitySubject once subjects exist.
    listViewActivitySubject = new ListView(this);
    popupWindow = new PopupWindow(this);
    Intent intent = getIntent();
    // All three extras are required. Without any one of them the screen finishes and onCreate
    // returns.
    if (intent == null || !intent.hasExtra(BUNDLE_KEY_ACTIVITY_ID) || !intent.hasExtra(BUNDLE_KEY_MODULE_NAME)
        || !intent.hasExtra(BUNDLE_KEY_ID)) {
      finish();
      return;
    } else {
      // The related-module extras are optional. When the company name is present it is shown at
      // once, before the detail request returns.
      if (getIntent().hasExtra(BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME)) {
        relatedModuleAccountName = getIntent().getStringExtra(BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME);
        accountNameTextView.setText(relatedModuleAccountName);
      }
      if (getIntent().hasExtra(BUNDLE_KEY_RELATED_MODULE_NAME)) {
        relatedModuleName = getIntent().getStringExtra(BUNDLE_KEY_RELATED_MODULE_NAME);
      }
      // Each extra was checked above with hasExtra, so the defaults of -1 and 0 apply only when an
      // extra holds the wrong type.
      long activityId = intent.getLongExtra(BUNDLE_KEY_ACTIVITY_ID, -1);
      moduleName = intent.getStringExtra(BUNDLE_KEY_MODULE_NAME);
      moduleId = intent.getLongExtra(BUNDLE_KEY_ID, 0);
      converted = intent.getBooleanExtra(BUNDLE_KEY_CONVERTED, false);
      // Both calls return at once. The priority pick list and the detail response arrive later
      // through their own callbacks on the main thread.
      getPriorityItems();
      fetchActivityDetail(activityId, 0);
    }

    // This runs only when the extras check passed, because the finish branch returns early.
    subjectRecyclerView.setLayoutManager(layoutManager);
    activitySubjectAdapter = new ActivitySubjectAdapter(getBaseContext());
    subjectRecyclerView.setAdapter(activitySubjectAdapter);
    activitySubjectAdapter.setListener(new ActivitySubjectAdapter.OnActivitySubjectClickListener() {
      @Override public void onClick(ActivitySubjectAdapter adapter, int position) {

      }
    });

    // This local shadows the layoutManager field. The related-with RecyclerView needs its own
    // manager, because a LayoutManager cannot be attached to two RecyclerViews.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
    relatedWithRecyclerView.setLayoutManager(layoutManager);
    moduleAdapter = new ActivityModuleAdapter(getBaseContext());
    relatedWithRecyclerView.setAdapter(moduleAdapter);
    moduleAdapter.setListener(new ActivityModuleAdapter.OnActivityModuleClickListener() {
      @Override public void onClick(ActivityModuleAdapter adapter, int position) {

      }
    });
    // Marks which of the four module chips matches the module this activity belongs to.
    prepModuleList(moduleName);

    // Loads the subject pick list. Its entries serve both as the subject strip data and as the
    // follow-up popup contents.
    MasterTable.getPickerData(this, "activitySubject").observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<PickListModel>>() {
          @Override public void call(ArrayList<PickListModel> pickListSubject) {
            // An empty list leaves subjectList, popUpContents and popupWindow as they were, so the
            // popup is never given an adapter.
            if (pickListSubject.size() != 0) {
              subjectList = pickListSubject;
              popUpContents = pickListSubject;
              popupWindow = popupWindowActivitySubject();
              // Covers the case where the detail response arrived first. populateData already
              // tried to mark the subject, but subjectList was still empty then.
              if (activity != null && !TextUtils.isEmpty(activity.getSubject())) {
                selectRadioGroup(activity.getSubject());
              }
            }
          }
        });

    // Get the screen size into the size variable
    display = getWindowManager().getDefaultDisplay();
    // The screen size is read at the end of onCreate, before any follow-up sheet can open.
    // showFollowUpSheet uses width to place the popup.
    display.getSize(size);
    width = size.x;
    height = size.y;
  }


  /**
   * Builds the popup's row adapter. getView ignores convertView and creates a new white TextView
   * for every row, showing getValue() rather than toString().
   */
  private ArrayAdapter<PickListModel> activitySubjectAdapter(ArrayList<PickListModel> data) {
    return new ArrayAdapter<PickListModel>(this, android.R.layout.simple_list_item_1, data) {
      @Override public View getView(int position, View convertView, ViewGroup parent) {
        final String name = getItem(position).getValue();
        TextView view = new TextView(ActivityDetailActivity.this);
        view.setText(name);
        view.setTextSize(16);
        // Padding is in pixels: 26 left, 13 top, 90 right and 13 bottom.
        view.setPadding(26, 13, 90, 13);
        view.setTextColor(Color.WHITE);
        return view;
      }
    };
  }

  /**
   * Posts the detail request for activityId and the stored user id. resultCode is only carried
   * through to decide whether the follow-up sheet opens after the data is drawn.
   */
  private void fetchActivityDetail(long activityId, final int resultCode) {
    showProgress();
    ActivityDetailRequest request = new ActivityDetailRequest();
    request.setActivityID(activityId);
    request.setUserId(PreferenceUtils.getUserId());
    Call<ActivityDetailResponse> call = RequestController.createService(ActivityWebServices.class).getActivityDetail(request);
    call.enqueue(new Callback<ActivityDetailResponse>() {
      @Override public void onResponse(Call<ActivityDetailResponse> call, Response<ActivityDetailResponse> response) {
        // When refreshToken returns true, the listener takes over. A successful refresh repeats
        // this request, and a failed one sends the user to sign-in with the top cleared.
        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
          @Override public void done(RefreshTokenResponse response) {
            hideProgress();
            if (response != null && response.isSuccess()) {
              fetchActivityDetail(activityId, 0);
            } else {
              startActivityClearTop(SignInEmailActivity.class);
              showToast(getString(R.string.error_someone_logged));
            }
          }
        })) {
          hideProgress();
          ActivityDetailResponse body = response.body();
          // On success the menu is invalidated so onPrepareOptionsMenu runs again now that
          // activity, which the edit action reads, is set.
          if (body != null && body.isSuccess()) {
            activity = body.getData();
            populateData(activity);
            invalidateOptionsMenu();
            // RESULT_COMPLETED is the result code that onActivityResult passes through after an
            // edit. Only then does the follow-up sheet open, and only once the reloaded data is on
            // screen. The first load and token-refresh retries pass 0.
            if (resultCode == PlanAnActivity.RESULT_COMPLETED) {
              showFollowUpSheet();
            }
          } else {
            // Without detail data the screen has nothing to show, so any unsuccessful body closes
            // it. The server message is used when present, otherwise the generic network error.
            showToast(body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() :
                getString(R.string.error_network_request));
            finish();
          }
        }
      }

      // A transport failure also closes the screen, unlike the delete call, which keeps it open.
      @Override public void onFailure(Call<ActivityDetailResponse> call, Throwable t) {
        hideProgress();
        showToast(getString(R.string.error_network_request));
        finish();
      }
    });
  }

  /**
   * Fills every section from the model. It is called on each successful load, so each branch sets
   * visibility both ways where it can, and a reload after an edit redraws the same views.
   */
  private void populateData(final ActivityModel activity) {
    if (activity == null) return;
    if (!TextUtils.isEmpty(activity.getSubject())) {
      selectRadioGroup(activity.getSubject());
    }
    ImageLoaderUtils.loadImage(this, activity.getAssignToPictureUrl(), avatarImageView);
    nameTextView.setText(activity.getAssignTo());
    startDateTextView.setText(DateUtils.formatDate(activity.getStartDate(), "dd-MM-yyyy HH:mm:ss Z",
        "EEEE'\n'd MMMM yyyy'\nat 'h:mm a"));
    endDateTextView.setText(DateUtils.formatDate(activity.getDueDate(), "dd-MM-yyyy HH:mm:ss Z",
        "EEEE'\n'd MMMM yyyy'\nat 'h:mm a"));

    // An empty subject skips this switch, so the location and map views keep their layout
    // visibility. Call, Email and Chat never show a map. Any other subject shows one only when a
    // location string exists.
    if (!TextUtils.isEmpty(activity.getSubject())) {
      switch (activity.getSubject()) {
        case "Call":
        case "Email":
        case "Chat":
          locationTextView.setVisibility(View.GONE);
          mapFrameLayout.setVisibility(View.GONE);
          break;
        default:
          if (!TextUtils.isEmpty(activity.getLocation())) {
            // The map container's final visibility is decided in onMapReady from the coordinates,
            // not from the location text.
            MapUtils.addMap(getSupportFragmentManager(), R.id.fl_map_container, this);
            locationTextView.setVisibility(View.VISIBLE);
            locationTextView.setText(activity.getLocation());
          } else {
            locationTextView.setVisibility(View.GONE);
            mapFrameLayout.setVisibility(View.GONE);
          }
      }
    }
    // Status buttons are found by a tag equal to the status name. An unknown or missing status
    // leaves the group unchanged.
    View statusRadioButton = statusRadioGroup.findViewWithTag(activity.getActTaskStatusName());
    if (statusRadioButton != null) statusRadioGroup.check(statusRadioButton.getId());
    // The priority buttons are tagged with pick-list ids by setPriorities. If the priority list
    // has not been applied yet, or the id is 0 or below, no button is checked.
    int newPriorityId = (int) activity.getPriorityId();
    if (newPriorityId > 0) {
      View priorityView = priorityRadioGroup.findViewWithTag(newPriorityId);
      if (priorityView != null) priorityRadioGroup.check(priorityView.getId());
    }
    // A completed activity ("Y", any case) hides the reminder details and clears the SMS box. The
    // reminder block below can show the layout again.
    if (!TextUtils.isEmpty(activity.getIsCompleted()) && activity.getIsCompleted().equalsIgnoreCase("Y")) {
      hideReminder();
    }
    agendaTextView.setText(activity.getOtherSubject());

    // The recipient section also runs when the subject is empty. For example, " email " matches
    // here because it is trimmed and compared ignoring case.
    if (TextUtils.isEmpty(activity.getSubject()) || activity.getSubject().trim().equalsIgnoreCase("Email")) {
      EmailDetailModel emailDetailModel = activity.getEmailDetail();
      // Each recipient line is handled on its own. When it is empty, both its label and its value
      // are hidden, so only filled lines remain.
      if (emailDetailModel != null && !TextUtils.isEmpty(emailDetailModel.getTo())) {
        toTextView.setVisibility(View.VISIBLE);
        toTextView.setText(emailDetailModel.getTo());
      } else {
        toLabelTextView.setVisibility(View.GONE);
        toTextView.setVisibility(View.GONE);
      }
      if (emailDetailModel != null && !TextUtils.isEmpty(emailDetailModel.getCc())) {
        ccTextView.setVisibility(View.VISIBLE);
        ccTextView.setText(emailDetailModel.getCc());
      } else {
        ccLabelTextView.setVisibility(View.GONE);
        ccTextView.setVisibility(View.GONE);
      }
      if (emailDetailModel != null && !TextUtils.isEmpty(emailDetailModel.getBcc())) {
        bccTextView.setVisibility(View.VISIBLE);
        bccTextView.setText(emailDetailModel.getBcc());
      } else {
        bccLabelTextView.setVisibility(View.GONE);
        bccTextView.setVisibility(View.GONE);
      }
    } else {
      toLabelTextView.setVisibility(View.GONE);
      toTextView.setVisibility(View.GONE);
      ccLabelTextView.setVisibility(View.GONE);
      ccTextView.setVisibility(View.GONE);
      bccLabelTextView.setVisibility(View.GONE);
      bccTextView.setVisibility(View.GONE);
    }
    // Notes containing "<html" are rendered in the WebView holder. Any other text goes in the
    // EditText. Null or empty notes show the empty EditText.
    if ((activity.getNotes() != null) && !activity.getNotes().isEmpty()) {
      if (activity.getNotes().contains("<html")) {
        containerLinearLayout.setVisibility(View.VISIBLE);
        notesWebView.loadData(activity.getNotes(), "text/html", null);
        notesEditText.setVisibility(View.GONE);
      } else {
        containerLinearLayout.setVisibility(View.GONE);
        notesEditText.setVisibility(View.VISIBLE);
        notesEditText.setText(activity.getNotes());
      }
    } else {
      notesEditText.setVisibility(View.VISIBLE);
      containerLinearLayout.setVisibility(View.GONE);
    }

    // The listener is attached before setChecked(true) below, so switching from unchecked to
    // checked there also runs it. Turning the switch off goes through hideReminder.
    reminderSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          showReminderLayout.setVisibility(View.VISIBLE);
        } else {
          hideReminder();
        }
      }
    });

    // The reminder section appears only when hasReminder is "Y" in any case. Otherwise the switch
    // and the time are hidden and the no-reminder text is shown.
    if (!TextUtils.isEmpty(activity.getHasReminder()) && activity.getHasReminder()
        .equalsIgnoreCase("Y")) {
      noReminderTextView.setVisibility(View.GONE);
      reminderSwitchCompat.setVisibility(View.VISIBLE);
      reminderSwitchCompat.setChecked(true);

      String reminderTime = DateUtils.formatDate(activity.getReminderDate(), "dd-MM-yyyy HH:mm:ss Z",
          "EEEE d MMMM yyyy 'at' h:mm a");
      // When formatDate gives null, the previous text stays but the view is still made visible.
      if (reminderTime != null) reminderTimeTextView.setText(reminderTime);
      reminderTimeTextView.setVisibility(View.VISIBLE);
      // The occurrence button is matched by tag. An unknown value leaves the group unchanged.
      if (!TextUtils.isEmpty(activity.getReminderOccurrence())) {
        View occurrenceView = reminderOccurrenceRadioGroup.findViewWithTag(activity.getReminderOccurrence());
        if (occurrenceView != null) reminderOccurrenceRadioGroup.check(occurrenceView.getId());
      }
      // The SMS box is checked only for "Y" in any case. Null, empty or any other value clears it.
      smsCheckBox.setChecked(!TextUtils.isEmpty(activity.getSendReminderSMS()) && activity.getSendReminderSMS()
          .equalsIgnoreCase("Y"));
      showReminderLayout.setVisibility(View.VISIBLE);
    } else {
      noReminderTextView.setVisibility(View.VISIBLE);
      reminderTimeTextView.setVisibility(View.GONE);
      reminderSwitchCompat.setVisibility(View.GONE);
    }

    // Participants are shown as a horizontal image strip. With none, only the no-participants text
    // is shown. The adapter is rebuilt on every populate.
    if ((activity.getParticipants() != null) && (activity.getParticipants().size() > 0)) {
      noParticipantsTextView.setVisibility(View.GONE);
      RecyclerView imageRecyclerView = ButterKnife.findById(this, R.id.rv_aad_participants);
      imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      // The list is copied into ImageModel entries first. Taps go to handleParticipantsClick with
      // the tapped position.
      ImageAdapter adapter = new ImageAdapter(this, 3, convertToImageModel(activity.getParticipants()));
      adapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
        @Override public void onImageClick(ImageAdapter adapter, int position) {
          handleParticipantsClick(adapter, position);
        }
      });
      imageRecyclerView.setAdapter(adapter);
    } else noParticipantsTextView.setVisibility(View.VISIBLE);
    // The click handler is set again on every populate and replaces the previous one. Deleting
    // needs the "Delete Activity" sub-module permission and a confirmation in the bottom sheet.
    Button deleteActivityButton = findViewById(R.id.btn_delete);
    deleteActivityButton.setText(getString(R.string.label_delete_activity));
    deleteActivityButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (PermissionUtils.hasActivitySubModulePermission(ActivityDetailActivity.this,
            "Delete Activity", true)) {
          SimpleBottomSheet simpleBottomSheet = SimpleBottomSheet.newInstance(R.drawable.ic_delete_awesome_pink,
              getString(R.string.label_delete_activity), getString(R.string.msg_delete_activity),
              getString(R.string.label_delete));
          simpleBottomSheet.setOnAlertClickListener(new AlertUtils.OnAlertClickListener() {
            @Override public void onPositiveClick(DialogInterface dialogInterface) {
              handleDeleteClick();
            }

            @Override public void onNegativeClick(DialogInterface dialogInterface) {
            }
          });
          simpleBottomSheet.show(getSupportFragmentManager(), "delete_activity");
        } else {
          showToast(getString(R.string.error_delete_permission));
        }
      }
    });
    // The company name extra takes precedence. Without it, the account label shows the activity's
    // related module name.
    if (TextUtils.isEmpty(relatedModuleAccountName)) {
      accountNameTextView.setText(activity.getRelatedModuleName());
    }
    // Openers such as my tasks pass no related name; a follow-up then takes the activity's own.
    if (TextUtils.isEmpty(relatedModuleName)) relatedModuleName = activity.getRelatedModuleName();
  }

  /**
   * Copies id, picture URL and name from each user in order, so positions in the image strip match
   * the participant list. It is only called with a non-empty list.
   */
  private ArrayList<ImageModel> convertToImageModel(ArrayList<UserModel> userModels) {
    ArrayList<ImageModel> imageModels = new ArrayList<>();
    for (UserModel userModel : userModels) {
      ImageModel imageModel = new ImageModel();
      imageModel.setId(userModel.getId());
      imageModel.setUrl(userModel.getPictureUrl());
      imageModel.setName(userModel.getName());
      imageModels.add(imageModel);
    }
    return imageModels;
  }

  /**
   * Only the first three entries of a non-empty list are applied, at indices 0 to 2. setPriorities
   * matches each one to a button by its value.
   */
  private void getPriorityItems() {
    MasterTable.getPickerData(this, "priority").observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<PickListModel>>() {
      @Override public void call(ArrayList<PickListModel> pickListTypes) {
        if (pickListTypes.size() > 0) {
          for (int i = 0; i < 3; i++) {
            setPriorities(pickListTypes.get(i));
          }
        }
      }
    });
  }

  /**
   * Starts PlanAnActivity with the subject pre-filled and the same module id, module name and
   * related names as this activity. The result comes back under REQUEST_CREATE_ACTIVITY.
   */
  private void handleFollowUpTypeClick(String buttonText) {
    Intent intent = new Intent(this, PlanAnActivity.class);
    intent.putExtra(PlanAnActivity.BUNDLE_KEY_SUBJECT, buttonText);
    intent.putExtra(BUNDLE_KEY_ID, moduleId);
    intent.putExtra(BUNDLE_KEY_MODULE_NAME, moduleName);
    intent.putExtra(BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, relatedModuleAccountName);
    intent.putExtra(BUNDLE_KEY_RELATED_MODULE_NAME, relatedModuleName);
    startActivityForResult(intent, REQUEST_CREATE_ACTIVITY);
  }

  /**
   * Shows the follow-up choices. Call, Email, Meeting and Demo open PlanAnActivity directly. The
   * to-do choice opens the subject popup instead.
   */
  private void showFollowUpSheet() {
    FollowUpBottomSheet bottomSheet = FollowUpBottomSheet.newInstance();
    bottomSheet.show(getSupportFragmentManager(), "follow_up");
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    final View rowView = inflater.inflate(R.layout.fragment_bottom_sheet_follow_up, null);
    bottomSheet.setOnFollowUpClickListener(new FollowUpBottomSheet.ClickListener() {
      @Override public void onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn clickedOn) {
        switch (clickedOn) {
          case NEW_ACTIVITY_TODO:
            // Picks the item-click listener for the popup by module name. A name outside these
            // four cases keeps whatever listener the ListView had before.
            switch (moduleName) {
              case "lead":
                listViewActivitySubject.setOnItemClickListener(
                    new ActivitySubjectDropdownOnItemClickListener(popUpContents, moduleId, popupWindow, relatedModuleName,
                        relatedModuleAccountName));
                break;
              case "contact":
                listViewActivitySubject.setOnItemClickListener(
                    new ContactActivitySubjectOnItemClickListener(popUpContents, moduleId, popupWindow, relatedModuleName,
                        relatedModuleAccountName));
                break;
              case "account":
                listViewActivitySubject.setOnItemClickListener(
                    new AccountActivitySubjectOnItemClickListener(popUpContents, moduleId, popupWindow, relatedModuleName));
                break;
              case "opportunity":
                listViewActivitySubject.setOnItemClickListener(
                    new OpportunityActivitySubjectDropdownOnItemClickListener(popUpContents, moduleId, popupWindow, relatedModuleName,
                        relatedModuleAccountName));
                break;
            }
            // Offsets are in pixels. On a 1080-pixel-wide screen, x is 1080 / 3 - 50 = 310, and y
            // is always 300.
            popupWindow.showAsDropDown(rowView, width / 3 - 50, 300);
            break;
          case NEW_ACTIVITY_CALL:
            handleFollowUpTypeClick("Call");
            break;
          case NEW_ACTIVITY_EMAIL:
            handleFollowUpTypeClick("Email");
            break;
          case NEW_ACTIVITY_MEETING:
            handleFollowUpTypeClick("Meeting");
            break;
          case NEW_ACTIVITY_DEMO:
            handleFollowUpTypeClick("Demo");
            break;
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both RESULT_OK and RESULT_COMPLETED reload the activity, and the code is forwarded so that
    // RESULT_COMPLETED also opens the follow-up sheet. RESULT_OK is passed up so the opener knows
    // this activity changed. Any other request, including REQUEST_CREATE_ACTIVITY, goes to super.
    if (requestCode == REQUEST_EDIT_ACTIVITY && (resultCode == RESULT_OK || resultCode == PlanAnActivity.RESULT_COMPLETED)) {
      fetchActivityDetail(activity.getActivityId(), resultCode);
      setResult(RESULT_OK);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void editActivity(final ActivityModel model) {
    showProgress();
    AddUpdateActivityRequest requestData = new AddUpdateActivityRequest();
    requestData.setUserId(model.getOwnerId());
    requestData.setActivityID(model.getActivityId());
    requestData.setModuleName(moduleName);
    requestData.setIsCompleted("Y");
    Call<AddActivityResponse> call = RequestController.createService(ActivityWebServices.class)
        .addActivity(ActivityWebServices.UPDATE_ACTIVITY, requestData);
    call.enqueue(new Callback<AddActivityResponse>() {
      @Override public void onResponse(Call<AddActivityResponse> call, Response<AddActivityResponse> response) {
        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
          @Override public void done(RefreshTokenResponse response) {
            hideProgress();
            if (response != null && response.isSuccess()) {
              editActivity(model);
            } else {
              startActivityClearTop(SignInEmailActivity.class);
              showToast(getString(R.string.error_someone_logged));
            }
          }
        })) {
          hideProgress();
          AddActivityResponse body = response.body();
          if (body != null && body.isSuccess()) {
            EventBus.getDefault().post(new ActivityRefreshEvent());
            setResult(RESULT_OK);
            showToast(body.getMessage());
          } else {
            showToast(body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() :
                getString(R.string.error_network_request));
          }
        }
      }

      @Override public void onFailure(Call<AddActivityResponse> call, Throwable t) {
        hideProgress();
        showToast(getString(R.string.error_network_request));
      }
    });
  }

  /**
   * Positions 0 to 2 open that participant's user detail by id. For example, a tap at position 3
   * instead opens RelationsActivity with every participant serialized to JSON by Gson.
   */
  private void handleParticipantsClick(ImageAdapter imageAdapter, int index) {
    ImageModel clickedImage = imageAdapter.get(index);
    if (index < 3) {
      Bundle bundle = new Bundle();
      bundle.putInt(UserDetailActivity.BUNDLE_KEY_USER_ID, clickedImage.getId());
      startActivity(UserDetailActivity.class, bundle);
    } else {
      Bundle bundle = new Bundle();
      bundle.putString(RelationsActivity.BUNDLE_KEY_USERS_JSON, new Gson().toJson(activity.getParticipants()));
      startActivity(RelationsActivity.class, bundle);
    }
  }

  /**
   * Shared by the completed-activity case and by switching the reminder off. Clearing the SMS box
   * keeps it from looking set while the reminder section is hidden.
   */
  private void hideReminder() {
    showReminderLayout.setVisibility(View.GONE);
    smsCheckBox.setChecked(false);
  }

  /**
   * Values are matched ignoring case: "High" and "Normal" get their own buttons, and any other
   * value goes to the low button. The button takes the pick-list value as its label.
   */
  public void setPriorities(PickListModel model) {
    RadioButton radioButton;
    if (model.getValue().equalsIgnoreCase("High")) {
      radioButton = ButterKnife.findById(this, R.id.rb_priority_high);
    } else if (model.getValue().equalsIgnoreCase("Normal")) {
      radioButton = ButterKnife.findById(this, R.id.rb_priority_normal);
    } else {
      radioButton = ButterKnife.findById(this, R.id.rb_priority_low);
    }
    radioButton.setText(model.getValue());
    // The id stored as the tag is what populateData later looks up with the activity's priority
    // id.
    radioButton.setTag(model.getId());
  }

  /**
   * Builds four fixed module chips: Lead, Contact, Account and Opportunity. It is called once from
   * onCreate, and the chips are appended to moduleList.
   */
  private void prepModuleList(String moduleName) {
    for (int i = 0; i < 4; i++) {
      MyTasksStatsModel moduleModel = new MyTasksStatsModel();
      switch (i) {
        case 0:
          moduleModel.setType("Lead");
          moduleModel.setSubjectId(67);
          break;
        case 1:
          moduleModel.setType("Contact");
          moduleModel.setSubjectId(68);
          break;
        case 2:
          moduleModel.setType("Account");
          moduleModel.setSubjectId(69);
          break;
        case 3:
          moduleModel.setType("Opportunity");
          moduleModel.setSubjectId(70);
          break;
      }
      // A chip is selected when moduleName equals its type either lowercased or as written. For
      // example, "lead" and "Lead" both select Lead, but "LEAD" selects nothing.
      moduleModel.setIsSelected(
          moduleName.equals(moduleModel.getType().toLowerCase()) || moduleName.equals(moduleModel.getType()));
      moduleList.add(moduleModel);
    }
    moduleAdapter.replaceAll(moduleList);
    moduleAdapter.notifyDataSetChanged();
  }

  /**
   * Subjects are matched on PickListModel.toString(), not getValue(). If the subject pick list has
   * not arrived yet, nothing is marked until it arrives and marks it. Each call re-marks every
   * entry, so at most the matching ones end up checked.
   */
  private void selectRadioGroup(String subject) {
    for (int i = 0; i < subjectList.size(); i++) {
      if (subjectList.get(i).toString().equals(subject)) {
        subjectList.get(i).setChecked(true);
        layoutManager.smoothScrollToPosition(subjectRecyclerView, new RecyclerView.State(), i);
      } else {
        subjectList.get(i).setChecked(false);
      }
    }
    activitySubjectAdapter.replaceAll(subjectList);
    activitySubjectAdapter.notifyDataSetChanged();
  }

  /**
   * Deletes this activity for the stored user. It is reached only from the confirmation bottom
   * sheet, so activity is already loaded.
   */
  private void handleDeleteClick() {
    showProgress();
    DeleteActivityRequest requestData = new DeleteActivityRequest();
    requestData.setUserId(PreferenceUtils.getUserId());
    requestData.setActivityID(activity.getActivityId());
    Call<DeleteActivityResponse> call = RequestController.createService(ActivityWebServices.class)
        .deleteActivity(requestData);
    call.enqueue(new Callback<DeleteActivityResponse>() {
      @Override public void onResponse(Call<DeleteActivityResponse> call, Response<DeleteActivityResponse> response) {
        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
          @Override public void done(RefreshTokenResponse response) {
            hideProgress();
            if (response != null && response.isSuccess()) {
              handleDeleteClick();
            } else {
              startActivityClearTop(SignInEmailActivity.class);
              showToast(getString(R.string.error_someone_logged));
            }
          }
        })) {
          hideProgress();
          DeleteActivityResponse body = response.body();
          // On success, an ActivityRefreshEvent is posted so that listening lists reload. The
          // opener gets RESULT_OK and the screen closes.
          if (body != null && body.isSuccess()) {
            EventBus.getDefault().post(new ActivityRefreshEvent());
            setResult(RESULT_OK);
            finish();
          } else {
            // An unsuccessful delete keeps the screen open and shows the server message, or the
            // generic error when there is none.
            showToast(body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() :
                getString(R.string.error_network_request));
          }
        }
      }

      @Override public void onFailure(Call<DeleteActivityResponse> call, Throwable t) {
        hideProgress();
        showToast(getString(R.string.error_network_request));
      }
    });
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_detail, menu);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Editing is refused for a converted record. Otherwise it needs both the record's edit
   * permission and the "Edit Activity" sub-module permission. The item is consumed in every case.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_edit) {
      if (converted) {
        showToast(getString(R.string.error_converted_lead));
      } else if (
          PermissionUtils.hasEditPermission(this, activity.getPermission(), true) && PermissionUtils.hasActivitySubModulePermission(this,
              "Edit Activity", true)) {
        handleEditClick();
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Called after MapUtils.addMap, which populateData runs only for located subjects. Map toolbar
   * is off and zoom controls are on.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    googleMap.getUiSettings().setMapToolbarEnabled(false);
    googleMap.getUiSettings().setZoomControlsEnabled(true);
    MarkerUtils markerUtils = new MarkerUtils(googleMap);
    if (!TextUtils.isEmpty(activity.getLatitude()) && !TextUtils.isEmpty(activity.getLongitude())) {
      try {
        // Both strings must parse as doubles. For example, "12.5" and "-3.25" place one marker and
        // show the container. A parse error is logged and leaves the container's visibility as it
        // was.
        LatLng latLng = new LatLng(Double.parseDouble(activity.getLatitude()), Double.parseDouble(activity.getLongitude()));
        markerUtils.addMarker(latLng);
        mapFrameLayout.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        LogUtils.printStackTrace(e);
      }
    } else {
      mapFrameLayout.setVisibility(View.GONE);
    }
  }

  public void onFullscreen() {
    Intent intent = new Intent(this, WebViewActivity.class);

    Bundle data = new Bundle();
    data.putString(WebViewActivity.ARGS_WEB_VIEW_NOTES, activity.getNotes());
    intent.putExtras(data);

    startActivity(intent);
  }

  /**
   * Configures the existing popupWindow instance and returns that same instance, so the assignment
   * in onCreate keeps the object the item listeners were built with. The list is built from
   * popUpContents.
   */
  public PopupWindow popupWindowActivitySubject() {
    // configure the pop up window
    popupWindow.setOutsideTouchable(true);
    // the drop down list is a list view
    listViewActivitySubject.setAdapter(activitySubjectAdapter(popUpContents));
    // some other visual settings for popup window
    popupWindow.setFocusable(false);
    // The width is a fixed 450 pixels. The height wraps the list, and the popup does not take
    // focus.
    popupWindow.setWidth(450);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setContentView(listViewActivitySubject);
    return popupWindow;
  }

  /**
   * Sends the whole activity as Gson JSON along with the module context. The result reaches
   * onActivityResult under REQUEST_EDIT_ACTIVITY, which reloads the data.
   */
  private void handleEditClick() {
    Intent intent = new Intent(this, PlanAnActivity.class);
    intent.putExtra(PlanAnActivity.BUNDLE_KEY_ACTIVITY_JSON, new Gson().toJson(activity));
    intent.putExtra(BUNDLE_KEY_MODULE_NAME, moduleName);
    intent.putExtra(BUNDLE_KEY_RELATED_MODULE_COMPANY_NAME, relatedModuleAccountName);
    intent.putExtra(BUNDLE_KEY_RELATED_MODULE_NAME, relatedModuleName);
    startActivityForResult(intent, REQUEST_EDIT_ACTIVITY);
  }
}
