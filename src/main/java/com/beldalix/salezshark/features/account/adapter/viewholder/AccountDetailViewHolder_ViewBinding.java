/*
 * Attaches a debouncing click listener to each of the fifteen tappable views of an account-detail
 * row, and every listener forwards to the holder's onClick, which tells them apart by view id.
 * Unlike the phone-contact binding, it assigns no holder fields and only keeps its own reference
 * to each view so unbind can detach the listeners later. ButterKnife.bind on the holder creates
 * this object. unbind can run once, and after it the views no longer reach the holder through
 * these listeners.
 */
package com.beldalix.salezshark.features.account.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class AccountDetailViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and also used as the flag that unbind has already run.
     */
    private AccountDetailViewHolder target;

    private View callView;
    private View emailView;
    private View navigateView;
    private View newActivityView;
    private View changeOwnerView;
    private View ownerNameView;
    private View ownerAvatarView;
    private View addActivityView;
    private View llEmailView;
    private View llMeetingView;
    private View llCallView;
    private View llTodoView;
    private View llDemoView;
    private View viewContactView;
    private View viewOpportunityView;

    /**
     * target is final so the anonymous listeners can capture it. They keep calling the holder
     * after the field is nulled, until their listener is removed.
     */
    public AccountDetailViewHolder_ViewBinding(final AccountDetailViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException if the id is absent, so all fifteen ids
        // must exist in the row layout. The description string only feeds that error message.
        callView = Utils.findRequiredView(source, R.id.tv_ac_call, "method 'onClick'");
        // Debouncing drops clicks that arrive before the main thread runs its next posted task.
        // The flag is shared by every debounced view, so a quick second tap on this or any other
        // action in that window is lost.
        callView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        emailView = Utils.findRequiredView(source, R.id.tv_ac_email, "method 'onClick'");
        emailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        navigateView = Utils.findRequiredView(source, R.id.tv_ac_navigate, "method 'onClick'");
        navigateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        newActivityView = Utils.findRequiredView(source, R.id.tv_ac_new_activity, "method 'onClick'");
        newActivityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        changeOwnerView = Utils.findRequiredView(source, R.id.tv_ac_change_owner, "method 'onClick'");
        changeOwnerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ownerNameView = Utils.findRequiredView(source, R.id.tv_ac_owner_name, "method 'onClick'");
        ownerNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ownerAvatarView = Utils.findRequiredView(source, R.id.iv_ac_owner_avatar, "method 'onClick'");
        ownerAvatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        addActivityView = Utils.findRequiredView(source, R.id.tv_ac_add_activity, "method 'onClick'");
        addActivityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Container rows such as ll_ac_email are bound separately from the tv_ac_ text views.
        // onClick maps them to different values, so each needs its own listener.
        llEmailView = Utils.findRequiredView(source, R.id.ll_ac_email, "method 'onClick'");
        llEmailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        llMeetingView = Utils.findRequiredView(source, R.id.ll_ac_meeting, "method 'onClick'");
        llMeetingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        llCallView = Utils.findRequiredView(source, R.id.ll_ac_call, "method 'onClick'");
        llCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        llTodoView = Utils.findRequiredView(source, R.id.ll_ac_todo, "method 'onClick'");
        llTodoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        llDemoView = Utils.findRequiredView(source, R.id.ll_ac_demo, "method 'onClick'");
        llDemoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These two links are registered last; registration order has no effect on which value
        // onClick reports.
        viewContactView = Utils.findRequiredView(source, R.id.tv_ac_view_contact, "method 'onClick'");
        viewContactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        viewOpportunityView = Utils.findRequiredView(source, R.id.tv_ac_view_opportunity, "method 'onClick'");
        viewOpportunityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        AccountDetailViewHolder target = this.target;
        // A second call throws here instead of reaching the already-nulled view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each view has its listener removed before its reference is dropped, so views that
        // outlive this binding no longer hold the holder through the anonymous listeners.
        callView.setOnClickListener(null);
        callView = null;
        emailView.setOnClickListener(null);
        emailView = null;
        navigateView.setOnClickListener(null);
        navigateView = null;
        newActivityView.setOnClickListener(null);
        newActivityView = null;
        changeOwnerView.setOnClickListener(null);
        changeOwnerView = null;
        ownerNameView.setOnClickListener(null);
        ownerNameView = null;
        ownerAvatarView.setOnClickListener(null);
        ownerAvatarView = null;
        addActivityView.setOnClickListener(null);
        addActivityView = null;
        llEmailView.setOnClickListener(null);
        llEmailView = null;
        llMeetingView.setOnClickListener(null);
        llMeetingView = null;
        llCallView.setOnClickListener(null);
        llCallView = null;
        llTodoView.setOnClickListener(null);
        llTodoView = null;
        llDemoView.setOnClickListener(null);
        llDemoView = null;
        viewContactView.setOnClickListener(null);
        viewContactView = null;
        viewOpportunityView.setOnClickListener(null);
        viewOpportunityView = null;
    }
}
