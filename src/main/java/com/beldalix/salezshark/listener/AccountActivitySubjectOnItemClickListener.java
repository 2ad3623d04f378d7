package com.beldalix.salezshark.listener;

import android.widget.PopupWindow;

import com.beldalix.salezshark.features.shared.models.PickListModel;

import java.util.ArrayList;

/**
 * On an account's detail or activity screen: opens PlanAnActivity with the tapped subject for the
 * account given by moduleId, as the opportunity listener does, then closes the popup. An account
 * has no account name of its own to pass on.
 */
public class AccountActivitySubjectOnItemClickListener extends OpportunityActivitySubjectDropdownOnItemClickListener {

    public AccountActivitySubjectOnItemClickListener(ArrayList<PickListModel> activitySubjectList,
            long moduleId,
            PopupWindow popupWindow,
            String relatedModuleName) {
        super(activitySubjectList, moduleId, popupWindow, relatedModuleName, null);
    }

    @Override
    protected String getModuleName() {
        return "account";
    }
}
