/*
 * Connects the phone contacts screen's views to fields of PhoneContactsActivity and sends clicks
 * on four views to its single onClick method. The constructor looks up each view under a root view
 * and assigns it to the activity. It also keeps the four clickable views in its own fields so that
 * unbind can detach their listeners. unbind clears every assigned field and listener, and it can
 * run only once per binding: a second call finds the target already cleared and throws.
 */
package com.beldalix.salezshark.features.phonesync.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class PhoneContactsActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private PhoneContactsActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their click listeners.
   */
  private View view2131297133;

  private View view2131296521;

  private View view2131297134;

  private View view2131297401;

  public PhoneContactsActivity_ViewBinding(PhoneContactsActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's whole view tree is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneContactsActivity_ViewBinding(final PhoneContactsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, quoting the field description, if the id is absent under
    // source. A layout missing one of these views therefore fails at binding time.
    target.errorLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_error_view, "field 'errorLinearLayout'", LinearLayout.class);
    target.createLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_create, "field 'createLinearLayout'", LinearLayout.class);
    target.noContactsView = Utils.findRequiredViewAsType(source, R.id.tv_no_contacts, "field 'noContactsView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_create_contacts, "field 'createContactsTextView' and method 'onClick'");
    // The optional lookup runs on the view just found, which carries that same id, so in effect it
    // only casts that view to TextView.
    target.createContactsTextView = Utils.findOptionalViewAsType(view, R.id.tv_create_contacts, "field 'createContactsTextView'", TextView.class);
    view2131297133 = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs its posted re-enable. A quick double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_phone_contacts, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_phone_contacts, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImageView' and method 'onClick'");
    target.clearSearchImageView = Utils.findOptionalViewAsType(view, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
    view2131296521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two views get no field and are bound only for clicks. All four views share one
    // onClick, which must tell them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.tv_create_leads, "method 'onClick'");
    view2131297134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_view_failed_contacts, "method 'onClick'");
    view2131297401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorLinearLayout = null;
    target.createLinearLayout = null;
    target.noContactsView = null;
    target.createContactsTextView = null;
    target.searchEditText = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.clearSearchImageView = null;

    // Detaching the listeners stops late clicks from reaching an activity whose view fields are
    // now null.
    view2131297133.setOnClickListener(null);
    view2131297133 = null;
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
    view2131297134.setOnClickListener(null);
    view2131297134 = null;
    view2131297401.setOnClickListener(null);
    view2131297401 = null;
  }
}
