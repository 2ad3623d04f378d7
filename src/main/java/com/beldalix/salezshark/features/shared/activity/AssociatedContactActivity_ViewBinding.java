/*
 * Finds the two views of AssociatedContactActivity by id under a root view and assigns them to its
 * fields. The one-argument constructor uses the window's decor view as that root. unbind nulls
 * both fields and can run only once.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class AssociatedContactActivity_ViewBinding implements Unbinder {
  private AssociatedContactActivity target;

  @UiThread
  public AssociatedContactActivity_ViewBinding(AssociatedContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociatedContactActivity_ViewBinding(AssociatedContactActivity target, View source) {
    this.target = target;

    target.contactRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_associated_recycler, "field 'contactRecyclerView'", RecyclerView.class);
    target.noContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_contacts, "field 'noContactTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociatedContactActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactRecyclerView = null;
    target.noContactTextView = null;
  }
}
