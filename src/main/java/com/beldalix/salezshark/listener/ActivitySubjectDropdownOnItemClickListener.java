package com.beldalix.salezshark.listener;

import android.widget.PopupWindow;

import com.beldalix.salezshark.features.shared.models.PickListModel;

import java.util.ArrayList;

/**
 * On a lead's detail or activity screen: opens PlanAnActivity with the tapped subject for the
 * lead given by moduleId, as the opportunity listener does, then closes the popup.
 */
public class ActivitySubjectDropdownOnItemClickListener extends OpportunityActivitySubjectDropdownOnItemClickListener {

    public ActivitySubjectDropdownOnItemClickListener(ArrayList<PickListModel> activitySubjectList,
            long moduleId,
            PopupWindow popupWindow,
            String relatedModuleName,
            String relatedModuleAccountName) {
        super(activitySubjectList, moduleId, popupWindow, relatedModuleName, relatedModuleAccountName);
    }

    @Override
    protected String getModuleName() {
        return "lead";
    }
}
