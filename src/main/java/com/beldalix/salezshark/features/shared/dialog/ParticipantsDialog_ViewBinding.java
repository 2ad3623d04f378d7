/*
 * Looks up the participants dialog's empty-message text and progress spinner in the inflated view
 * and assigns them to its fields, then nulls them on unbind. Each lookup fails if the id is
 * missing or the view has another type.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ParticipantsDialog_ViewBinding implements Unbinder {
  private ParticipantsDialog target;

  @UiThread
  public ParticipantsDialog_ViewBinding(ParticipantsDialog target, View source) {
    this.target = target;

    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'noDataTextView'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsDialog target = this.target;
    // The target field doubles as the bound flag: null means unbind already ran, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataTextView = null;
    target.progress = null;
  }
}
