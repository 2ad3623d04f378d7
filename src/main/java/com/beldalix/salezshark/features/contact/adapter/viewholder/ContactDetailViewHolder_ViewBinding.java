/*
 * Attaches click handlers to fifteen views of a contact detail card and removes them again. The
 * constructor finds each view by id, stores it in a field and gives it a DebouncingOnClickListener
 * whose doClick calls ContactDetailViewHolder.onClick with the tapped view. unbind clears every
 * listener and field, and can run only once. ButterKnife.bind in the holder's constructor creates
 * this object.
 */
package com.beldalix.salezshark.features.contact.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class ContactDetailViewHolder_ViewBinding implements Unbinder {

    /**
     * unbind clears this field first and uses it as the already-unbound marker. The listeners
     * themselves call through the constructor parameter, not this field.
     */
    private ContactDetailViewHolder target;

    /**
     * Each field keeps one bound view so that unbind can remove its listener later.
     */
    private View viewOpportunityView;
    private View addActivityView;
    private View emailActivityView;
    private View meetingActivityView;
    private View callActivityView;
    private View todoActivityView;
    private View demoActivityView;
    private View callTextView;
    private View emailTextView;
    private View newActivityView;
    private View navigateView;
    private View ownerNameView;
    private View ownerAvatarView;
    private View changeOwnerView;
    private View companyView;

    public ContactDetailViewHolder_ViewBinding(final ContactDetailViewHolder target, View view) {
        this.target = target;

        // findRequiredView throws IllegalStateException, naming the id and the "method 'onClick'"
        // text, when the id is absent, so the layout must contain all fifteen views.
        View view2;
        view2 = Utils.findRequiredView(view, R.id.tv_cd_view_opportunity, "method 'onClick'");
        viewOpportunityView = view2;
        // DebouncingOnClickListener ignores a click that arrives before its posted re-enable has
        // run on the main thread. That flag is shared by all such listeners, so two quick taps,
        // even on different views here, give at most one onClick.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                // target is the final constructor parameter, so each listener holds the holder
                // until the listener is removed from its view.
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_cd_add_activity, "method 'onClick'");
        addActivityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.ll_cd_email, "method 'onClick'");
        emailActivityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.ll_cd_meeting, "method 'onClick'");
        meetingActivityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.ll_cd_call, "method 'onClick'");
        callActivityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.ll_cd_todo, "method 'onClick'");
        todoActivityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.ll_cd_demo, "method 'onClick'");
        demoActivityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // tv_cd_call and tv_cd_email are separate ids from the ll_cd_call and ll_cd_email layouts
        // above. onClick reports them as CALL and EMAIL rather than NEW_ACTIVITY_CALL and
        // NEW_ACTIVITY_EMAIL.
        view2 = Utils.findRequiredView(view, R.id.tv_cd_call, "method 'onClick'");
        callTextView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_cd_email, "method 'onClick'");
        emailTextView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_cd_new_activity, "method 'onClick'");
        newActivityView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_cd_navigate, "method 'onClick'");
        navigateView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Owner name and avatar get separate listeners and fields even though onClick treats both
        // alike.
        view2 = Utils.findRequiredView(view, R.id.tv_cd_owner_name, "method 'onClick'");
        ownerNameView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.iv_cd_owner_avatar, "method 'onClick'");
        ownerAvatarView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_cd_change_owner, "method 'onClick'");
        changeOwnerView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_cd_company, "method 'onClick'");
        companyView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * A second call throws because target is already null.
     */
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the field alone does not release the holder, because the anonymous listeners
            // keep it alive until setOnClickListener(null) removes them. Each pair of lines below
            // removes the listener before dropping the view reference.
            target = null;
            viewOpportunityView.setOnClickListener(null);
            viewOpportunityView = null;
            addActivityView.setOnClickListener(null);
            addActivityView = null;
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
            callTextView.setOnClickListener(null);
            callTextView = null;
            emailTextView.setOnClickListener(null);
            emailTextView = null;
            newActivityView.setOnClickListener(null);
            newActivityView = null;
            navigateView.setOnClickListener(null);
            navigateView = null;
            ownerNameView.setOnClickListener(null);
            ownerNameView = null;
            ownerAvatarView.setOnClickListener(null);
            ownerAvatarView = null;
            changeOwnerView.setOnClickListener(null);
            changeOwnerView = null;
            companyView.setOnClickListener(null);
            companyView = null;
        }
    }
}
