/*
 * Holds the views of a contact's detail card and turns taps on them into typed events. The
 * constructor calls ButterKnife.bind, which attaches click handlers that route into onClick. It
 * then fills every public field by id lookup and gives the two connection strips their own
 * horizontal layout managers and adapters. onClick maps the tapped view's id to a
 * BaseRecyclerViewAdapter.ClickedOn value and passes it, with the holder's adapter position, to
 * the OnClickListener set through setOnClickListener. Owning code reads the public fields directly
 * to fill the card.
 */
package com.beldalix.salezshark.features.contact.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class ContactDetailViewHolder extends BaseViewHolder {

    /**
     * Outer layout of the card; it is found by id but gets no click handler here.
     */
    public LinearLayout rootLinearLayout;
    /**
     * Receives every event raised by onClick. onClick calls it without a null check, so it has to
     * be set before the first tap, either through setOnClickListener or directly, since the field
     * is public.
     */
    public OnClickListener listener;

    //Header
    public TextView viewOpportunitiesTextView;                                      //0
    public CircleImageView avatarImageView;                                         //1
    public TextView designationTextView;                                            //2
    public TextView companyTextView;                                                //3
    public TextView createdTimeTextView;                                            //4
    public TextView opportunitiesTextView;                                          //5

    //Options
    public LinearLayout optionsLinearLayout;                                        //6
    public LinearLayout addActivityLinearLayout;                                    //7

    //Owner
    public CircleImageView ownerAvatarImageView;                                    //8
    public TextView ownerTextView;                                                  //9

    //Relationship & Connections
    public TextView internalConnectionTV;                                           //14
    public TextView externalConnectionTV;                                           //15
    public RecyclerView internalConnectionRV;                                       //10
    public ImageAdapter internalAdapter;
    public RecyclerView externalConnectionRV;                                       //11
    public ImageAdapter externalAdapter;

    //Activities
    public TextView firstActivityTextView;                                          //12
    public TextView lastActivityTextView;                                           //13
    public TextView addEmailActivityTV;                                             //16
    public TextView addMeetingActivityTV;                                           //17
    public TextView addCallActivityTV;                                              //18
    public TextView addTodoActivityTV;                                              //19
    public TextView addDemoActivityTV;                                              //20
    public ImageView addEmailActivityIV;                                            //21
    public ImageView addMeetingActivityIV;                                          //22
    public ImageView addCallActivityIV;                                             //23
    public ImageView addTodoActivityIV;                                             //24
    public ImageView addDemoActivityIV;                                             //25

    /**
     * Expects itemView to be the inflated detail-card layout, because every lookup below uses an
     * id from it and findById returns null for an id that is not there.
     */
    public ContactDetailViewHolder(View itemView) {
        super(itemView);
        // bind looks up ContactDetailViewHolder_ViewBinding, which only attaches the click
        // handlers that call onClick. The fields are assigned by the findById calls that follow,
        // not by bind.
        ButterKnife.bind(this, itemView);

        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_cd_root);
        //Header
        viewOpportunitiesTextView = ButterKnife.findById(itemView, R.id.tv_cd_view_opportunity);                       //0
        avatarImageView = ButterKnife.findById(itemView, R.id.iv_cd_avatar);                                           //1
        designationTextView = ButterKnife.findById(itemView, R.id.tv_cd_designation);                                  //2
        companyTextView = ButterKnife.findById(itemView, R.id.tv_cd_company);                                          //3
        createdTimeTextView = ButterKnife.findById(itemView, R.id.tv_cd_time);                                         //4
        opportunitiesTextView = ButterKnife.findById(itemView, R.id.tv_cd_opportunities);                              //5

        //Options
        optionsLinearLayout = ButterKnife.findById(itemView, R.id.ll_cd_options);                                      //6
        // The add-activity click is bound to tv_cd_add_activity, an id different from this
        // container's ll_cd_add_activity.
        addActivityLinearLayout = ButterKnife.findById(itemView, R.id.ll_cd_add_activity);                             //7

        //Owner
        ownerAvatarImageView = ButterKnife.findById(itemView, R.id.iv_cd_owner_avatar);                                //8
        ownerTextView = ButterKnife.findById(itemView, R.id.tv_cd_owner_name);                                         //9

        //Relationship & Connections
        internalConnectionTV = ButterKnife.findById(itemView, R.id.tv_cd_rl_no_ir);                                    //14
        externalConnectionTV = ButterKnife.findById(itemView, R.id.tv_cd_rl_no_er);                                    //15
        internalConnectionRV = ButterKnife.findById(itemView, R.id.rv_cd_internal_relation);                           //10
        // A LayoutManager can serve only one RecyclerView at a time, and setLayoutManager rejects
        // one already attached elsewhere with an IllegalArgumentException. Each strip therefore
        // gets its own instance, horizontal and not reversed.
        LinearLayoutManager internalLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        internalConnectionRV.setLayoutManager(internalLayoutManager);
        // Each strip owns its ImageAdapter, kept in a public field so that internal and external
        // connections can be updated independently.
        internalAdapter = new ImageAdapter(itemView.getContext(), 3);
        internalConnectionRV.setAdapter(internalAdapter);
        externalConnectionRV = ButterKnife.findById(itemView, R.id.rv_cd_external_relations);                          //11
        // This is a separate instance from internalLayoutManager, for the reason given above.
        LinearLayoutManager externalLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        externalConnectionRV.setLayoutManager(externalLayoutManager);
        externalAdapter = new ImageAdapter(itemView.getContext(), 3);
        externalConnectionRV.setAdapter(externalAdapter);

        //Activities
        firstActivityTextView = ButterKnife.findById(itemView, R.id.tv_cd_first_activity);                             //12
        lastActivityTextView = ButterKnife.findById(itemView, R.id.tv_cd_last_activity);                               //13
        addEmailActivityTV = ButterKnife.findById(itemView, R.id.tv_cd_add_activity_email);                            //16
        addMeetingActivityTV = ButterKnife.findById(itemView, R.id.tv_cd_add_activity_meeting);                        //17
        addCallActivityTV = ButterKnife.findById(itemView, R.id.tv_cd_add_activity_call);                              //18
        addTodoActivityTV = ButterKnife.findById(itemView, R.id.tv_cd_add_activity_todo);                              //19
        addDemoActivityTV = ButterKnife.findById(itemView, R.id.tv_cd_add_activity_demo);                              //20
        addEmailActivityIV = ButterKnife.findById(itemView, R.id.iv_cd_add_activity_email);                            //21
        addMeetingActivityIV = ButterKnife.findById(itemView, R.id.iv_cd_add_activity_meeting);                        //22
        addCallActivityIV = ButterKnife.findById(itemView, R.id.iv_cd_add_activity_call);                              //23
        addTodoActivityIV = ButterKnife.findById(itemView, R.id.iv_cd_add_activity_todo);                              //24
        addDemoActivityIV = ButterKnife.findById(itemView, R.id.iv_cd_add_activity_demo);                              //25
    }

    /**
     * Called by the handlers that ContactDetailViewHolder_ViewBinding attaches to fifteen views.
     * Each case turns one id into a ClickedOn value and reports it with getAdapterPosition(),
     * which is RecyclerView.NO_POSITION (-1) when the holder is unbound or its position awaits
     * layout. An id outside the cases causes no call.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cd_view_opportunity:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.VIEW_OPPORTUNITIES);
                break;

            // tv_cd_new_activity reports NEW_ACTIVITY, while tv_cd_add_activity below reports
            // NEW_ACTIVITY_2, so the receiver can tell the two entry points apart.
            case R.id.tv_cd_new_activity:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY);
                break;

            case R.id.tv_cd_change_owner:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CHANGE_OWNER);
                break;

            case R.id.tv_cd_call:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CALL);
                break;

            case R.id.tv_cd_email:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.EMAIL);
                break;

            case R.id.tv_cd_navigate:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NAVIGATE);
                break;

            // Name and avatar share one case, so a tap on either reports OWNER_DETAIL.
            case R.id.tv_cd_owner_name:
            case R.id.iv_cd_owner_avatar:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.OWNER_DETAIL);
                break;

            case R.id.tv_cd_add_activity:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_2);
                break;

            case R.id.tv_cd_company:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.ACCOUNT_DETAIL);
                break;

            // Each of the five ll_cd_* layouts reports its own NEW_ACTIVITY_* kind; for example, a
            // tap on ll_cd_call gives NEW_ACTIVITY_CALL.
            case R.id.ll_cd_email:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_EMAIL);
                break;

            case R.id.ll_cd_meeting:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_MEETING);
                break;

            case R.id.ll_cd_call:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_CALL);
                break;

            case R.id.ll_cd_todo:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_TODO);
                break;

            case R.id.ll_cd_demo:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_DEMO);
                break;
        }
    }

    /**
     * Replaces any earlier listener, since the holder keeps only one.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Has the same shape as ContactDetailSuggestionHolder.OnClickListener but is a separate type,
     * so an object must implement both to receive events from both holders.
     */
    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
