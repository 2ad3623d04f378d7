package com.beldalix.salezshark.features.base;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the adapters whose rows are different kinds of sections (detail screens, dashboard
 * lists). Each row reports a tap through its own listener together with what was tapped.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * What part of a row was tapped.
     */
    public enum ClickedOn {
        // record header and owner
        ACCOUNT_DETAIL, OWNER_DETAIL, CHANGE_OWNER, STATUS, RATING, STAGE_EDIT, CONVERT, DELETE,
        // quick actions
        CALL, EMAIL, NAVIGATE, SKYPE, TWITTER, LINKED_IN, GOOGLE_PLUS,
        // new activity shortcuts
        NEW_ACTIVITY, NEW_ACTIVITY_2, NEW_ACTIVITY_CALL, NEW_ACTIVITY_DEMO, NEW_ACTIVITY_EMAIL,
        NEW_ACTIVITY_MEETING, NEW_ACTIVITY_TODO,
        // related sections, their items and "view all"
        ACTIVITIES, ACTIVITIES_VIEW_ALL,
        CAMPAIGNS, CAMPAIGNS_VIEW_ALL,
        COMPETITORS, ADD_COMPETITORS, COMPETITORS_VIEW_ALL,
        CONTACTS, CONTACTS_EXISTING, CONTACTS_NEW, CONTACTS_VIEW_ALL, CONTACT_VIEW,
        DOCUMENT, DOCUMENTS, DOCUMENTS_UPLOAD, DOCUMENTS_VIEW_ALL,
        MORE_OPPORTUNITIES, MORE_OPPORTUNITIES_VIEW_ALL,
        OPPORTUNITY, OPPORTUNITY_NEW, OPPORTUNITY_VIEW, OPPORTUNITY_VIEW_ALL, VIEW_OPPORTUNITIES,
        ORDERS, ORDERS_GENERATE, ORDERS_VIEW_ALL,
        PRODUCTS, PRODUCTS_EXISTING, PRODUCTS_VIEW_ALL,
        PHONE_CONTACT_ADD, PHONE_CONTACT_VIEW, PHONE_CONTACT_VIEW_ALL,
        INTERNAL_RELATION, EXTERNAL_RELATION,
        SUGGESTIONS, SUGGESTIONS_ALL,
        // dashboards
        DASHBOARD_ACTIVITY_REPORT_ITEM, SALES_DASHBOARD_CLOSED_OPP, TEAM_MEMBER_SUMMERY,
        TOP_FIVE_ACTIVE_SALES_PERSON, TOP_MARKETING_EXECUTIVE
    }
}
