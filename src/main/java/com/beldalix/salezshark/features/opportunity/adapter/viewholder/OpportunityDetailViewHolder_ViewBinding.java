/*
 * Connects OpportunityDetailViewHolder's onClick to twelve views of its layout, and later
 * disconnects them. The constructor finds each required view by id in the source view, keeps a
 * reference to it, and installs a DebouncingOnClickListener that forwards the tapped view to
 * target.onClick, where the view id picks the action. unbind clears the target, removes each
 * listener and drops each reference. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.beldalix.salezshark.features.opportunity.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class OpportunityDetailViewHolder_ViewBinding implements Unbinder {
    /**
     * A null value here marks bindings that have already been cleared. unbind checks it first.
     */
    private OpportunityDetailViewHolder target;
    /**
     * Each view field is kept only so unbind can remove that view's listener and release the
     * reference.
     */
    private View newActivityView;
    private View ownerNameView;
    private View ownerAvatarView;
    private View hideActivityOptionsView;
    private View emailActivityView;
    private View meetingActivityView;
    private View callActivityView;
    private View todoActivityView;
    private View demoActivityView;
    private View changeOwnerView;
    private View stageEditView;
    private View accountNameView;

    public OpportunityDetailViewHolder_ViewBinding(final OpportunityDetailViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is absent from source, naming
        // method 'onClick' in the message. The debouncing listener ignores taps on any debounced
        // view until its re-enable runnable, posted to the view's queue, has run, so a fast double
        // tap calls onClick once.
        view = Utils.findRequiredView(source, R.id.tv_od_new_activity, "method 'onClick'");
        newActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            // This uses the final constructor parameter, not the field. Clearing the field in
            // unbind does not stop it; removing the listener does.
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The owner name and avatar are bound separately, but onClick maps both to OWNER_DETAIL.
        view = Utils.findRequiredView(source, R.id.tv_od_owner_name, "method 'onClick'");
        ownerNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_opportunity_detail_owner, "method 'onClick'");
        ownerAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_od_hide_activity_options, "method 'onClick'");
        hideActivityOptionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The five activity-type views are bound in the same order as the NEW_ACTIVITY_* cases in
        // onClick.
        view = Utils.findRequiredView(source, R.id.ll_od_email, "method 'onClick'");
        emailActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_od_meeting, "method 'onClick'");
        meetingActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_od_call, "method 'onClick'");
        callActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_od_todo, "method 'onClick'");
        todoActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_od_demo, "method 'onClick'");
        demoActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The change-owner view is looked up only here. The holder keeps no field for it.
        view = Utils.findRequiredView(source, R.id.tv_change_owner, "method 'onClick'");
        changeOwnerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.label_opportunity_stage_edit, "method 'onClick'");
        stageEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The account name is bound last. Binding order has no effect on behaviour, since each
        // view gets its own listener.
        view = Utils.findRequiredView(source, R.id.tv_od_account_name, "method 'onClick'");
        accountNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Reverses the constructor. After it runs, the bound views no longer call into the holder and
     * this object holds no views.
     */
    public void unbind() {
        // Guards against a second unbind, which would otherwise dereference view fields that are
        // already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before the listeners are removed. Once this line runs, any
            // later call hits the guard.
            target = null;
            // Each listener is removed before its reference is dropped. Dropping only the
            // reference would leave the view still calling onClick on later taps.
            newActivityView.setOnClickListener(null);
            newActivityView = null;
            ownerNameView.setOnClickListener(null);
            ownerNameView = null;
            ownerAvatarView.setOnClickListener(null);
            ownerAvatarView = null;
            hideActivityOptionsView.setOnClickListener(null);
            hideActivityOptionsView = null;
            emailActivityView.setOnClickListener(null);
            emailActivityView = null;
            meetingActivityView.setOnClickListener(null);
            meetingActivityView = null;
            callActivityView.setOnClickListener(null);
            callActivityView = null;
            todoActivityView.setOnClickListener(null);
            todoActivityView = null;
            demoActivityView.setOnClickListener(null);
            demoActivityView = null;
            changeOwnerView.setOnClickListener(null);
            changeOwnerView = null;
            stageEditView.setOnClickListener(null);
            stageEditView = null;
            accountNameView.setOnClickListener(null);
            accountNameView = null;
        }
    }
}
