/*
 * Drives a fixed six-row RecyclerView for one lead's detail screen: rows 0 to 5 are the lead
 * summary, activities, documents, campaigns, social links and a delete button, and each row type
 * has its own view holder. The lead detail comes in through the constructor. Activities, documents
 * and campaigns arrive later through the replace methods, and while one of those lists is null its
 * section shows a progress bar. Clicks in the rows, and in the nested image, activity, document,
 * campaign and suggestion adapters, all go to one OnDetailClickListener call that carries this
 * adapter, the inner position and a ClickedOn tag, so the screen can look the item up through the
 * getters here. The summary row also switches between its options bar and an animated add-activity
 * bar, and remembers which one is showing so a rebind keeps it.
 */
package com.beldalix.salezshark.features.lead.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.ActivityAdapter;
import com.beldalix.salezshark.features.activity.adapter.viewholder.DetailActivityViewHolder;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.lead.adapter.viewholder.LeadDetailSuggestionHolder;
import com.beldalix.salezshark.features.lead.adapter.viewholder.LeadDetailViewHolder;
import com.beldalix.salezshark.features.lead.model.LeadDetailModel;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.shared.adapter.CampaignAdapter;
import com.beldalix.salezshark.features.shared.adapter.DocumentAdapter;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.adapter.SuggestionAdapter;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DeleteViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailCampaignHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailDocumentHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.SocialViewHolder;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.models.ImageModel;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.utils.AnimUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * Extends the app's base adapter, so holders are typed as BaseViewHolder and onBindViewHolder
 * picks the section with instanceof on the holder class rather than by position.
 */
public class LeadDetailAdapter extends BaseRecyclerViewAdapter {

    /**
     * Public view-type ids. The same values are passed to onCreated, so a listener can tell which
     * section's holder was just built.
     */
    public static final int DETAIL_CREATED = 0;
    public static final int ACTIVITIES_CREATED = 1;
    public static final int DOCUMENTS_CREATED = 2;
    public static final int CAMPAIGNS_CREATED = 3;
    /**
     * getItemViewType returns only ids 0 to 5. onCreateViewHolder still has a branch for
     * SUGGESTION_CREATED.
     */
    private static final int SOCIAL_CREATED = 4;
    private static final int DELETE_CREATED = 5;
    private static final int SUGGESTION_CREATED = 6;
    /**
     * getItemCount returns this value, so positions 0 to 5 exist and getItemViewType maps each one
     * to the id with the same number.
     */
    private static final int count = 6; // Detail,Activities,Documents,Campaigns,Social, delete

    private Context context;
    /**
     * Read by the summary row and the social row. Only the summary row checks it for null, and
     * hides its root layout when it is null.
     */
    private LeadDetailModel leadDetail;
    /**
     * Null until the first replaceDocuments call, which means still loading; an empty list means
     * loaded with no items. The same rule holds for campaigns and activities below.
     */
    private ArrayList<DocumentModel> documents;
    private ArrayList<CampaignModel> campaigns;
    private ArrayList<ActivityModel> activities;

    /**
     * Most recent summary holder built by onCreateViewHolder, returned by getHolder. It stays null
     * until that row has been created.
     */
    private LeadDetailViewHolder holder;
    private OnDetailClickListener listener;
    /**
     * True while the add-activity bar is showing in place of the options bar. Every bind of the
     * summary row reads it, so a rebind or notifyDataSetChanged keeps the bar that was last
     * chosen.
     */
    private boolean showAddActivity;
    /**
     * Gates only the bar toggling on NEW_ACTIVITY and NEW_ACTIVITY_2 clicks. Those clicks still
     * reach the listener when it is false.
     */
    private boolean hasAddActivityPermission;


    /**
     * The three lists start null, so the activities, documents and campaigns rows show progress
     * until their replace methods run. The click listener is supplied separately through
     * setListener.
     */
    public LeadDetailAdapter(Context context, LeadDetailModel leadDetail, boolean hasAddActivityPermission) {
        this.context = context;
        this.leadDetail = leadDetail;
        this.hasAddActivityPermission = hasAddActivityPermission;
    }

