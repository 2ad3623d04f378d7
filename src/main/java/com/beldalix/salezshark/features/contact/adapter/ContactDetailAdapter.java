/*
 * Drives a fixed seven-row RecyclerView screen for one contact: a header with profile data and
 * connections, then activity, document, opportunity and campaign sections, social links and a
 * delete button. Each position maps to a view type of the same number. onCreateViewHolder inflates
 * that row's layout, and onBindViewHolder fills it from the contact model and the four section
 * lists. The section lists start null, which bind draws as a loading spinner. The replace methods
 * fill them in, and a rebind must follow for the change to show. Click handlers forward to one
 * OnDetailClickListener with a ClickedOn tag and a position, and a flag keeps the header's
 * add-activity panel state across rebinds.
 */
package com.beldalix.salezshark.features.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.ActivityAdapter;
import com.beldalix.salezshark.features.activity.adapter.viewholder.DetailActivityViewHolder;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.contact.adapter.viewholder.ContactDetailSuggestionHolder;
import com.beldalix.salezshark.features.contact.adapter.viewholder.ContactDetailViewHolder;
import com.beldalix.salezshark.features.contact.model.ContactDetailModel;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.shared.adapter.AssociatedOpportunityAdapter;
import com.beldalix.salezshark.features.shared.adapter.CampaignAdapter;
import com.beldalix.salezshark.features.shared.adapter.DocumentAdapter;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.adapter.SuggestionAdapter;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DeleteViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailCampaignHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailDocumentHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailOpportunityHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.SocialViewHolder;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.models.ImageModel;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.utils.AnimUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

/**
 * RecyclerView adapter whose rows are whole sections rather than list items. Position and view
 * type share the same numbers, so row 0 is always the header and row 6 the delete button.
 */
public class ContactDetailAdapter extends BaseRecyclerViewAdapter {

    /**
     * View-type ids, each equal to the position that getItemViewType maps to it. onCreated reports
     * them back to the listener when a holder of that type is built.
     */
    public static final int DETAIL_CREATED = 0;
    public static final int ACTIVITIES_CREATED = 1;
    public static final int DOCUMENTS_CREATED = 2;
    public static final int OPPORTUNITY_CREATED = 3;
    public static final int CAMPAIGNS_CREATED = 4;
    public static final int SOCIAL_CREATED = 5;
    public static final int DELETE_CREATED = 6;
    public static final int SUGGESTION_CREATED = 7;

    /**
     * Callback contract for the hosting screen. onCreated fires from onCreateViewHolder for most
     * section types. onDetailClick carries this adapter, a position inside the clicked row's own
     * list or control, and which element was hit, so the host can look the item up through the
     * getters below.
     */
    public interface OnDetailClickListener {
        void onCreated(int viewType);
        void onDetailClick(ContactDetailAdapter adapter, int position, ClickedOn clickedOn);
    }

    /**
     * Single receiver for creation and click events. It may be null, and most forwarding code
     * checks for that before calling it.
     */
    private OnDetailClickListener listener;

    private Context context;
    /**
     * Fixed row count returned by getItemCount, so positions 0 to 6 are bound whether or not the
     * section lists have loaded.
     */
    private static final int count = 7;
    /**
     * Contact payload for the header and social rows. The header hides its root layout when this
     * is null.
     */
    private ContactDetailModel contactDetail;
    /**
     * Each section list stays null until its replace method runs. Null means not loaded yet and is
     * drawn as a progress bar, while an empty list draws the section's no-items text.
     */
    private ArrayList<ActivityModel> activities;
    private ArrayList<DocumentModel> documents;
    private ArrayList<OpportunityModel> opportunities;
    private ArrayList<CampaignModel> campaigns;
    /**
     * Whether the add-activity panel is open. Bind reads it to set panel and options visibility
     * without animation, so a recycled or rebound header keeps the state the animations left.
     */
    private boolean showAddActivity;
    /**
     * Gates the header's new-activity toggle. Without it the panel never opens or closes, though
     * the click is still forwarded to the listener.
     */
    private boolean hasAddActivityPermission;

