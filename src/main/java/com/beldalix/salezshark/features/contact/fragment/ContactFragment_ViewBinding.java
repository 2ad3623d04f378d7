/*
 * Binds a ContactFragment's view fields and click handlers from a source view, and clears them
 * again in unbind. The constructor looks up each required view by id and casts it to its field's
 * type. It then wires three clickable views to the fragment's filter and sort handlers through
 * debouncing listeners. Those three views are kept in fields so that unbind can detach their
 * listeners later. unbind may run only once per instance, because a second call throws.
 */
package com.beldalix.salezshark.features.contact.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Holds the view that triggers handleFilterClick, so unbind can remove its listener.
   */
  private View view2131296704;

  private View view2131296705;

  private View view2131297354;

  /**
   * Every lookup is required: the quoted string names the field or method in the error raised when
   * source has no view with that id. A layout missing any of these ids therefore fails here,
   * before the fragment can use its fields.
   */
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    target.contactRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_recycler, "field 'contactRecyclerView'", RecyclerView.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.ll_container_filter, "field 'filterLayout'", LinearLayout.class);
    target.recyclerLayout = Utils.findRequiredViewAsType(source, R.id.ll_ll_container_recycler, "field 'recyclerLayout'", LinearLayout.class);
    target.sortTextView = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'sortTextView'", TextView.class);
    target.sortImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_sort, "field 'sortImageView'", ImageView.class);
    target.filterTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'filterTextView'", TextView.class);
    target.filterImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_filter, "field 'filterImageView'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_contacts, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_contacts, "field 'noContactTextView'", TextView.class);
    target.createContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_contact, "field 'createContactTextView'", TextView.class);
    target.phoneContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_contact_by_phone_contact, "field 'phoneContactTextView'", TextView.class);
    target.noContactLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_contacts, "field 'noContactLinearLayout'", LinearLayout.class);
    // The filter container calls handleFilterClick through a DebouncingOnClickListener, which
    // collapses rapid repeat taps into one call.
    view = Utils.findRequiredView(source, R.id.ll_ll_filter, "method 'handleFilterClick'");
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ll_sort, "method 'handleSortClick'");
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleSortClick();
      }
    });
    // Both ll_ll_sort and tv_sf_done route to handleSortClick, so the two views share one handler
    // and each keeps its own field for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_sf_done, "method 'handleSortClick'");
    view2131297354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleSortClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read and cleared first, so a repeated unbind finds null and throws instead of
    // nulling the fields twice.
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactRecyclerView = null;
    target.filterLayout = null;
    target.recyclerLayout = null;
    target.sortTextView = null;
    target.sortImageView = null;
    target.filterTextView = null;
    target.filterImageView = null;
    target.swipeRefreshLayout = null;
    target.noContactTextView = null;
    target.createContactTextView = null;
    target.phoneContactTextView = null;
    target.noContactLinearLayout = null;

    // Listeners are removed before the references are dropped, so these views no longer hold
    // anonymous listeners that capture the fragment.
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
    view2131297354.setOnClickListener(null);
    view2131297354 = null;
  }
}
