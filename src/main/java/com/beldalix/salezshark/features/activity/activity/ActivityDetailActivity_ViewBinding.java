/*
 * Connects ActivityDetailActivity to the views of its content layout. The constructor looks up
 * thirty required ids, assigns each view to a field on the activity, and attaches one debouncing
 * click listener that calls onFullscreen when the fullscreen button is tapped. Each lookup casts
 * to the declared field class, including the shared CircleImageView and TypefaceTextView types, so
 * the layout must use those classes at those ids. unbind nulls every view field on the activity,
 * removes the fullscreen listener and clears target; a second call then throws
 * IllegalStateException.
 */
package com.beldalix.salezshark.features.activity.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;

public class ActivityDetailActivity_ViewBinding implements Unbinder {
  private ActivityDetailActivity target;

  /**
   * Holds the fullscreen button as a plain View, so unbind can detach its listener even after the
   * activity's fullscreenImageButton field has been nulled.
   */
  private View view2131296487;

  /**
   * Searches the window's decor view, so it must run after the activity has set its content view;
   * otherwise the required lookups throw.
   */
  public ActivityDetailActivity_ViewBinding(ActivityDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id below must resolve in source, because each required lookup throws when the view is
   * absent or not of the requested class, and names the field in its message.
   */
  public ActivityDetailActivity_ViewBinding(final ActivityDetailActivity target, View source) {
    this.target = target;

    View view;
    target.smsCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_sms, "field 'smsCheckBox'", CheckBox.class);
    // Cast to the project's CircleImageView, so a plain ImageView at this id would fail the type
    // check.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_aad_avatar, "field 'avatarImageView'", CircleImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_name, "field 'nameTextView'", TextView.class);
    // Here and at accountNameTextView the field type is TypefaceTextView, so the layout must place
    // that class at these ids.
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTextView'", TypefaceTextView.class);
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_start_date, "field 'startDateTextView'", TextView.class);
    target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_end_date, "field 'endDateTextView'", TextView.class);
    target.agendaTextView = Utils.findRequiredViewAsType(source, R.id.et_aad_agenda, "field 'agendaTextView'", TextView.class);
    target.toLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_label_to, "field 'toLabelTextView'", TextView.class);
    target.toTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_to, "field 'toTextView'", TextView.class);
    target.ccLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_label_cc, "field 'ccLabelTextView'", TextView.class);
    target.ccTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_cc, "field 'ccTextView'", TextView.class);
    target.bccLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_label_bcc, "field 'bccLabelTextView'", TextView.class);
    target.bccTextView = Utils.findRequiredViewAsType(source, R.id.tv_aad_bcc, "field 'bccTextView'", TextView.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.et_aad_notes, "field 'notesEditText'", EditText.class);
    target.containerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_wv_container, "field 'containerLinearLayout'", LinearLayout.class);
    // One lookup serves both the field and the click handler. findRequiredView finds the view,
    // castView checks that it is an ImageButton before the field is assigned, and the same view
    // then gets the listener.
    view = Utils.findRequiredView(source, R.id.imgBtn_fullscreen, "field 'fullscreenImageButton' and method 'onFullscreen'");
    target.fullscreenImageButton = Utils.castView(view, R.id.imgBtn_fullscreen, "field 'fullscreenImageButton'", ImageButton.class);
    view2131296487 = view;
    // The debouncing listener ignores rapid repeat taps, and because the anonymous listener holds
    // target, unbind must clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreen();
      }
    });
    target.notesWebView = Utils.findRequiredViewAsType(source, R.id.wv_add_notes, "field 'notesWebView'", WebView.class);
    target.reminderSwitchCompat = Utils.findRequiredViewAsType(source, R.id.switch_remember, "field 'reminderSwitchCompat'", SwitchCompat.class);
    target.statusRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_status, "field 'statusRadioGroup'", RadioGroup.class);
    target.priorityRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_priority, "field 'priorityRadioGroup'", RadioGroup.class);
    target.showReminderLayout = Utils.findRequiredViewAsType(source, R.id.ll_show_remember, "field 'showReminderLayout'", LinearLayout.class);
    target.reminderOccurrenceRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_reminder_occurrence, "field 'reminderOccurrenceRadioGroup'", RadioGroup.class);
    target.noParticipantsTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_participants, "field 'noParticipantsTextView'", TextView.class);
    target.noReminderTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_reminder, "field 'noReminderTextView'", TextView.class);
    target.mapFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_map_container, "field 'mapFrameLayout'", FrameLayout.class);
    target.reminderTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_reminder_time, "field 'reminderTimeTextView'", TextView.class);
    target.subjectRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_subject, "field 'subjectRecyclerView'", RecyclerView.class);
    target.subjectLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_subject, "field 'subjectLinearLayout'", LinearLayout.class);
    target.relatedWithRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_related_with, "field 'relatedWithRecyclerView'", RecyclerView.class);
    target.accountNameTextView = Utils.findRequiredViewAsType(source, R.id.ed_account_name, "field 'accountNameTextView'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    ActivityDetailActivity target = this.target;
    // Guards against a second unbind; target is nulled right after, so the guard trips on the next
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smsCheckBox = null;
    target.avatarImageView = null;
    target.nameTextView = null;
    target.locationTextView = null;
    target.startDateTextView = null;
    target.endDateTextView = null;
    target.agendaTextView = null;
    target.toLabelTextView = null;
    target.toTextView = null;
    target.ccLabelTextView = null;
    target.ccTextView = null;
    target.bccLabelTextView = null;
    target.bccTextView = null;
    target.notesEditText = null;
    target.containerLinearLayout = null;
    target.fullscreenImageButton = null;
    target.notesWebView = null;
    target.reminderSwitchCompat = null;
    target.statusRadioGroup = null;
    target.priorityRadioGroup = null;
    target.showReminderLayout = null;
    target.reminderOccurrenceRadioGroup = null;
    target.noParticipantsTextView = null;
    target.noReminderTextView = null;
    target.mapFrameLayout = null;
    target.reminderTimeTextView = null;
    target.subjectRecyclerView = null;
    target.subjectLinearLayout = null;
    target.relatedWithRecyclerView = null;
    target.accountNameTextView = null;

    // Works even though the activity field was nulled above, because it uses this binding's own
    // reference to the button.
    view2131296487.setOnClickListener(null);
    view2131296487 = null;
  }
}