    /**
     * Only the contact and the permission are taken here. The section lists arrive later through
     * the replace methods, and the listener through setListener.
     */
    public ContactDetailAdapter(Context context, ContactDetailModel contactDetail, boolean hasAddActivityPermission) {
        this.context = context;
        this.contactDetail = contactDetail;
        this.hasAddActivityPermission = hasAddActivityPermission;
    }

    /**
     * Must be set before the RecyclerView creates holders if the host wants onCreated callbacks,
     * since those fire only at creation time.
     */
    public void setListener(OnDetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * Maps each connection user to an ImageModel with its id, picture URL and name, in the same
     * order, so a position from the image adapter also indexes the source connection list. An
     * empty list yields an empty result.
     */
    private ArrayList<ImageModel> convertToImageModel(ArrayList<UserModel> users) {
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        for (UserModel user : users) {
            ImageModel model = new ImageModel();
            model.setId(user.getId());
            model.setUrl(user.getPictureUrl());
            model.setName(user.getName());
            imageModels.add(model);
        }
        return imageModels;
    }

    /**
     * Position lookups used when handling clicks. They read the list fields directly, so calling
     * one before its replace method has run throws NullPointerException on the null list.
     */
    public ActivityModel getActivity(int position) {
        return activities.get(position);
    }

    public CampaignModel getCampaign(int position) {
        return campaigns.get(position);
    }

    public ContactDetailModel getContactDetail() {
        return contactDetail;
    }

    public DocumentModel getDocument(int position) {
        return documents.get(position);
    }

    /**
     * Indexes the contact's external connections, the list the header's external image strip was
     * built from, so the position from an EXTERNAL_RELATION click resolves here.
     */
    public UserModel getExternalConnection(int position) {
        return contactDetail.getExternalConnection().get(position);
    }

    public UserModel getInternalConnection(int position) {
        return contactDetail.getInternalConnection().get(position);
    }

    /**
     * Returns a new list holding the same opportunity objects, so the caller can add or remove
     * entries without changing what this adapter binds. Like the other getters it needs
     * replaceOpportunities to have run first.
     */
    public ArrayList<OpportunityModel> getOpportunities() {
        ArrayList<OpportunityModel> models = new ArrayList<>();
        for (OpportunityModel model : opportunities) {
            models.add(model);
        }
        return models;
    }

    public OpportunityModel getOpportunity(int position) {
        return opportunities.get(position);
    }

    /**
     * Reverses showAddActivityPanel. The add-activity panel fades out and the options fade back in.
     * The icons and labels are set INVISIBLE at once, so the next reveal animates them in from
     * hidden.
     */
    public void hideAddActivityPanel(final ContactDetailViewHolder holder) {
        // Panel fade-out starts first, with View.GONE passed as the panel's final visibility.
        holder.addActivityLinearLayout.startAnimation(
                AnimUtils.getFadeOutAnimation(
                        AnimUtils.getAnimationListener(holder.addActivityLinearLayout, View.GONE)));

        final View[] tvViewsToAnimate = {
                holder.addEmailActivityTV, holder.addMeetingActivityTV, holder.addCallActivityTV,
                holder.addTodoActivityTV, holder.addDemoActivityTV
        };
        final View[] ivViewsToAnimate = {
                holder.addEmailActivityIV, holder.addMeetingActivityIV, holder.addCallActivityIV,
                holder.addTodoActivityIV, holder.addDemoActivityIV
        };

        // Both arrays hold five views in matching order, so one index walks each icon and its
        // label together. Hiding them now means showAddActivityPanel can animate them in from
        // hidden again.
        for (int i = 0; i < ivViewsToAnimate.length; i++) {
            tvViewsToAnimate[i].setVisibility(View.INVISIBLE);
            ivViewsToAnimate[i].setVisibility(View.INVISIBLE);
        }

        // Options row fades back in with View.VISIBLE as its final visibility.
        holder.optionsLinearLayout.startAnimation(
                AnimUtils.getFadeInAnimation(
                        AnimUtils.getAnimationListener(holder.optionsLinearLayout, View.VISIBLE)));

        // Recorded so a later bind shows the options row rather than the panel.
        setShowAddActivity(false);
    }


    /**
     * Opens the add-activity panel: the options row fades out and the panel fades in at once, and
     * after a 200 ms delay each activity-type icon plays a scale-shake entry while its label fades
     * in. The flag is set right away, before the delayed part runs, so a bind during the delay
     * already draws the panel as open.
     */
    public void showAddActivityPanel(final ContactDetailViewHolder holder) {
        holder.optionsLinearLayout.startAnimation(
                AnimUtils.getFadeOutAnimation(
                        AnimUtils.getAnimationListener(holder.optionsLinearLayout, View.GONE)));
        holder.addActivityLinearLayout.startAnimation(
                AnimUtils.getFadeInAnimation(
                        AnimUtils.getAnimationListener(holder.addActivityLinearLayout, View.VISIBLE)));

        final View[] tvViewsToAnimate = {
                holder.addEmailActivityTV, holder.addMeetingActivityTV, holder.addCallActivityTV,
                holder.addTodoActivityTV, holder.addDemoActivityTV
        };
        final View[] ivViewsToAnimate = {
                holder.addEmailActivityIV, holder.addMeetingActivityIV, holder.addCallActivityIV,
                holder.addTodoActivityIV, holder.addDemoActivityIV
        };

        // A Handler built with no looper argument posts to the calling thread's looper. The 200 ms
        // delay lets the panel fade get under way before the icons animate in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each icon and label gets its own animation and listener instance, with
                // View.VISIBLE as the final state, undoing the INVISIBLE set by
                // hideAddActivityPanel.
                for (int i = 0; i < ivViewsToAnimate.length; i++) {
                    ivViewsToAnimate[i].startAnimation(
                            AnimUtils.getAnimFromResource(context, R.anim.scale_shake_enter_anim,
                                    AnimUtils.getAnimationListener(
                                            ivViewsToAnimate[i], View.VISIBLE)));
                    tvViewsToAnimate[i].startAnimation(
                            AnimUtils.getFadeInAnimation(
                                    AnimUtils.getAnimationListener(
                                            tvViewsToAnimate[i], View.VISIBLE)));
                }
            }
        }, 200);

        setShowAddActivity(true);
    }

    @Override
    public int getItemCount() {
        // Always 7, whatever has loaded. Unloaded or empty sections still get a row, showing a
        // progress bar or no-items text.
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map one to one onto the same-numbered type. default sits with case 0, so an
        // unexpected position, say 9, falls through to the header type instead of leaving the
        // method without a value.
        switch (position) {
            default:
            case 0:
                return DETAIL_CREATED;
            case 1:
                return ACTIVITIES_CREATED;
            case 2:
                return DOCUMENTS_CREATED;
            case 3:
                return OPPORTUNITY_CREATED;
            case 4:
                return CAMPAIGNS_CREATED;
            case 5:
                return SOCIAL_CREATED;
            case 6:
                return DELETE_CREATED;
            case 7:
                return SUGGESTION_CREATED;
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Dispatch is on the holder's runtime class rather than on position, so each branch fills
        // only the views of its own section type.
        if (holder instanceof ContactDetailViewHolder) {
            final ContactDetailViewHolder detailViewHolder = (ContactDetailViewHolder) holder;

            // A null contact hides the whole header instead of binding empty fields.
            if (contactDetail != null) {
                ContactModel contact = contactDetail.getDetail();

                // Visibility comes straight from the flag with no animation, so rebinding does not
                // replay the panel transition.
                if (showAddActivity) {
                    detailViewHolder.addActivityLinearLayout.setVisibility(View.VISIBLE);
                    detailViewHolder.optionsLinearLayout.setVisibility(View.GONE);
                } else {
                    detailViewHolder.addActivityLinearLayout.setVisibility(View.GONE);
                    detailViewHolder.optionsLinearLayout.setVisibility(View.VISIBLE);
                }

                detailViewHolder.rootLinearLayout.setVisibility(View.VISIBLE);

                // The count arrives as a string and is parsed only for the comparison; the
                // original string is what gets shown. With "3" the text reads 3 and the view link
                // shows, while any value that parses to zero or below shows the zero label and
                // hides the link.
                if (StringUtils.convertToInt(this.contactDetail.getOpportunityCount()) > 0) {
                    detailViewHolder.opportunitiesTextView.setText(this.contactDetail.getOpportunityCount());
                    detailViewHolder.viewOpportunitiesTextView.setVisibility(View.VISIBLE);
                } else {
                    detailViewHolder.opportunitiesTextView.setText(context.getString(R.string.label_zero));
                    detailViewHolder.viewOpportunitiesTextView.setVisibility(View.GONE);
                }
                // Two fallbacks: na stands in for missing activity and creation dates, empty for a
                // missing role or company.
                String na = context.getString(R.string.label_na);
                String empty = context.getString(R.string.label_empty);
                detailViewHolder.designationTextView.setText(ContactUtils.role(contact, empty));
                detailViewHolder.companyTextView.setText(ContactUtils.accountName(contact, empty));
                // Letter drawable built from the contact at 140 by 140 is handed to the image
                // loader together with the contact's image.
                TextDrawable drawable = ContactUtils.generateTextDrawable(contact, 140, 140);
                ImageLoaderUtils.loadImage(context, ContactUtils.image(contact), detailViewHolder.avatarImageView, drawable);

                // Null and empty activity strings both fall back to na, since TextUtils.isEmpty
                // treats null as empty.
                if (!TextUtils.isEmpty(this.contactDetail.getFirstActivity())) {
                    detailViewHolder.firstActivityTextView.setText(this.contactDetail.getFirstActivity());
                } else {
                    detailViewHolder.firstActivityTextView.setText(na);
                }

                if (!TextUtils.isEmpty(this.contactDetail.getLastActivity())) {
                    detailViewHolder.lastActivityTextView.setText(this.contactDetail.getLastActivity());
                } else {
                    detailViewHolder.lastActivityTextView.setText(na);
                }
                detailViewHolder.createdTimeTextView.setText(ContactUtils.createdDate(contact, na));
                // With a named owner the name is shown and a 32 by 32 letter drawable built from
                // it goes to the loader with the picture URL. With an empty name the generic
                // placeholder resource is used and the name text is not set. A null owner leaves
                // the owner views as they were.
                if(this.contactDetail.getOwner()!=null){
                    if (!TextUtils.isEmpty(this.contactDetail.getOwner().getName())) {
                        detailViewHolder.ownerTextView.setText(this.contactDetail.getOwner().getName());
                        TextDrawable ownerDrawable = CommonUtils.generateTextDrawable(this.contactDetail.getOwner().getName(), 32, 32);
                        ImageLoaderUtils.loadImage(context, this.contactDetail.getOwner().getPictureUrl(), detailViewHolder.ownerAvatarImageView, ownerDrawable);
                    } else {
                        ImageLoaderUtils.loadImage(context, this.contactDetail.getOwner().getPictureUrl(), detailViewHolder.ownerAvatarImageView, R.drawable.ic_user_place_holder);
                    }
                }

                /***********************************************
                 * Internal Connection
                 ***********************************************/
                if (this.contactDetail.getInternalConnection() != null) {
                    // A non-empty list shows the connections strip and hides its empty text; an
                    // empty list does the reverse, and a null list changes neither. Image clicks
                    // pass the strip position on as INTERNAL_RELATION, which getInternalConnection
                    // resolves because convertToImageModel keeps order.
                    if (this.contactDetail.getInternalConnection().size() > 0) {
                        detailViewHolder.internalConnectionRV.setVisibility(View.VISIBLE);
                        detailViewHolder.internalConnectionTV.setVisibility(View.GONE);
                        detailViewHolder.internalAdapter.replaceAll(convertToImageModel(this.contactDetail.getInternalConnection()));
                        detailViewHolder.internalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
                            @Override
                            public void onImageClick(ImageAdapter adapter, int position) {
                                if (listener != null) {
                                    listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.INTERNAL_RELATION);
                                }
                            }
                        });
                    } else {
                        detailViewHolder.internalConnectionRV.setVisibility(View.GONE);
                        detailViewHolder.internalConnectionTV.setVisibility(View.VISIBLE);
                    }
                }

                /***********************************************
                 * External Connection
                 ***********************************************/
                if (this.contactDetail.getExternalConnection() != null) {
                    // Same visibility rules as internal connections; image clicks are reported as
                    // EXTERNAL_RELATION and resolved by getExternalConnection.
                    if (this.contactDetail.getExternalConnection().size() > 0) {
                        detailViewHolder.externalConnectionRV.setVisibility(View.VISIBLE);
                        detailViewHolder.externalConnectionTV.setVisibility(View.GONE);
                        detailViewHolder.externalAdapter.replaceAll(convertToImageModel(this.contactDetail.getExternalConnection()));
                        detailViewHolder.setOnClickListener(new ContactDetailViewHolder.OnClickListener() {
                            @Override
                            public void onClick(int position, ClickedOn clickedOn) {
                                listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                            }
                        });
                        detailViewHolder.externalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
                            @Override
                            public void onImageClick(ImageAdapter adapter, int position) {
                                if (listener != null) {
                                    listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.EXTERNAL_RELATION);
                                }
                            }
                        });
                    } else {
                        detailViewHolder.externalConnectionRV.setVisibility(View.GONE);
                        detailViewHolder.externalConnectionTV.setVisibility(View.VISIBLE);
                    }
                }
                // Header clicks: with permission, NEW_ACTIVITY opens the panel and NEW_ACTIVITY_2
                // closes it, each animating this holder. The click is then forwarded whether or
                // not permission was granted, so the host also sees panel toggles.
                detailViewHolder.setOnClickListener(new ContactDetailViewHolder.OnClickListener() {
                    @Override
                    public void onClick(int position, ClickedOn clickedOn) {
                        if (hasAddActivityPermission) {
                            if (clickedOn == ClickedOn.NEW_ACTIVITY) {
                                showAddActivityPanel(detailViewHolder);
                            } else if (clickedOn == ClickedOn.NEW_ACTIVITY_2) {
                                hideAddActivityPanel(detailViewHolder);
                            }
                        }
                        if (listener != null) {
                            listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                        }
                    }
                });
            } else {
                detailViewHolder.rootLinearLayout.setVisibility(View.GONE);
            }

        } else if (holder instanceof DetailActivityViewHolder) {
            DetailActivityViewHolder detailActivityViewHolder = (DetailActivityViewHolder) holder;
            // Three states: a null list shows only the progress bar, a non-empty list fills the
            // nested adapter and shows it, and an empty list shows only the no-activity text.
            if (activities == null) {
                detailActivityViewHolder.progressBar.setVisibility(View.VISIBLE);
                detailActivityViewHolder.taskRecyclerView.setVisibility(View.GONE);
                detailActivityViewHolder.noTaskTextView.setVisibility(View.GONE);
            } else if (activities.size() > 0) {
                detailActivityViewHolder.progressBar.setVisibility(View.GONE);
                detailActivityViewHolder.taskRecyclerView.setVisibility(View.VISIBLE);
                detailActivityViewHolder.noTaskTextView.setVisibility(View.GONE);
                detailActivityViewHolder.adapter.replaceAll(activities);
                // Item clicks report the nested adapter's position tagged ACTIVITIES, for the host
                // to turn back into a model through getActivity.
                detailActivityViewHolder.adapter.setOnActivityClickListener(new ActivityAdapter.OnActivityClickListener() {
                    @Override
                    public void onActivityClick(ActivityAdapter adapter, int position) {
                        if (listener != null) {
                            listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.ACTIVITIES);
                        }
                    }
                });
            } else {
                detailActivityViewHolder.progressBar.setVisibility(View.GONE);
                detailActivityViewHolder.taskRecyclerView.setVisibility(View.GONE);
                detailActivityViewHolder.noTaskTextView.setVisibility(View.VISIBLE);
            }
            // The holder's own controls pass their position and ClickedOn value through unchanged;
            // this listener is reattached on every bind, whatever the list state.
            detailActivityViewHolder.setOnClickListener(new DetailActivityViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof DetailDocumentHolder) {
            DetailDocumentHolder documentHolder = (DetailDocumentHolder) holder;
            // While unloaded, the spinner is the only visible part; count, list, view-all and
            // empty text all stay hidden.
            if (documents == null) {
                documentHolder.textViewAll.setVisibility(View.GONE);
                documentHolder.noDocumentTextView.setVisibility(View.GONE);
                documentHolder.documentRecyclerView.setVisibility(View.GONE);
                documentHolder.documentCountTextView.setVisibility(View.GONE);
                documentHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (documents.size() > 0) {
                // View-all appears only above two items. 3 documents shows it and 2 do not. At two
                // or fewer this branch hides it.
                if (documents.size() > 2) {
                    documentHolder.textViewAll.setVisibility(View.VISIBLE);
                } else {
                    documentHolder.textViewAll.setVisibility(View.GONE);
                }
                // Count badge shows the list size, so five documents show 5.
                documentHolder.documentCountTextView.setText(String.valueOf(documents.size()));
                documentHolder.documentCountTextView.setVisibility(View.VISIBLE);
                documentHolder.noDocumentTextView.setVisibility(View.GONE);
                documentHolder.documentRecyclerView.setVisibility(View.VISIBLE);
                documentHolder.progressBar.setVisibility(View.GONE);
                documentHolder.adapter.replaceAll(documents);
                // Document clicks are reported as DOCUMENTS with the nested adapter's position,
                // which getDocument reads back.
                documentHolder.adapter.setOnItemClickListener(new DocumentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, DocumentAdapter adapter, int position) {
                        if (listener != null) {
                            listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.DOCUMENTS);
                        }
                    }
                });
            } else {
                documentHolder.textViewAll.setVisibility(View.GONE);
                documentHolder.noDocumentTextView.setVisibility(View.VISIBLE);
                documentHolder.documentRecyclerView.setVisibility(View.GONE);
                documentHolder.documentCountTextView.setVisibility(View.GONE);
                documentHolder.progressBar.setVisibility(View.GONE);
            }
            documentHolder.setOnClickListener(new DetailDocumentHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof DetailOpportunityHolder) {
            DetailOpportunityHolder opportunityHolder = (DetailOpportunityHolder) holder;
            // New-opportunity text is hidden in every state of this row.
            opportunityHolder.newOpportunityTextView.setVisibility(View.GONE);
            // Same three states as documents: null means spinner only, empty means no-opportunity
            // text only.
            if (opportunities == null) {
                opportunityHolder.viewAllImageView.setVisibility(View.GONE);
                opportunityHolder.progressBar.setVisibility(View.VISIBLE);
                opportunityHolder.opportunityRecyclerView.setVisibility(View.GONE);
                opportunityHolder.noOpportunityTextView.setVisibility(View.GONE);
                opportunityHolder.countTextView.setVisibility(View.GONE);
            } else if (opportunities.size() > 0) {
                // View-all icon follows the documents rule: 3 opportunities show it, 1 or 2 hide
                // it.
                if (opportunities.size() > 2) {
                    opportunityHolder.viewAllImageView.setVisibility(View.VISIBLE);
                } else {
                    opportunityHolder.viewAllImageView.setVisibility(View.GONE);
                }
                opportunityHolder.countTextView.setVisibility(View.VISIBLE);
                opportunityHolder.countTextView.setText(String.valueOf(opportunities.size()));
                opportunityHolder.progressBar.setVisibility(View.GONE);
                opportunityHolder.opportunityRecyclerView.setVisibility(View.VISIBLE);
                opportunityHolder.noOpportunityTextView.setVisibility(View.GONE);
                opportunityHolder.adapter.replaceAll(opportunities);
                // Forces the nested list to redraw all of its items after replaceAll.
                opportunityHolder.adapter.notifyDataSetChanged();
                // Opportunity clicks are reported as OPPORTUNITY with the nested position, for
                // lookup through getOpportunity.
                opportunityHolder.adapter.setOnItemClickListener(new AssociatedOpportunityAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(AssociatedOpportunityAdapter adapter, int position) {
                        if (listener != null) {
                            listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.OPPORTUNITY);
                        }
                    }
                });

            } else {
                opportunityHolder.viewAllImageView.setVisibility(View.GONE);
                opportunityHolder.progressBar.setVisibility(View.GONE);
                opportunityHolder.opportunityRecyclerView.setVisibility(View.GONE);
                opportunityHolder.noOpportunityTextView.setVisibility(View.VISIBLE);
                opportunityHolder.countTextView.setVisibility(View.GONE);
            }
            opportunityHolder.setOnClickListener(new DetailOpportunityHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof DetailCampaignHolder) {
            DetailCampaignHolder campaignHolder = (DetailCampaignHolder) holder;
            // Same three-state pattern, with layout as the container that holds the campaign list.
            if (campaigns == null) {
                campaignHolder.textViewAll.setVisibility(View.GONE);
                campaignHolder.layout.setVisibility(View.GONE);
                campaignHolder.noCampaignsTextView.setVisibility(View.GONE);
                campaignHolder.progressBar.setVisibility(View.VISIBLE);
                campaignHolder.campaignCountTextView.setVisibility(View.GONE);
            } else if (campaigns.size() > 0) {
                // View-all shows for three or more campaigns. Fewer hides it.
                if (campaigns.size() > 2) {
                    campaignHolder.textViewAll.setVisibility(View.VISIBLE);
                } else {
                    campaignHolder.textViewAll.setVisibility(View.GONE);
                }
                campaignHolder.campaignCountTextView.setText(String.valueOf(campaigns.size()));
                campaignHolder.campaignCountTextView.setVisibility(View.VISIBLE);
                campaignHolder.layout.setVisibility(View.VISIBLE);
                campaignHolder.noCampaignsTextView.setVisibility(View.GONE);
                campaignHolder.progressBar.setVisibility(View.GONE);
                campaignHolder.adapter.replaceAll(campaigns);
                // Campaign clicks are reported as CAMPAIGNS with the nested position, for lookup
                // through getCampaign.
                campaignHolder.adapter.setOnItemClickListener(new CampaignAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (listener != null) {
                            listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.CAMPAIGNS);
                        }
                    }
                });

            } else {
                campaignHolder.textViewAll.setVisibility(View.GONE);
                campaignHolder.layout.setVisibility(View.GONE);
                campaignHolder.noCampaignsTextView.setVisibility(View.VISIBLE);
                campaignHolder.progressBar.setVisibility(View.GONE);
                campaignHolder.campaignCountTextView.setVisibility(View.GONE);
            }
            campaignHolder.setOnClickListener(new DetailCampaignHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof ContactDetailSuggestionHolder) {
            // Only listeners are attached for this row; no suggestion data is handed to the nested
            // adapter here. Suggestion clicks are reported as SUGGESTIONS.
            ContactDetailSuggestionHolder suggestionHolder = (ContactDetailSuggestionHolder) holder;
            suggestionHolder.adapter.setOnSuggestionClickListener(new SuggestionAdapter.OnSuggestionClickListener() {
                @Override
                public void onSuggestionClick(SuggestionAdapter adapter, int position) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.SUGGESTIONS);
                    }
                }
            });
            suggestionHolder.setOnClickListener(new ContactDetailSuggestionHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof SocialViewHolder) {
            // Needs contactDetail to be non-null, since getDetail is called on it without a check.
            SocialViewHolder viewHolder = (SocialViewHolder) holder;
            ContactModel contactModel = contactDetail.getDetail();
            // Each network is read with null as the fallback, so a null result means the contact
            // has no such link and its icon is hidden. This branch only ever hides icons and never
            // sets them visible.
            if (ContactUtils.skype(contactModel, null) == null) {
                viewHolder.skypeImageView.setVisibility(View.GONE);
            }
            if (ContactUtils.twitter(contactModel, null) == null) {
                viewHolder.twitterImageView.setVisibility(View.GONE);
            }
            if (ContactUtils.linkedIn(contactModel, null) == null) {
                viewHolder.linkedInImageView.setVisibility(View.GONE);
            }
            if (ContactUtils.googlePlus(contactModel, null) == null) {
                viewHolder.googlePlusImageView.setVisibility(View.GONE);
            }
            viewHolder.setOnClickListener(new SocialViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof DeleteViewHolder) {
            // The button label is set on every bind, and a click reports DELETE with the position
            // supplied by the holder.
            DeleteViewHolder deleteViewHolder = (DeleteViewHolder) holder;
            deleteViewHolder.buttonView.setText(context.getString(R.string.label_delete_contact));
            deleteViewHolder.setOnClickListener(new DeleteViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onDetailClick(ContactDetailAdapter.this, position, ClickedOn.DELETE);
                    }
                }
            });
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each section's layout is inflated with attachToRoot false, since RecyclerView attaches
        // the row itself. onCreated fires for the detail, activities, documents, opportunity,
        // campaigns and suggestion types, but not for social or delete.
        switch (viewType) {
            case DETAIL_CREATED:
                View detailContactView = LayoutInflater.from(context)
                        .inflate(R.layout.item_contact_details, parent, false);
                ContactDetailViewHolder detailViewHolder = new ContactDetailViewHolder(detailContactView);
                if (listener != null) {
                    listener.onCreated(DETAIL_CREATED);
                }
                return detailViewHolder;
            case ACTIVITIES_CREATED:
                View taskAllView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_activity, parent, false);
                DetailActivityViewHolder activityViewHolder = new DetailActivityViewHolder(taskAllView);
                if (listener != null) {
                    listener.onCreated(ACTIVITIES_CREATED);
                }
                return activityViewHolder;
            case DOCUMENTS_CREATED:
                View documentView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_document, parent, false);
                DetailDocumentHolder documentHolder = new DetailDocumentHolder(documentView);
                if (listener != null) {
                    listener.onCreated(DOCUMENTS_CREATED);
                }
                return documentHolder;
            case OPPORTUNITY_CREATED:
                View opportunityView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_opportunity, parent, false);
                DetailOpportunityHolder opportunityHolder = new DetailOpportunityHolder(opportunityView);
                if (listener != null) {
                    listener.onCreated(OPPORTUNITY_CREATED);
                }
                return opportunityHolder;
            case CAMPAIGNS_CREATED:
                View campaignView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_campaign, parent, false);
                DetailCampaignHolder campaignHolder = new DetailCampaignHolder(campaignView);
                if (listener != null) {
                    listener.onCreated(CAMPAIGNS_CREATED);
                }
                return campaignHolder;
            case SOCIAL_CREATED:
                View socialView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_social, parent, false);
                return new SocialViewHolder(socialView);
            case DELETE_CREATED:
                View deleteView = LayoutInflater.from(context)
                        .inflate(R.layout.item_detail_delete, parent, false);
                return new DeleteViewHolder(deleteView);
            case SUGGESTION_CREATED:
                View suggestionView = LayoutInflater.from(context)
                        .inflate(R.layout.item_lead_detail_suggestion, parent, false);
                ContactDetailSuggestionHolder suggestionHolder =
                        new ContactDetailSuggestionHolder(suggestionView);
                if (listener != null) {
                    listener.onCreated(SUGGESTION_CREATED);
                }
                return suggestionHolder;
            default:
                return null;
        }
    }

    /**
     * Reuses one list instance: created on the first call, then cleared and refilled, so the null
     * loading state ends after the first call even with an empty argument. A null argument makes
     * addAll throw. No notify is issued here, so the section row changes only on its next bind.
     */
    public void replaceActivities(ArrayList<ActivityModel> activities) {
        if (this.activities == null) {
            this.activities = new ArrayList<>();
        }
        this.activities.clear();
        this.activities.addAll(activities);
    }

    /**
     * Same reuse pattern as replaceActivities; after the first call the campaign row draws its
     * list or its no-campaigns text instead of the spinner on the next bind.
     */
    public void replaceCampaigns(ArrayList<CampaignModel> campaigns) {
        if (this.campaigns == null) {
            this.campaigns = new ArrayList<>();
        }
        this.campaigns.clear();
        this.campaigns.addAll(campaigns);
    }

    /**
     * Same reuse pattern as replaceActivities; the document count and view-all visibility follow
     * the new size on the next bind.
     */
    public void replaceDocuments(ArrayList<DocumentModel> documents) {
        if (this.documents == null) {
            this.documents = new ArrayList<>();
        }
        this.documents.clear();
        this.documents.addAll(documents);
    }

    /**
     * Same reuse pattern as replaceActivities; getOpportunities and getOpportunity work once this
     * has run.
     */
    public void replaceOpportunities(ArrayList<OpportunityModel> opportunities) {
        if (this.opportunities == null) {
            this.opportunities = new ArrayList<>();
        }
        this.opportunities.clear();
        this.opportunities.addAll(opportunities);
    }

    /**
     * Only stores the flag. Views change on the next bind or through the two panel methods, which
     * call this themselves.
     */
    public void setShowAddActivity(boolean showAddActivity) {
        this.showAddActivity = showAddActivity;
    }
}
