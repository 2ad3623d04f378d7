/*
 * Connects the views of a plan-an-activity screen to fields of PlanAnActivity and later
 * disconnects them. The two-argument constructor looks up each view by resource id under a root
 * view and assigns it to the matching target field, failing if a view is absent or of the wrong
 * type; the one-argument form uses the activity's window decor view as that root. The
 * clear-account-name image also gets a debounced click listener that forwards to target.onClick.
 * unbind may be called only once after construction: it nulls every bound field, detaches that
 * listener and throws if called again.
 */
package com.beldalix.salezshark.features.activity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.features.shared.views.TypefaceEditText;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;

/**
 * Holds the target and the one clickable view so that unbind can release both; a null target marks
 * the binding as already released.
 */
public class PlanAnActivity_ViewBinding implements Unbinder {
  private PlanAnActivity target;

  /**
   * The clear-account-name view, kept so that unbind can remove the click listener set on it in
   * the constructor.
   */
  private View view2131296520;

  public PlanAnActivity_ViewBinding(PlanAnActivity target) {
    // The decor view is the root of the whole window, so every id looked up below must lie
    // somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public PlanAnActivity_ViewBinding(final PlanAnActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing under source or the view is not
    // of the given class; the quoted text names the field in that error.
    target.emailCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_email, "field 'emailCheckBox'", CheckBox.class);
    target.smsCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_sms, "field 'smsCheckBox'", CheckBox.class);
    target.reminderSwitchCompat = Utils.findRequiredViewAsType(source, R.id.switch_remember, "field 'reminderSwitchCompat'", SwitchCompat.class);
    target.statusRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_status, "field 'statusRadioGroup'", RadioGroup.class);
    target.addReminderLayout = Utils.findRequiredViewAsType(source, R.id.ll_add_reminder, "field 'addReminderLayout'", LinearLayout.class);
    target.showReminderLayout = Utils.findRequiredViewAsType(source, R.id.ll_show_remember, "field 'showReminderLayout'", LinearLayout.class);
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'startDateTextView'", TypefaceTextView.class);
    target.dueDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_due_date, "field 'dueDateTextView'", TypefaceTextView.class);
    target.startDateView = Utils.findRequiredViewAsType(source, R.id.ll_start_date, "field 'startDateView'", LinearLayout.class);
    target.dueDateView = Utils.findRequiredViewAsType(source, R.id.ll_due_date, "field 'dueDateView'", LinearLayout.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTextView'", TypefaceTextView.class);
    target.editTextNotes = Utils.findRequiredViewAsType(source, R.id.ed_plan_an_notes, "field 'editTextNotes'", TypefaceEditText.class);
    target.editTextAgenda = Utils.findRequiredViewAsType(source, R.id.ed_plan_an_activity_agenda, "field 'editTextAgenda'", TypefaceEditText.class);
    target.assignToImageView = Utils.findRequiredViewAsType(source, R.id.image_assign, "field 'assignToImageView'", CircleImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'textName'", TypefaceTextView.class);
    target.textAssign = Utils.findRequiredViewAsType(source, R.id.tv_meeting_fragment_assign_new, "field 'textAssign'", TypefaceTextView.class);
    target.reminderOccurrenceRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_reminder_occurrence, "field 'reminderOccurrenceRadioGroup'", RadioGroup.class);
    target.priorityRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_priority, "field 'priorityRadioGroup'", RadioGroup.class);
    target.recyclerParticipants = Utils.findRequiredViewAsType(source, R.id.rv_activity_participants, "field 'recyclerParticipants'", RecyclerView.class);
    target.containerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_wv_container, "field 'containerLinearLayout'", LinearLayout.class);
    target.fullscreenImageButton = Utils.findRequiredViewAsType(source, R.id.imgBtn_fullscreen, "field 'fullscreenImageButton'", ImageButton.class);
    target.notesWebView = Utils.findRequiredViewAsType(source, R.id.wv_add_notes, "field 'notesWebView'", WebView.class);
    target.subjectRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_subject, "field 'subjectRecyclerView'", RecyclerView.class);
    target.relatedWithLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_related_with, "field 'relatedWithLinearLayout'", LinearLayout.class);
    target.relatedWithRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_related_with, "field 'relatedWithRecyclerView'", RecyclerView.class);
    target.accountNameEditText = Utils.findRequiredViewAsType(source, R.id.ed_account_name, "field 'accountNameEditText'", TypefaceTextView.class);
    // The clear button is fetched untyped first because it serves both a field and the click
    // listener; the description names both uses for the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.iv_clear_account_name, "field 'clearAccountNameImageView' and method 'onClick'");
    // Looking up a view's own id inside that view returns the view itself, so this only casts the
    // button found above to ImageView.
    target.clearAccountNameImageView = Utils.findOptionalViewAsType(view, R.id.iv_clear_account_name, "field 'clearAccountNameImageView'", ImageView.class);
    view2131296520 = view;
    // DebouncingOnClickListener drops further taps that arrive in quick succession, so rapid taps
    // reach target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PlanAnActivity target = this.target;
    // A second unbind fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailCheckBox = null;
    target.smsCheckBox = null;
    target.reminderSwitchCompat = null;
    target.statusRadioGroup = null;
    target.addReminderLayout = null;
    target.showReminderLayout = null;
    target.startDateTextView = null;
    target.dueDateTextView = null;
    target.startDateView = null;
    target.dueDateView = null;
    target.locationTextView = null;
    target.editTextNotes = null;
    target.editTextAgenda = null;
    target.assignToImageView = null;
    target.textName = null;
    target.textAssign = null;
    target.reminderOccurrenceRadioGroup = null;
    target.priorityRadioGroup = null;
    target.recyclerParticipants = null;
    target.containerLinearLayout = null;
    target.fullscreenImageButton = null;
    target.notesWebView = null;
    target.subjectRecyclerView = null;
    target.relatedWithLinearLayout = null;
    target.relatedWithRecyclerView = null;
    target.accountNameEditText = null;
    target.clearAccountNameImageView = null;

    // Removing the listener releases the anonymous class that captured target, so the view no
    // longer keeps the activity reachable.
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
  }
}
