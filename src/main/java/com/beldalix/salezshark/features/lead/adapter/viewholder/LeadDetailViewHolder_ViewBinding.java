/*
 * Connects sixteen clickable views inside a lead-detail row to LeadDetailViewHolder.onClick and
 * can later detach them. The constructor finds each view by id in the source view and keeps it in
 * a field. It then sets a DebouncingOnClickListener that forwards the tapped view to the target
 * holder. unbind walks the views in the same order, clearing each listener and field, and may run
 * only once.
 */
package com.beldalix.salezshark.features.lead.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class LeadDetailViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the forwarded clicks; null here means unbind has already run.
   */
  private LeadDetailViewHolder target;

  /**
   * Each view is kept so that unbind can remove the listener it was given.
   */
  private View tvLdCallView;
  private View tvLdEmailView;
  private View tvLdNewActivityView;
  private View tvLdNavigateView;
  private View tvLdChangeOwnerView;
  private View tvLdConvertView;
  private View tvLdOwnerView;
  private View ivLdOwnerView;
  private View tvLdEditStatusView;
  private View tvLdEditRatingView;
  private View tvLdAddActivityView;
  private View llLdEmailView;
  private View llLdMeetingView;
  private View llLdCallView;
  private View llLdTodoView;
  private View llLdDemoView;

  public LeadDetailViewHolder_ViewBinding(final LeadDetailViewHolder target, View source) {
    this.target = target;

    // A single local is reused for every view, only to pass the view just found to
    // setOnClickListener.
    View view;
    // findRequiredView fails with an IllegalStateException if the id is absent from source. The
    // "method 'onClick'" text names, in that message, what needed the view.
    tvLdCallView = Utils.findRequiredView(source, R.id.tv_ld_call, "method 'onClick'");
    view = tvLdCallView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      // doClick receives the tapped view itself, so onClick can switch on its id.
      public void doClick(View p0) {
        // This uses the final constructor parameter captured here, not the field. It would still
        // reach the holder after unbind nulls the field, which is why unbind also removes the
        // listener.
        target.onClick(p0);
      }
    });
    tvLdEmailView = Utils.findRequiredView(source, R.id.tv_ld_email, "method 'onClick'");
    view = tvLdEmailView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    tvLdNewActivityView = Utils.findRequiredView(source, R.id.tv_ld_new_activity, "method 'onClick'");
    view = tvLdNewActivityView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    tvLdNavigateView = Utils.findRequiredView(source, R.id.tv_ld_navigate, "method 'onClick'");
    view = tvLdNavigateView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    tvLdChangeOwnerView = Utils.findRequiredView(source, R.id.tv_ld_change_owner, "method 'onClick'");
    view = tvLdChangeOwnerView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    tvLdConvertView = Utils.findRequiredView(source, R.id.tv_ld_convert, "method 'onClick'");
    view = tvLdConvertView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The owner name and the owner avatar get separate listeners, even though onClick maps both to
    // OWNER_DETAIL.
    tvLdOwnerView = Utils.findRequiredView(source, R.id.tv_ld_owner, "method 'onClick'");
    view = tvLdOwnerView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    ivLdOwnerView = Utils.findRequiredView(source, R.id.iv_ld_owner, "method 'onClick'");
    view = ivLdOwnerView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    tvLdEditStatusView = Utils.findRequiredView(source, R.id.tv_ld_edit_status, "method 'onClick'");
    view = tvLdEditStatusView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    tvLdEditRatingView = Utils.findRequiredView(source, R.id.tv_ld_edit_rating, "method 'onClick'");
    view = tvLdEditRatingView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    tvLdAddActivityView = Utils.findRequiredView(source, R.id.tv_ld_add_activity, "method 'onClick'");
    view = tvLdAddActivityView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    llLdEmailView = Utils.findRequiredView(source, R.id.ll_ld_email, "method 'onClick'");
    view = llLdEmailView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    llLdMeetingView = Utils.findRequiredView(source, R.id.ll_ld_meeting, "method 'onClick'");
    view = llLdMeetingView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    llLdCallView = Utils.findRequiredView(source, R.id.ll_ld_call, "method 'onClick'");
    view = llLdCallView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    llLdTodoView = Utils.findRequiredView(source, R.id.ll_ld_todo, "method 'onClick'");
    view = llLdTodoView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last of the sixteen views; unbind clears them in this same order.
    llLdDemoView = Utils.findRequiredView(source, R.id.ll_ld_demo, "method 'onClick'");
    view = llLdDemoView;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must run at most once. target is nulled on the first call and checked on entry, so a second
   * call throws IllegalStateException.
   */
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled, because the listener holds the holder
    // directly. Nulling the field alone would leave the view still calling onClick.
    tvLdCallView.setOnClickListener(null);
    tvLdCallView = null;
    tvLdEmailView.setOnClickListener(null);
    tvLdEmailView = null;
    tvLdNewActivityView.setOnClickListener(null);
    tvLdNewActivityView = null;
    tvLdNavigateView.setOnClickListener(null);
    tvLdNavigateView = null;
    tvLdChangeOwnerView.setOnClickListener(null);
    tvLdChangeOwnerView = null;
    tvLdConvertView.setOnClickListener(null);
    tvLdConvertView = null;
    tvLdOwnerView.setOnClickListener(null);
    tvLdOwnerView = null;
    ivLdOwnerView.setOnClickListener(null);
    ivLdOwnerView = null;
    tvLdEditStatusView.setOnClickListener(null);
    tvLdEditStatusView = null;
    tvLdEditRatingView.setOnClickListener(null);
    tvLdEditRatingView = null;
    tvLdAddActivityView.setOnClickListener(null);
    tvLdAddActivityView = null;
    llLdEmailView.setOnClickListener(null);
    llLdEmailView = null;
    llLdMeetingView.setOnClickListener(null);
    llLdMeetingView = null;
    llLdCallView.setOnClickListener(null);
    llLdCallView = null;
    llLdTodoView.setOnClickListener(null);
    llLdTodoView = null;
    llLdDemoView.setOnClickListener(null);
    llLdDemoView = null;
  }
}