    /**
     * Builds one ImageModel per user, in the same order and carrying id, picture URL and name.
     * Because the order is kept, an index reported by the image adapter is also an index into the
     * user list, which is what getInternalConnection and getExternalConnection rely on. A null
     * list would throw in the for-each, so callers check for null first.
     */
    private ArrayList<ImageModel> convertToImageModel(
            ArrayList<UserModel> users) {
        ArrayList<ImageModel> images = new ArrayList<>();
        for (UserModel user : users) {
            ImageModel imageModel = new ImageModel();
            imageModel.setId(user.getId());
            imageModel.setUrl(user.getPictureUrl());
            imageModel.setName(user.getName());
            images.add(imageModel);
        }
        return images;
    }

    /**
     * Returns the summary row to the options bar: the add-activity bar fades out to GONE and the
     * options bar fades in to VISIBLE, each with a listener built for its target visibility. The
     * flag is then cleared so later binds show the options bar.
     */
    private void hideNewActivity2View(LeadDetailViewHolder holder) {
        LinearLayout addActivityLinearLayout = holder.addActivityLinearLayout;
        Animation animation = AnimUtils.getFadeOutAnimation(AnimUtils.getAnimationListener(addActivityLinearLayout, View.GONE));
        addActivityLinearLayout.startAnimation(animation);

        // Icons and labels are set INVISIBLE at once, without animation, so the next
        // hideNewActivityView call starts them from hidden and its delayed entrance animations can
        // be seen.
        View[] views = {
                holder.addEmailActivityTV, holder.addMeetingActivityTV, holder.addCallActivityTV,
                holder.addTodoActivityTV, holder.addDemoActivityTV,
                holder.addEmailActivityIV, holder.addMeetingActivityIV, holder.addCallActivityIV,
                holder.addTodoActivityIV, holder.addDemoActivityIV
        };

        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.INVISIBLE);
        }

        LinearLayout optionsLinearLayout = holder.optionsLinearLayout;
        optionsLinearLayout.startAnimation(AnimUtils.getFadeInAnimation(AnimUtils.getAnimationListener(optionsLinearLayout, View.VISIBLE)));

        setShowAddActivity(false);
    }

    /**
     * Despite its name, this reveals the add-activity bar: the options bar fades out to GONE, the
     * add bar fades in, and 200 ms later each activity icon plays the scale-shake animation while
     * its label fades in. It is the reverse of hideNewActivity2View, and the two are picked by the
     * ClickedOn value in the summary click handler.
     */
    private void hideNewActivityView(final LeadDetailViewHolder holder) {
        LinearLayout optionsLinearLayout = holder.optionsLinearLayout;
        Animation animation = AnimUtils.getFadeOutAnimation(AnimUtils.getAnimationListener(optionsLinearLayout, View.GONE));
        optionsLinearLayout.startAnimation(animation);

        LinearLayout addActivityLinearLayout = holder.addActivityLinearLayout;
        addActivityLinearLayout.startAnimation(AnimUtils.getFadeInAnimation(AnimUtils.getAnimationListener(addActivityLinearLayout, View.VISIBLE)));

        final View[] tvViewsToAnimate = {
                holder.addEmailActivityTV, holder.addMeetingActivityTV, holder.addCallActivityTV,
                holder.addTodoActivityTV, holder.addDemoActivityTV
        };

        final View[] ivViewsToAnimate = {
                holder.addEmailActivityIV, holder.addMeetingActivityIV, holder.addCallActivityIV,
                holder.addTodoActivityIV, holder.addDemoActivityIV
        };

        // A Handler built with no arguments uses the calling thread's looper, which is the UI
        // thread when this runs from a click. The 200 ms delay lets the bar's fade-in start before
        // the icons and labels animate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tvViewsToAnimate.length; i++) {
                    ivViewsToAnimate[i].startAnimation(AnimUtils.getAnimFromResource(context, R.anim.scale_shake_enter_anim, AnimUtils.getAnimationListener(ivViewsToAnimate[i], View.VISIBLE)));
                    tvViewsToAnimate[i].startAnimation(AnimUtils.getFadeInAnimation(AnimUtils.getAnimationListener(tvViewsToAnimate[i], View.VISIBLE)));
                }
            }
        }, 200);
        // Set straight away, not when the animations end, so a rebind during the 200 ms delay
        // already shows the add bar.
        setShowAddActivity(true);
    }

    private void setShowAddActivity(boolean showAddActivity) {
        this.showAddActivity = showAddActivity;
    }

    /**
     * Resolves a position reported with ClickedOn.ACTIVITIES. Activities is null until
     * replaceActivities runs, so a call before that throws NullPointerException.
     */
    public ActivityModel getActivity(int position) {
        return activities.get(position);
    }

    /**
     * Resolves a position reported with ClickedOn.CAMPAIGNS. Only valid after replaceCampaigns has
     * run.
     */
    public CampaignModel getCampaign(int position) {
        return campaigns.get(position);
    }

    /**
     * Resolves a position reported with ClickedOn.DOCUMENTS. Only valid after replaceDocuments has
     * run.
     */
    public DocumentModel getDocument(int position) {
        return documents.get(position);
    }

    /**
     * The position is an index into the external image list, which convertToImageModel builds in
     * the same order, so it maps straight back to the user.
     */
    public UserModel getExternalConnection(int position) {
        return leadDetail.getExternalConnections().get(position);
    }

    /**
     * May return null if the summary row has not been created yet.
     */
    public LeadDetailViewHolder getHolder() {
        return holder;
    }

    /**
     * Counterpart of getExternalConnection for positions reported with INTERNAL_RELATION.
     */
    public UserModel getInternalConnection(int position) {
        return leadDetail.getInternalConnections().get(position);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // For positions 0 to 5 the position equals the section id. Any other position falls back
        // to the summary type.
        switch (position) {
            case 0:
                return DETAIL_CREATED;
            case 1:
                return ACTIVITIES_CREATED;
            case 2:
                return DOCUMENTS_CREATED;
            case 3:
                return CAMPAIGNS_CREATED;
            case 4:
                return SOCIAL_CREATED;
            case 5:
                return DELETE_CREATED;
        }
        return DETAIL_CREATED;
    }

    public LeadDetailModel getLeadDetail() {
        return leadDetail;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Each branch reads only its own section's data, and each branch sets its listeners again
        // on every bind so they point at this adapter's current listener field.
        if (holder instanceof LeadDetailViewHolder) {
            final LeadDetailViewHolder detailViewHolder = (LeadDetailViewHolder) holder;
            if (leadDetail != null) {
                detailViewHolder.rootLinearLayout.setVisibility(View.VISIBLE);
                // Bar visibility is set directly from showAddActivity, with no animation, so a
                // recycled or rebound holder matches the state left by the last toggle.
                if (showAddActivity) {
                    detailViewHolder.addActivityLinearLayout.setVisibility(View.VISIBLE);
                    detailViewHolder.optionsLinearLayout.setVisibility(View.GONE);
                } else {
                    detailViewHolder.addActivityLinearLayout.setVisibility(View.GONE);
                    detailViewHolder.optionsLinearLayout.setVisibility(View.VISIBLE);
                }

                LeadModel lead = leadDetail.getLead();
                // label_na fills role, company and first and last activity when they are missing.
                // Status, rating and created date pass null as their fallback instead.
                String na = context.getString(R.string.label_na);
                detailViewHolder.designationTextView.setText(LeadUtils.role(lead, na));
                detailViewHolder.companyTextView.setText(LeadUtils.company(lead, na));
                // The 140 by 140 text drawable built from the lead is the fallback image when the
                // lead has no picture.
                ImageLoaderUtils.loadImage(context, LeadUtils.image(lead), detailViewHolder.avatarImageView, LeadUtils.generateTextDrawable(lead, 140, 140));
                detailViewHolder.statusTextView.setText(LeadUtils.leadStatus(lead, null));
                String rating = LeadUtils.rating(lead, null);
                detailViewHolder.ratingTextView.setText(rating);

                if (!TextUtils.isEmpty(leadDetail.getFirstActivity())) {
                    detailViewHolder.firstActivityTextView.setText(leadDetail.getFirstActivity());
                } else {
                    detailViewHolder.firstActivityTextView.setText(na);
                }

                if (!TextUtils.isEmpty(leadDetail.getLastActivity())) {
                    detailViewHolder.lastActivityTextView.setText(leadDetail.getLastActivity());
                } else {
                    detailViewHolder.lastActivityTextView.setText(na);
                }

                // Example: a value of 65 sets the progress bar to 65 and the label to 65%.
                int conversionProbability = leadDetail.getConversionProbability();
                detailViewHolder.progressConversion.setProgress(conversionProbability);
                detailViewHolder.conversionTextView.setText(conversionProbability + "%");
                detailViewHolder.timeTextView.setText(LeadUtils.createdDate(lead, null));

                // With no owner, the owner views are not touched. An owner with an empty name gets
                // the generic placeholder image and no name text, instead of a 32 by 32 text
                // drawable.
                if (leadDetail.getLeadOwner() != null) {
                    if (!TextUtils.isEmpty(leadDetail.getLeadOwner().getName())) {
                        detailViewHolder.ownerTextView.setText(leadDetail.getLeadOwner().getName());
                        ImageLoaderUtils.loadImage(context, leadDetail.getLeadOwner().getPictureUrl(), detailViewHolder.ownerAvatarImageView, CommonUtils.generateTextDrawable(leadDetail.getLeadOwner().getName(), 32, 32));
                    } else {
                        ImageLoaderUtils.loadImage(context, leadDetail.getLeadOwner().getPictureUrl(), detailViewHolder.ownerAvatarImageView, R.drawable.ic_user_place_holder);
                    }
                }

                // A null list leaves both views as they are. An empty list swaps the image list
                // for the no-connections text.
                if (leadDetail.getInternalConnections() != null) {
                    if (leadDetail.getInternalConnections().size() > 0) {
                        detailViewHolder.internalConnectionRV.setVisibility(View.VISIBLE);
                        detailViewHolder.internalConnectionTV.setVisibility(View.GONE);
                        detailViewHolder.internalAdapter.replaceAll(convertToImageModel(leadDetail.getInternalConnections()));
                        // Clicks report the image index with INTERNAL_RELATION. The listener is
                        // checked for null at click time, not at bind time.
                        detailViewHolder.internalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
                            @Override
                            public void onImageClick(ImageAdapter adapter, int position) {
                                if (listener != null) {
                                    listener.onDetailClick(LeadDetailAdapter.this, position, ClickedOn.INTERNAL_RELATION);
                                }
                            }
                        });
                    } else {
                        detailViewHolder.internalConnectionRV.setVisibility(View.GONE);
                        detailViewHolder.internalConnectionTV.setVisibility(View.VISIBLE);
                    }
                }

                if (leadDetail.getExternalConnections() != null) {
                    if (leadDetail.getExternalConnections().size() > 0) {
                        detailViewHolder.externalConnectionRV.setVisibility(View.VISIBLE);
                        detailViewHolder.externalConnectionTV.setVisibility(View.GONE);
                        detailViewHolder.externalAdapter.replaceAll(convertToImageModel(leadDetail.getExternalConnections()));
                        detailViewHolder.setOnClickListener(new LeadDetailViewHolder.OnClickListener() {
                            @Override
                            public void onClick(int position, ClickedOn clickedOn) {
                                listener.onDetailClick(LeadDetailAdapter.this, position, clickedOn);
                            }
                        });
                        detailViewHolder.externalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
                            @Override
                            public void onImageClick(ImageAdapter adapter, int position) {
                                if (listener != null) {
                                    listener.onDetailClick(LeadDetailAdapter.this, position, ClickedOn.EXTERNAL_RELATION);
                                }
                            }
                        });
                    } else {
                        detailViewHolder.externalConnectionRV.setVisibility(View.GONE);
                        detailViewHolder.externalConnectionTV.setVisibility(View.VISIBLE);
                    }
                }

                // The panel toggle runs before the listener is told, so the bar is already
                // animating when the screen reacts. NEW_ACTIVITY shows the add bar and
                // NEW_ACTIVITY_2 brings back the options bar.
                detailViewHolder.setOnClickListener(new LeadDetailViewHolder.OnClickListener() {
                    @Override
                    public void onClick(int position, ClickedOn clickedOn) {
                        if (hasAddActivityPermission) {
                            if (clickedOn == ClickedOn.NEW_ACTIVITY) {
                                hideNewActivityView(detailViewHolder);
                            } else if (clickedOn == ClickedOn.NEW_ACTIVITY_2) {
                                hideNewActivity2View(detailViewHolder);
                            }
                        }
                        if (listener != null) {
                            listener.onDetailClick(LeadDetailAdapter.this, position, clickedOn);
                        }
                    }
                });

            } else {
                // Without lead detail, the whole summary row is hidden.
                detailViewHolder.rootLinearLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof DetailActivityViewHolder) {
            DetailActivityViewHolder activityViewHolder = (DetailActivityViewHolder) holder;
            // Three states: a null list shows the progress bar, a non-empty list shows the task
            // list, and an empty list shows the no-task text.
            if (activities == null) {
                activityViewHolder.progressBar.setVisibility(View.VISIBLE);
                activityViewHolder.taskRecyclerView.setVisibility(View.GONE);
                activityViewHolder.noTaskTextView.setVisibility(View.GONE);
            } else if (activities.size() > 0) {
                activityViewHolder.progressBar.setVisibility(View.GONE);
                activityViewHolder.taskRecyclerView.setVisibility(View.VISIBLE);
                activityViewHolder.noTaskTextView.setVisibility(View.GONE);
                // The inner adapter gets the list and is then told to redraw. Its clicks come back
                // with the inner position and ACTIVITIES, which getActivity resolves.
                activityViewHolder.adapter.replaceAll(activities);
                activityViewHolder.adapter.notifyDataSetChanged();
                activityViewHolder.adapter.setOnActivityClickListener(new ActivityAdapter.OnActivityClickListener() {
                    @Override
                    public void onActivityClick(ActivityAdapter activityAdapter, int position) {
                        if (listener != null) {
                            listener.onDetailClick(LeadDetailAdapter.this, position, ClickedOn.ACTIVITIES);
                        }
                    }
                });
            } else {
                activityViewHolder.progressBar.setVisibility(View.GONE);
                activityViewHolder.taskRecyclerView.setVisibility(View.GONE);
                activityViewHolder.noTaskTextView.setVisibility(View.VISIBLE);
            }
            // The row-level listener is set in all three states, so clicks on the row's own
            // controls work even while the list is loading.
            activityViewHolder.setOnClickListener(new DetailActivityViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(LeadDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof DetailDocumentHolder) {
            DetailDocumentHolder documentHolder = (DetailDocumentHolder) holder;
            // Null means still loading, so only the progress bar is visible and both the count and
            // the View all link stay hidden.
            if (documents == null) {
                documentHolder.textViewAll.setVisibility(View.GONE);
                documentHolder.noDocumentTextView.setVisibility(View.GONE);
                documentHolder.documentRecyclerView.setVisibility(View.GONE);
                documentHolder.progressBar.setVisibility(View.VISIBLE);
                documentHolder.documentCountTextView.setVisibility(View.GONE);
            } else if (documents.size() > 0) {
                // View all appears only for more than two items. Three documents show it with a
                // count of 3, while two documents hide it but still show a count of 2.
                if (documents.size() > 2) {
                    documentHolder.textViewAll.setVisibility(View.VISIBLE);
                } else {
                    documentHolder.textViewAll.setVisibility(View.GONE);
                }
                documentHolder.documentCountTextView.setVisibility(View.VISIBLE);
                documentHolder.documentCountTextView.setText(String.valueOf(documents.size()));
                documentHolder.noDocumentTextView.setVisibility(View.GONE);
                documentHolder.documentRecyclerView.setVisibility(View.VISIBLE);
                documentHolder.progressBar.setVisibility(View.GONE);
                documentHolder.adapter.replaceAll(documents);
                // Reports DOCUMENTS with the index inside the document list, for getDocument.
                documentHolder.adapter.setOnItemClickListener(new DocumentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, DocumentAdapter documentAdapter, int position) {
                        if (listener != null) {
                            listener.onDetailClick(LeadDetailAdapter.this, position, ClickedOn.DOCUMENTS);
                        }
                    }
                });
            } else {
                documentHolder.textViewAll.setVisibility(View.GONE);
                documentHolder.noDocumentTextView.setVisibility(View.VISIBLE);
                documentHolder.documentRecyclerView.setVisibility(View.GONE);
                documentHolder.progressBar.setVisibility(View.GONE);
                documentHolder.documentCountTextView.setVisibility(View.GONE);
            }
            // Set in every state, as for the activities row, so the row's own controls forward
            // their ClickedOn value.
            documentHolder.setOnClickListener(new DetailDocumentHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(LeadDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof DetailCampaignHolder) {
            DetailCampaignHolder campaignHolder = (DetailCampaignHolder) holder;
            if (campaigns == null) {
                // Campaigns is not loaded. Show progress bar
                campaignHolder.textViewAll.setVisibility(View.GONE);
                campaignHolder.layout.setVisibility(View.GONE);
                campaignHolder.noCampaignsTextView.setVisibility(View.GONE);
                campaignHolder.campaignCountTextView.setVisibility(View.GONE);
                campaignHolder.progressBar.setVisibility(View.VISIBLE);

            } else if (campaigns.size() > 0) {
                // Campaigns are loaded. Show the campaign list.
                if (campaigns.size() > 2) {
                    campaignHolder.textViewAll.setVisibility(View.VISIBLE);
                } else {
                    campaignHolder.textViewAll.setVisibility(View.GONE);
                }
                // The count shows the full list size, so four campaigns show 4 along with the View
                // all link.
                campaignHolder.campaignCountTextView.setText(String.valueOf(campaigns.size()));
                campaignHolder.campaignCountTextView.setVisibility(View.VISIBLE);
                campaignHolder.layout.setVisibility(View.VISIBLE);
                campaignHolder.noCampaignsTextView.setVisibility(View.GONE);
                campaignHolder.progressBar.setVisibility(View.GONE);
                campaignHolder.adapter.replaceAll(campaigns);
                // Reports CAMPAIGNS with the index inside the campaign list, for getCampaign.
                campaignHolder.adapter.setOnItemClickListener(new CampaignAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (listener != null) {
                            listener.onDetailClick(LeadDetailAdapter.this, position, ClickedOn.CAMPAIGNS);
                        }
                    }
                });
            } else {
                // Campaigns are loaded and campaign list is empty.
                campaignHolder.textViewAll.setVisibility(View.GONE);
                campaignHolder.layout.setVisibility(View.GONE);
                campaignHolder.noCampaignsTextView.setVisibility(View.VISIBLE);
                campaignHolder.campaignCountTextView.setVisibility(View.GONE);
                campaignHolder.progressBar.setVisibility(View.GONE);

            }

            campaignHolder.setOnClickListener(new DetailCampaignHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(LeadDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof LeadDetailSuggestionHolder) {
            // The suggestion row binds no data here, only listeners. Its item clicks report
            // SUGGESTIONS with the inner position.
            LeadDetailSuggestionHolder suggestionHolder = (LeadDetailSuggestionHolder) holder;
            suggestionHolder.adapter.setOnSuggestionClickListener(new SuggestionAdapter.OnSuggestionClickListener() {
                @Override
                public void onSuggestionClick(SuggestionAdapter adapter, int position) {
                    if (listener != null) {
                        listener.onDetailClick(LeadDetailAdapter.this, position, ClickedOn.SUGGESTIONS);
                    }
                }
            });
            // Set on click listener to suggestion
            suggestionHolder.setOnClickListener(new LeadDetailSuggestionHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(LeadDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof SocialViewHolder) {
            final SocialViewHolder socialViewHolder = (SocialViewHolder) holder;
            // Reads leadDetail without the null check used by the summary row, so this row needs
            // the detail to be set. Each network whose LeadUtils value comes back null has its
            // icon hidden.
            LeadModel lead = leadDetail.getLead();
            if (LeadUtils.skype(lead, null) == null) {
                socialViewHolder.skypeImageView.setVisibility(View.GONE);
            }
            if (LeadUtils.twitter(lead, null) == null) {
                socialViewHolder.twitterImageView.setVisibility(View.GONE);
            }
            if (LeadUtils.linkedIn(lead, null) == null) {
                socialViewHolder.linkedInImageView.setVisibility(View.GONE);
            }
            if (LeadUtils.googlePlus(lead, null) == null) {
                socialViewHolder.googlePlusImageView.setVisibility(View.GONE);
            }
            socialViewHolder.setOnClickListener(new SocialViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (listener != null) {
                        listener.onDetailClick(LeadDetailAdapter.this, position, clickedOn);
                    }
                }
            });
        } else if (holder instanceof DeleteViewHolder) {
            DeleteViewHolder deleteViewHolder = (DeleteViewHolder) holder;
            // The button text comes from label_delete_lead. A click reports DELETE with the
            // position the holder passes.
            deleteViewHolder.buttonView.setText(context.getString(R.string.label_delete_lead));
            deleteViewHolder.setOnClickListener(new DeleteViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onDetailClick(LeadDetailAdapter.this, position, ClickedOn.DELETE);
                    }
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DETAIL_CREATED:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_lead_details, parent, false);
                // Stored in the field so getHolder can return it. The local named holder declared
                // in the next case is a separate variable and does not change this field.
                holder = new LeadDetailViewHolder(itemView);
                if (listener != null) {
                    listener.onCreated(DETAIL_CREATED);
                }
                return holder;
            case ACTIVITIES_CREATED:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_activity, parent, false);
                DetailActivityViewHolder holder = new DetailActivityViewHolder(itemView);
                if (listener != null) {
                    listener.onCreated(ACTIVITIES_CREATED);
                }
                return holder;
            case DOCUMENTS_CREATED:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_document, parent, false);
                DetailDocumentHolder documentHolder = new DetailDocumentHolder(itemView);
                if (listener != null) {
                    listener.onCreated(DOCUMENTS_CREATED);
                }
                return documentHolder;
            case CAMPAIGNS_CREATED:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_campaign, parent, false);
                DetailCampaignHolder campaignHolder = new DetailCampaignHolder(itemView);
                if (listener != null) {
                    listener.onCreated(CAMPAIGNS_CREATED);
                }
                return campaignHolder;
            case SOCIAL_CREATED:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_social, parent, false);
                return new SocialViewHolder(itemView);
            case DELETE_CREATED:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_detail_delete, parent, false);
                return new DeleteViewHolder(itemView);
            case SUGGESTION_CREATED:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_lead_detail_suggestion, parent, false);
                LeadDetailSuggestionHolder suggestionHolder = new LeadDetailSuggestionHolder(itemView);
                if (listener != null) {
                    listener.onCreated(SUGGESTION_CREATED);
                }
                return suggestionHolder;
            default:
                return null;
        }
    }

    /**
     * After the first call the same list instance is kept and only its contents are swapped.
     * Creating the list moves the section from loading to loaded, even when the input is empty. No
     * notify call is made, so the row changes only on its next bind. The argument must be
     * non-null, because addAll throws on null.
     */
    public void replaceActivities(ArrayList<ActivityModel> newActivities) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.clear();
        activities.addAll(newActivities);
    }

    /**
     * Same contract as replaceActivities: the list is created once, its contents are swapped, a
     * non-null argument is required, and nothing is notified.
     */
    public void replaceCampaigns(ArrayList<CampaignModel> newCampaigns) {
        if (campaigns == null) {
            campaigns = new ArrayList<>();
        }
        campaigns.clear();
        campaigns.addAll(newCampaigns);
    }

    /**
     * Same contract as replaceActivities: the list is created once, its contents are swapped, a
     * non-null argument is required, and nothing is notified.
     */
    public void replaceDocuments(ArrayList<DocumentModel> newDocuments) {
        if (documents == null) {
            documents = new ArrayList<>();
        }
        documents.clear();
        documents.addAll(newDocuments);
    }

    /**
     * onCreated calls are made only if this is set before the holders are built. Click handlers
     * read the field when the click happens, so a listener set later still receives clicks.
     */
    public void setListener(OnDetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the new value as the default of the lead's rating, then notifyDataSetChanged rebinds
     * every row so the summary shows it through LeadUtils. The lead and its rating must be
     * non-null.
     */
    public void updateRating(String ratingValue) {
        leadDetail.getLead().getRating().setDefaultValue(ratingValue);
        notifyDataSetChanged();
    }

    /**
     * Same flow as updateRating, for the lead status shown in the summary row.
     */
    public void updateStatus(String statusValue) {
        leadDetail.getLead().getLeadStatus().setDefaultValue(statusValue);
        notifyDataSetChanged();
    }

    /**
     * onCreated receives a section id. onDetailClick receives the position inside that section and
     * a ClickedOn tag naming the list or control that was hit, and the adapter's getters turn that
     * position back into a model.
     */
    public interface OnDetailClickListener {
        void onCreated(int viewType);

        void onDetailClick(LeadDetailAdapter adapter, int position, ClickedOn clickedOn);

    }
}
