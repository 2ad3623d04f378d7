/*
 * Turns a tap on an activity-subject dropdown row into a launch of PlanAnActivity, then closes the
 * popup holding the list. The constructor used decides where the record data comes from. The
 * second constructor supplies a record id and related names directly. The first supplies an
 * OpportunityDetailAdapter, and the opportunity's id, name and account name are read from it at
 * tap time. Either way the tapped row's text becomes the subject extra, and the screen is started
 * for a result so the host learns when an activity is created.
 */
package com.beldalix.salezshark.listener;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.opportunity.adapter.OpportunityDetailAdapter;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;

import java.util.ArrayList;

public class OpportunityActivitySubjectDropdownOnItemClickListener implements AdapterView.OnItemClickListener {
    private ArrayList<PickListModel> activitySubjectList;
    private PopupWindow popupWindow;
    /**
     * Left at 0 by the first constructor; a non-zero value picks the branch that sends this id and
     * the two stored names.
     */
    private long moduleId;
    /**
     * Set only by the first constructor; it stays null on the other path, which never reads it.
     */
    private OpportunityDetailAdapter detailAdapter;
    /**
     * Set only by the second constructor and sent unchanged as the relatedModuleName and
     * relatedModuleCompanyName extras.
     */
    private String relatedModuleName;
    private String relatedModuleAccountName;

    public OpportunityActivitySubjectDropdownOnItemClickListener(ArrayList<PickListModel> activitySubjectList,
                                                                 OpportunityDetailAdapter detailAdapter,
                                                                 PopupWindow popupWindow) {
        this.activitySubjectList = activitySubjectList;
        this.detailAdapter = detailAdapter;
        this.popupWindow = popupWindow;
    }

    public OpportunityActivitySubjectDropdownOnItemClickListener(ArrayList<PickListModel> activitySubjectList,
                                                                 long moduleId,
                                                                 PopupWindow popupWindow,
                                                                 String relatedModuleName,
                                                                 String relatedModuleAccountName) {
        this.activitySubjectList = activitySubjectList;
        this.popupWindow = popupWindow;
        this.moduleId = moduleId;
        this.relatedModuleName = relatedModuleName;
        this.relatedModuleAccountName = relatedModuleAccountName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        FragmentActivity activity;
        // moduleId stays 0 only with the first constructor, so zero means the data comes from
        // detailAdapter. This branch takes any screen (activity or record detail) as the context.
        if (moduleId != 0) {
            activity = (FragmentActivity) view.getContext();
            // A 10 ms fade-in gives brief visual feedback on the tapped row before the next screen
            // opens.
            Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            fadeIn.setDuration(10L);
            view.startAnimation(fadeIn);

            // The row view must be a TextView; its displayed text, not the list entry at position,
            // is what becomes the subject.
            String subject = ((TextView) view).getText().toString();
            intent = new Intent(activity, PlanAnActivity.class);
            intent.putExtra("subject", subject);
            intent.putExtra("id", moduleId);
            intent.putExtra("moduleName", getModuleName());
            intent.putExtra("relatedModuleName", relatedModuleName);
            intent.putExtra("relatedModuleCompanyName", relatedModuleAccountName);
        } else {
            // This path needs the dropdown to be hosted by an OpportunityDetailActivity; any other
            // context makes this cast throw ClassCastException.
            activity = (OpportunityDetailActivity) view.getContext();
            Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            fadeIn.setDuration(10L);
            view.startAnimation(fadeIn);

            String subject = ((TextView) view).getText().toString();
            intent = new Intent(activity, PlanAnActivity.class);
            intent.putExtra("subject", subject);
            // The opportunity is read from the adapter's current detail when the row is tapped, so
            // it reflects what the adapter holds then rather than when the listener was built.
            intent.putExtra("id", OpportunityUtils.id(detailAdapter.getOpportunityDetail().getOpportunity(), -1L));
            intent.putExtra("moduleName", "opportunity");
            intent.putExtra("relatedModuleName", OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(), detailAdapter.getOpportunityDetail().getOpportunity().getOpportunityName()));
            intent.putExtra("relatedModuleCompanyName", OpportunityUtils.get(detailAdapter.getOpportunityDetail().getOpportunity(), detailAdapter.getOpportunityDetail().getOpportunity().getAccountName()));
        }

        // The popup is dismissed only after the launch is requested.
        activity.startActivityForResult(intent, ActivityDetailActivity.REQUEST_CREATE_ACTIVITY);
        // The created activity is reported to the host activity's onActivityResult under
        // REQUEST_CREATE_ACTIVITY, not to this listener.
        popupWindow.dismiss();
    }

    /**
     * Module name sent to PlanAnActivity for a record given by moduleId; the lead, contact and
     * account listeners of the activity detail screen give their own.
     */
    protected String getModuleName() {
        // Read only on the moduleId path; the adapter path always sends "opportunity", so an
        // override has no effect there.
        return "opportunity";
    }
}
