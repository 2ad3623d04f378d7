/*
 * Feeds a RecyclerView that shows one opportunity as nine fixed rows: a summary card, then
 * sections for activities, documents, contacts, products, orders, competitors and related
 * opportunities, and last a delete button. Each row's position doubles as its view type.
 * onCreateViewHolder inflates that row's layout and reports it through onCreated, and
 * onBindViewHolder picks its branch from the holder's class. Section lists start null, which shows
 * a spinner; the replace methods fill them, after which the caller must notify the adapter so the
 * sections rebind. Clicks from every row go to one OnDetailClickListener with a ClickedOn tag, and
 * the listener reads the clicked item back through the get methods that take a position.
 */
package com.beldalix.salezshark.features.opportunity.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.ActivityAdapter;
import com.beldalix.salezshark.features.activity.adapter.viewholder.DetailActivityViewHolder;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.opportunity.adapter.viewholder.CompetitorViewHolder;
import com.beldalix.salezshark.features.opportunity.adapter.viewholder.MoreOpportunityViewHolder;
import com.beldalix.salezshark.features.opportunity.adapter.viewholder.OpportunityDetailViewHolder;
import com.beldalix.salezshark.features.opportunity.model.OpportunityDetailModel;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.opportunity.model.StageModel;
import com.beldalix.salezshark.features.shared.adapter.AssociatedContactAdapter;
import com.beldalix.salezshark.features.shared.adapter.DocumentAdapter;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.adapter.OrderAdapter;
import com.beldalix.salezshark.features.shared.adapter.ProductAdapter;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DeleteViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailContactViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailDocumentHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.OrderViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.ProductViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.SocialViewHolder;
import com.beldalix.salezshark.features.shared.models.CompetitorModel;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.models.ImageModel;
import com.beldalix.salezshark.features.shared.models.OrderModel;
import com.beldalix.salezshark.features.shared.models.ProductModel;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.OpportunityUtils;
import com.beldalix.salezshark.utils.AnimUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * With the "m" prefix, Lombok strips the leading m from generated accessor names. The annotated
 * fields therefore surface as setListener, getContacts, getProducts, getOrders,
 * getMoreOpportunities and getOpportunityDetail.
 */
@Accessors(prefix = "m")
public class OpportunityDetailAdapter extends BaseRecyclerViewAdapter{

    /**
     * The nine constants 0 to 8 are at once row positions and view types, so their order is the
     * on-screen order of the sections. OPPORTUNITY_CREATED and DELETE_CREATED are private, but
     * onCreated still passes the value 0 to the listener when the summary holder is created.
     */
    private static final int OPPORTUNITY_CREATED = 0;
    public static final int ACTIVITIES_CREATED = 1;
    public static final int DOCUMENTS_CREATED = 2;
    public static final int CONTACTS_CREATED = 3;
    public static final int PRODUCTS_CREATED = 4;
    public static final int ORDERS_CREATED = 5;
    public static final int COMPETITORS_CREATED = 6;
    public static final int MORE_OPPORTUNITIES_CREATED = 7;
    private static final int DELETE_CREATED = 8;

    /**
     * One row per constant from 0 to 8. A new section needs a new constant, a case in both
     * switches and a higher count, or the row is never requested.
     */
    private static final int count = 9;
    /**
     * The single receiver of both creation events and clicks. Every call to it is made from UI
     * callbacks after construction, so it can be set any time before the first layout.
     */
    private @Setter OnDetailClickListener mListener;

    /**
     * Used to inflate every row, to read string resources, to load images and to build the timed
     * animations.
     */
    private Context mContext;
    /**
     * For each section list, null means "not loaded yet" and makes the section show its progress
     * bar. An empty list means "loaded, nothing there", and a non-empty list shows the items with
     * a count.
     */
    private ArrayList<ActivityModel> mActivities;
    private ArrayList<DocumentModel> mDocuments;
    /**
     * The Lombok getter returns this live list, not a copy. Changes made through it affect what
     * the next bind shows.
     */
    private @Getter ArrayList<ContactModel> mContacts;
    private @Getter ArrayList<ProductModel> mProducts;
    private @Getter ArrayList<OrderModel> mOrders;
    private ArrayList<CompetitorModel> mCompetitors;
    private @Getter ArrayList<OpportunityModel> mMoreOpportunities;
    /**
     * Supplies the summary card, the stage names used by getPotentialStage, and the connection
     * lists read by getInternalConnection and getExternalConnection. If it is null, the summary
     * row is hidden on bind.
     */
    private @Getter OpportunityDetailModel mOpportunityDetail;
    /**
     * Records which panel of the summary card is open, either the options panel or the
     * add-activity panel. Bind reads it so a rebind, such as after updatePotentialStage, keeps the
     * panel the user left open.
     */
    private boolean mShowAddActivity;
    /**
     * Fixed at construction. It gates only the local panel toggle in the summary card's click
     * handler; the click itself is still forwarded to the listener.
     */
    private boolean mHasAddActivityPermission;


    /**
     * All section lists stay null here. Every section therefore starts with its spinner until the
     * matching replace method runs and the adapter is notified.
     */
    public OpportunityDetailAdapter(Context context, OpportunityDetailModel opportunityDetail,
                                    boolean hasAddActivityPermission){
        this.mContext = context;
        this.mOpportunityDetail = opportunityDetail;
        this.mHasAddActivityPermission = hasAddActivityPermission;
    }

    /**
     * Always nine rows, whatever data is loaded. Empty sections still take up their row and show
     * their "no items" text instead of disappearing.
     */
    @Override
    public int getItemCount(){
        return count;
    }

    /**
     * Position maps one to one onto a view type, so each section gets its own holder class and
     * layout. Any position outside 0 to 8 falls into the default branch and is treated as the
     * summary card.
     */
    @Override
    public int getItemViewType(int position){
        switch(position){
            default:
            case OPPORTUNITY_CREATED: return OPPORTUNITY_CREATED;
            case ACTIVITIES_CREATED: return ACTIVITIES_CREATED;
            case DOCUMENTS_CREATED: return DOCUMENTS_CREATED;
            case CONTACTS_CREATED: return CONTACTS_CREATED;
            case PRODUCTS_CREATED: return PRODUCTS_CREATED;
            case ORDERS_CREATED: return ORDERS_CREATED;
            case COMPETITORS_CREATED: return COMPETITORS_CREATED;
            case MORE_OPPORTUNITIES_CREATED: return MORE_OPPORTUNITIES_CREATED;
            case DELETE_CREATED: return DELETE_CREATED;
        }
    }

    /**
     * The second argument is the view type from getItemViewType. onCreated fires
     * each time a section holder is created, not on each bind, and never for the delete row. The
     * null from the default branch is reached only if a type outside 0..8 is ever produced.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType){
        switch(viewType){
            case OPPORTUNITY_CREATED:
                View view =  LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.item_opportunity_details, viewgroup, false);
                BaseViewHolder holder = new OpportunityDetailViewHolder(view);
                if (mListener != null) mListener.onCreated(OPPORTUNITY_CREATED);
                return holder;
            case ACTIVITIES_CREATED:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_activity, viewgroup, false);
                DetailActivityViewHolder detailActivityViewHolder = new DetailActivityViewHolder(view);
                if (mListener != null) mListener.onCreated(ACTIVITIES_CREATED);
                return detailActivityViewHolder;
            case DOCUMENTS_CREATED:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_document, viewgroup, false);
                DetailDocumentHolder detailDocumentHolder = new DetailDocumentHolder(view);
                if (mListener != null) mListener.onCreated(DOCUMENTS_CREATED);
                return detailDocumentHolder;
            case CONTACTS_CREATED:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_contact, viewgroup, false);
                DetailContactViewHolder detailContactViewHolder = new DetailContactViewHolder(view);
                if (mListener != null) mListener.onCreated(CONTACTS_CREATED);
                return detailContactViewHolder;
            case PRODUCTS_CREATED:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_product, viewgroup, false);
                holder = new ProductViewHolder(view);
                if (mListener != null) mListener.onCreated(PRODUCTS_CREATED);
                return holder;
            case ORDERS_CREATED:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_order, viewgroup, false);
                holder = new OrderViewHolder(view);
                if (mListener != null) mListener.onCreated(ORDERS_CREATED);
                return holder;
            case COMPETITORS_CREATED:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_competitor, viewgroup, false);
                holder = new CompetitorViewHolder(view);
                if (mListener != null) mListener.onCreated(COMPETITORS_CREATED);
                return holder;
            case MORE_OPPORTUNITIES_CREATED:
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_more_opportunities, viewgroup, false);
                holder = new MoreOpportunityViewHolder(view);
                if (mListener != null) mListener.onCreated(MORE_OPPORTUNITIES_CREATED);
                return holder;
            case DELETE_CREATED:
                return new DeleteViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.item_detail_delete, viewgroup, false));
            default:
                return null;
        }
    }

    /**
     * The branch is chosen from the holder's runtime class, not from the position, so each holder
     * type carries exactly one section. Every branch reinstalls its click listeners on each bind,
     * and each listener forwards to mListener with this adapter so the receiver can call the get
     * methods.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position){
        if(holder instanceof OpportunityDetailViewHolder){
            final OpportunityDetailViewHolder opportunityDetailHolder = (OpportunityDetailViewHolder) holder;

           // A null detail model collapses the whole summary layout instead of binding fields, so
           // no getter on the model is touched.
           if(mOpportunityDetail != null) {
               OpportunityModel opportunityModel = mOpportunityDetail.getOpportunity();

               // True means the options panel was opened last. The add-activity layout is hidden
               // and the options shown, mirroring what hideNewActivityView left on screen.
               if(mShowAddActivity){
                   opportunityDetailHolder.addActivityLinearLayout.setVisibility(View.GONE);
                   opportunityDetailHolder.optionsLinearLayout.setVisibility(View.VISIBLE);
               }else {
                   opportunityDetailHolder.addActivityLinearLayout.setVisibility(View.VISIBLE);
                   opportunityDetailHolder.optionsLinearLayout.setVisibility(View.GONE);
               }

               // Read once per bind and used as the fallback text for every field. It is also the
               // marker the probability step compares against before appending a percent sign.
               String stringNA = mContext.getString(R.string.label_na);

               // Fill fields
               opportunityDetailHolder.rootLinearLayout.setVisibility(View.VISIBLE);
               // The three-argument form of OpportunityUtils.get is given the "N/A" label as its
               // last argument. The two-argument form used for amount and expected revenue is
               // instead checked for null here.
               opportunityDetailHolder.accountTextView.setText(OpportunityUtils.get(opportunityModel, opportunityModel.getAccountName(), stringNA));
               opportunityDetailHolder.closingDateTextView.setText(OpportunityUtils.get(opportunityModel, opportunityModel.getClosingDate(), stringNA));

               // Amount
               String amount = OpportunityUtils.get(opportunityModel, opportunityModel.getAmount());
               // A null amount shows "N/A". Otherwise the currency symbol from the amount field is
               // prefixed. Text that isScientificNotation flags is first rewritten by
               // convertToLong, so a value stored in exponent form is not shown in that form.
               if (amount != null) {
                   if (StringUtils.isScientificNotation(amount)) {
                       amount = StringUtils.convertToLong(amount);
                       opportunityDetailHolder.amountTextView.setText(opportunityModel.getAmount().getSymbol() + "" + amount);
                   } else
                       opportunityDetailHolder.amountTextView.setText(opportunityModel.getAmount().getSymbol() + "" + amount);
               }
               else opportunityDetailHolder.amountTextView.setText(stringNA);

               // Avatar
               TextDrawable placeholder = OpportunityUtils.generateTextDrawableRectangle(mOpportunityDetail.getOpportunity(), 140, 140);
               // The 140 by 140 text drawable built from the opportunity is passed as the
               // placeholder for the opportunity image in the avatar view.
               ImageLoaderUtils.loadImage(mContext, OpportunityUtils.image(mOpportunityDetail.getOpportunity()), opportunityDetailHolder.avatarImageView, placeholder);

               // Probability
               String probability = OpportunityUtils.get(opportunityModel, opportunityModel.getProbability(), stringNA);
               // A percent sign is added only to a real value. For example, "60" becomes "60%",
               // while an empty string or the "N/A" fallback is shown as it is.
               if (!TextUtils.isEmpty(probability) && !probability.equals(stringNA)) probability += "%";
               opportunityDetailHolder.probabilityTextView.setText(probability);

               // Stage
               opportunityDetailHolder.stageTextView.setText(getPotentialStage(OpportunityUtils.get(opportunityModel, opportunityModel.getPotentialStage(), "")));

               // Expected revenue
               String expectedRevenue = OpportunityUtils.get(opportunityModel, opportunityModel.getExpectedRevenue());
               // Same steps as the amount, but the currency symbol is still taken from the amount
               // field. Expected revenue therefore shows in the opportunity's amount currency.
               if (expectedRevenue != null) {
                   if (StringUtils.isScientificNotation(expectedRevenue)) {
                       expectedRevenue = StringUtils.convertToLong(expectedRevenue);
                       opportunityDetailHolder.expectedRevenueTextView.setText(opportunityModel.getAmount().getSymbol() + "" + expectedRevenue);
                   } else
                       opportunityDetailHolder.expectedRevenueTextView.setText(opportunityModel.getAmount().getSymbol() + "" + expectedRevenue);
               }
               else opportunityDetailHolder.expectedRevenueTextView.setText(stringNA);

               // Created date
               opportunityDetailHolder.dateCreatedTextView.setText(OpportunityUtils.get(opportunityModel, opportunityModel.getCreatedDate(), stringNA));

               // First activity
               if (!TextUtils.isEmpty(mOpportunityDetail.getFirstActivity()))
                   opportunityDetailHolder.firstActivityTextView.setText(mOpportunityDetail.getFirstActivity());
               else opportunityDetailHolder.firstActivityTextView.setText(stringNA);

               // Last activity
               opportunityDetailHolder.lastActivityTextView.setText(!TextUtils.isEmpty(mOpportunityDetail.getLastActivity()) ?
                       mOpportunityDetail.getLastActivity() : stringNA);

               // Owner
               if (mOpportunityDetail.getOwner() != null) {
                   // With a name, the name is set and a 32 by 32 text drawable made from it is the
                   // placeholder for the owner's picture. Without a name, the name view is not set
                   // and a generic user drawable is the placeholder. A null owner leaves both
                   // owner views as they were.
                   if (!TextUtils.isEmpty(mOpportunityDetail.getOwner().getName())) {
                       opportunityDetailHolder.ownerTextView.setText(mOpportunityDetail.getOwner().getName());
                       TextDrawable ownerPlaceHolder = CommonUtils.generateTextDrawable(mOpportunityDetail.getOwner().getName(), 32, 32);
                       ImageLoaderUtils.loadImage(mContext, mOpportunityDetail.getOwner().getPictureUrl(), opportunityDetailHolder.ownerAvatarImageView, ownerPlaceHolder);
                   } else
                       ImageLoaderUtils.loadImage(mContext, mOpportunityDetail.getOwner().getPictureUrl(), opportunityDetailHolder.ownerAvatarImageView, R.drawable.ic_user_place_holder);
               }

               // Internal connection
               if(mOpportunityDetail.getInternalConnection() != null) {
                   // A null connection list leaves the list and its "none" text untouched. Only a
                   // non-null list chooses between showing the avatars and showing the "none"
                   // text.
                   if (mOpportunityDetail.getInternalConnection().size() > 0) {
                       opportunityDetailHolder.internalConnectionRV.setVisibility(View.VISIBLE);
                       opportunityDetailHolder.noInternalConnectionTV.setVisibility(View.GONE);
                       // The users are converted to image models in order. An avatar's position in
                       // the inner adapter is the same index that getInternalConnection(position)
                       // later reads.
                       opportunityDetailHolder.internalAdapter.replaceAll(convertToImageModel(mOpportunityDetail.getInternalConnection()));
                       opportunityDetailHolder.internalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
                           @Override
                           public void onImageClick(ImageAdapter adapter, int position) {
                               // The position reported is the avatar's index in the internal
                               // connection list, tagged INTERNAL_RELATION so the receiver knows
                               // which list to index.
                               if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, ClickedOn.INTERNAL_RELATION);
                           }
                       });
                   } else {
                       opportunityDetailHolder.internalConnectionRV.setVisibility(View.GONE);
                       opportunityDetailHolder.noInternalConnectionTV.setVisibility(View.VISIBLE);
                   }
               }

               // External connection
               if(mOpportunityDetail.getExternalConnection() != null) {
                   if (mOpportunityDetail.getExternalConnection().size() > 0) {
                       opportunityDetailHolder.externalConnectionRV.setVisibility(View.VISIBLE);
                       opportunityDetailHolder.noExternalConnectionTV.setVisibility(View.GONE);
                       // External avatars are converted the same way, keeping list order so
                       // getExternalConnection(position) matches the clicked avatar.
                       opportunityDetailHolder.externalAdapter.replaceAll(convertToImageModel(mOpportunityDetail.getExternalConnection()));
                       opportunityDetailHolder.setOnClickListener(new OpportunityDetailViewHolder.OnClickListener() {
                           @Override
                           public void onClick(int position, ClickedOn clickedOn) {
                               mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                           }
                       });
                       opportunityDetailHolder.externalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
                           @Override
                           public void onImageClick(ImageAdapter adapter, int position) {
                               // Tagged EXTERNAL_RELATION, with the index into the external
                               // connection list.
                               if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, ClickedOn.EXTERNAL_RELATION);
                           }
                       });
                   } else {
                       opportunityDetailHolder.externalConnectionRV.setVisibility(View.GONE);
                       opportunityDetailHolder.noExternalConnectionTV.setVisibility(View.VISIBLE);
                   }
               }

               // The card's own click handler. With permission, NEW_ACTIVITY opens the options
               // panel and NEW_ACTIVITY_2 closes it again before the click goes on, so the
               // receiver sees the tag after the panel state has changed.
               opportunityDetailHolder.setOnClickListener(new OpportunityDetailViewHolder.OnClickListener() {
                   @Override
                   public void onClick(int position, ClickedOn clickedOn) {
                       if(mHasAddActivityPermission) {
                           if(clickedOn == ClickedOn.NEW_ACTIVITY) hideNewActivityView(opportunityDetailHolder);
                           else if(clickedOn == ClickedOn.NEW_ACTIVITY_2) hideNewActivity2View(opportunityDetailHolder);
                       }

                       if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                   }
               });
           }else{
               // Only the root layout is hidden, so the row stays in the list but shows nothing
               // until a detail model exists.
               opportunityDetailHolder.rootLinearLayout.setVisibility(View.GONE);
           }

        }else if(holder instanceof DetailActivityViewHolder){
            DetailActivityViewHolder detailActivityHolder = (DetailActivityViewHolder) holder;
            // Activities have three states: null shows only the spinner, empty shows only the "no
            // tasks" text, and a non-empty list shows the inner list.
            if(mActivities == null){
                detailActivityHolder.progressBar.setVisibility(View.VISIBLE);
                detailActivityHolder.taskRecyclerView.setVisibility(View.GONE);
                detailActivityHolder.noTaskTextView.setVisibility(View.GONE);
            }else{
                if(mActivities.size() > 0){
                    detailActivityHolder.progressBar.setVisibility(View.GONE);
                    detailActivityHolder.taskRecyclerView.setVisibility(View.VISIBLE);
                    detailActivityHolder.noTaskTextView.setVisibility(View.GONE);

                    // The inner adapter is filled and then refreshed explicitly, so the nested
                    // list redraws even when the outer row is only being rebound.
                    detailActivityHolder.adapter.replaceAll(mActivities);
                    detailActivityHolder.adapter.notifyDataSetChanged();

                    detailActivityHolder.adapter
                            .setOnActivityClickListener(new ActivityAdapter.OnActivityClickListener() {
                                @Override
                                public void onActivityClick(ActivityAdapter adapter, int position) {
                                    // Position is the index within mActivities, so
                                    // getActivity(position) returns the clicked item.
                                    if(mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, ClickedOn.ACTIVITIES);
                                }
                            });
                }else{
                    detailActivityHolder.progressBar.setVisibility(View.GONE);
                    detailActivityHolder.taskRecyclerView.setVisibility(View.GONE);
                    detailActivityHolder.noTaskTextView.setVisibility(View.VISIBLE);
                }
            }

            // Header-level clicks inside the activity section, such as its own buttons, pass
            // through with whatever tag the holder supplies.
            detailActivityHolder.setOnClickListener(new DetailActivityViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if(mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });
        }else if(holder instanceof DetailDocumentHolder){
            DetailDocumentHolder detailDocumentHolder = (DetailDocumentHolder) holder;
            // While documents are loading, everything but the spinner is hidden, including the
            // count and "view all" link.
            if(mDocuments == null){
                detailDocumentHolder.textViewAll.setVisibility(View.GONE);
                detailDocumentHolder.noDocumentTextView.setVisibility(View.GONE);
                detailDocumentHolder.documentRecyclerView.setVisibility(View.GONE);
                detailDocumentHolder.documentCountTextView.setVisibility(View.GONE);
                detailDocumentHolder.progressBar.setVisibility(View.VISIBLE);
            }else {
                if (mDocuments.size() > 0) {
                    // "View all" appears only beyond two documents. For example, three documents
                    // show the link and a count of "3", while two documents show the count but no
                    // link.
                    if (mDocuments.size() > 2)
                        detailDocumentHolder.textViewAll.setVisibility(View.VISIBLE);
                    else detailDocumentHolder.textViewAll.setVisibility(View.GONE);
                    detailDocumentHolder.documentCountTextView.setVisibility(View.VISIBLE);
                    detailDocumentHolder.documentCountTextView
                            .setText(String.valueOf(mDocuments.size()));
                    detailDocumentHolder.noDocumentTextView.setVisibility(View.GONE);
                    detailDocumentHolder.documentRecyclerView.setVisibility(View.VISIBLE);
                    detailDocumentHolder.progressBar.setVisibility(View.GONE);

                    detailDocumentHolder.adapter.replaceAll(mDocuments);

                    detailDocumentHolder.adapter
                            .setOnItemClickListener(new DocumentAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, DocumentAdapter adapter, int position) {
                                    // Position indexes mDocuments, so getDocument(position)
                                    // resolves the tapped document.
                                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, ClickedOn.DOCUMENT);
                                }
                            });
                } else {
                    detailDocumentHolder.textViewAll.setVisibility(View.GONE);
                    detailDocumentHolder.noDocumentTextView.setVisibility(View.VISIBLE);
                    detailDocumentHolder.documentCountTextView.setVisibility(View.GONE);
                    detailDocumentHolder.documentRecyclerView.setVisibility(View.GONE);
                    detailDocumentHolder.progressBar.setVisibility(View.GONE);
                }
            }

            detailDocumentHolder.setOnClickListener(new DetailDocumentHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });

        }else if(holder instanceof DetailContactViewHolder){
            DetailContactViewHolder detailContactHolder = (DetailContactViewHolder) holder;
            // Contacts follow the same three states as documents. Unlike the other sections, the
            // "new contact" action is hidden while loading but visible both when the list is empty
            // and when it has entries, so a first contact can be added.
            if(mContacts == null){
                detailContactHolder.viewAllImageView.setVisibility(View.GONE);
                detailContactHolder.noContactTextView.setVisibility(View.GONE);
                detailContactHolder.countTextView.setVisibility(View.GONE);
                detailContactHolder.contactRecyclerView.setVisibility(View.GONE);
                detailContactHolder.newContactTextView.setVisibility(View.GONE);
                detailContactHolder.progressBar.setVisibility(View.VISIBLE);
            }else {
                if (mContacts.size() > 0) {
                    // Same threshold: the "view all" icon shows only when more than two contacts
                    // exist.
                    if (mContacts.size() > 2)
                        detailContactHolder.viewAllImageView.setVisibility(View.VISIBLE);
                    else detailContactHolder.viewAllImageView.setVisibility(View.GONE);
                    detailContactHolder.newContactTextView.setVisibility(View.VISIBLE);
                    detailContactHolder.countTextView.setVisibility(View.VISIBLE);
                    detailContactHolder.countTextView
                            .setText(String.valueOf(mContacts.size()));
                    detailContactHolder.noContactTextView.setVisibility(View.GONE);
                    detailContactHolder.contactRecyclerView.setVisibility(View.VISIBLE);
                    detailContactHolder.progressBar.setVisibility(View.GONE);

                    // Like activities, the inner contact adapter is refreshed explicitly after its
                    // data is replaced.
                    detailContactHolder.adapter.replaceAll(mContacts);
                    detailContactHolder.adapter.notifyDataSetChanged();

                    detailContactHolder.adapter
                            .setOnItemClickListener(new AssociatedContactAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(AssociatedContactAdapter adapter, int position) {
                                    // Position indexes mContacts, which getContact(position) and
                                    // the Lombok getContacts both expose.
                                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this,
                                            position, ClickedOn.CONTACTS);
                                }
                            });
                } else {
                    detailContactHolder.viewAllImageView.setVisibility(View.GONE);
                    detailContactHolder.noContactTextView.setVisibility(View.VISIBLE);
                    detailContactHolder.countTextView.setVisibility(View.GONE);
                    detailContactHolder.newContactTextView.setVisibility(View.VISIBLE);
                    detailContactHolder.contactRecyclerView.setVisibility(View.GONE);
                    detailContactHolder.progressBar.setVisibility(View.GONE);
                }
            }

            detailContactHolder.setOnClickListener(new DetailContactViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });

        }else if(holder instanceof ProductViewHolder){
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            // Products use the loading, empty and filled pattern, with "view all" above two items
            // and the count set from the list size.
            if(mProducts == null){
                productHolder.textViewAll.setVisibility(View.GONE);
                productHolder.noProductTextView.setVisibility(View.GONE);
                productHolder.productRecyclerView.setVisibility(View.GONE);
                productHolder.productCountTextView.setVisibility(View.GONE);
                productHolder.progressBar.setVisibility(View.VISIBLE);
            }else {
                if (mProducts.size() > 0) {
                    if (mProducts.size() > 2)
                        productHolder.textViewAll.setVisibility(View.VISIBLE);
                    else productHolder.textViewAll.setVisibility(View.GONE);
                    productHolder.noProductTextView.setVisibility(View.GONE);
                    productHolder.productRecyclerView.setVisibility(View.VISIBLE);
                    productHolder.productCountTextView.setVisibility(View.VISIBLE);
                    productHolder.productCountTextView
                            .setText(String.valueOf(mProducts.size()));
                    productHolder.progressBar.setVisibility(View.GONE);

                    productHolder.adapter.replaceAll(mProducts);

                    productHolder.adapter
                            .setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ProductAdapter adapter, int position) {
                                    // Position indexes mProducts, readable through getProducts.
                                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this,
                                            position, ClickedOn.PRODUCTS);
                                }
                            });
                } else {
                    productHolder.textViewAll.setVisibility(View.GONE);
                    productHolder.noProductTextView.setVisibility(View.VISIBLE);
                    productHolder.productCountTextView.setVisibility(View.GONE);
                    productHolder.productRecyclerView.setVisibility(View.GONE);
                    productHolder.progressBar.setVisibility(View.GONE);
                }
            }

            productHolder.setOnClickListener(new ProductViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });

        }else if(holder instanceof OrderViewHolder){
            OrderViewHolder orderHolder = (OrderViewHolder) holder;
            // Orders follow the same three states. The count text is the list size, for example
            // "4" for four orders, with "view all" shown since four is more than two.
            if(mOrders == null){
                orderHolder.textViewAll.setVisibility(View.GONE);
                orderHolder.noOrderTextView.setVisibility(View.GONE);
                orderHolder.orderRecyclerView.setVisibility(View.GONE);
                orderHolder.orderCountTextView.setVisibility(View.GONE);
                orderHolder.progressBar.setVisibility(View.VISIBLE);
            }else {
                if (mOrders.size() > 0) {
                    if (mOrders.size() > 2)
                        orderHolder.textViewAll.setVisibility(View.VISIBLE);
                    else orderHolder.textViewAll.setVisibility(View.GONE);
                    orderHolder.noOrderTextView.setVisibility(View.GONE);
                    orderHolder.orderRecyclerView.setVisibility(View.VISIBLE);
                    orderHolder.orderCountTextView.setVisibility(View.VISIBLE);
                    orderHolder.orderCountTextView.setText(String.valueOf(mOrders.size()));
                    orderHolder.progressBar.setVisibility(View.GONE);

                    orderHolder.adapter.replaceAll(mOrders);

                    orderHolder.adapter
                            .setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(OrderAdapter adapter, int position) {
                                    // Position indexes mOrders, readable through getOrders.
                                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this,
                                            position, ClickedOn.ORDERS);
                                }
                            });
                } else {
                    orderHolder.textViewAll.setVisibility(View.GONE);
                    orderHolder.noOrderTextView.setVisibility(View.VISIBLE);
                    orderHolder.orderRecyclerView.setVisibility(View.GONE);
                    orderHolder.orderRecyclerView.setVisibility(View.GONE);
                    orderHolder.orderCountTextView.setVisibility(View.GONE);
                    orderHolder.progressBar.setVisibility(View.GONE);
                }
            }

            orderHolder.setOnClickListener(new OrderViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });

        }else if(holder instanceof CompetitorViewHolder){
            CompetitorViewHolder competitorHolder = (CompetitorViewHolder) holder;
            // Competitors use the same pattern. The clicked position is resolved with
            // getCompetitor(position).
            if(mCompetitors == null){
                competitorHolder.textViewAll.setVisibility(View.GONE);
                competitorHolder.noCompetitorsTextView.setVisibility(View.GONE);
                competitorHolder.competitorRecyclerView.setVisibility(View.GONE);
                competitorHolder.competitorCountTextView.setVisibility(View.GONE);
                competitorHolder.progressBar.setVisibility(View.VISIBLE);
            }else {
                if (mCompetitors.size() > 0) {
                    // The "view all" link needs at least three competitors.
                    if (mCompetitors.size() > 2)
                        competitorHolder.textViewAll.setVisibility(View.VISIBLE);
                    else competitorHolder.textViewAll.setVisibility(View.GONE);
                    competitorHolder.noCompetitorsTextView.setVisibility(View.GONE);
                    competitorHolder.competitorRecyclerView.setVisibility(View.VISIBLE);
                    competitorHolder.competitorCountTextView.setVisibility(View.VISIBLE);
                    competitorHolder.competitorCountTextView
                            .setText(String.valueOf(mCompetitors.size()));
                    competitorHolder.progressBar.setVisibility(View.GONE);

                    competitorHolder.adapter.replaceAll(mCompetitors);

                    competitorHolder.adapter
                            .setOnItemClickListener(new CompetitorAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(CompetitorAdapter adapter, int position) {
                                    // Tagged COMPETITORS, with the index into mCompetitors.
                                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this,
                                            position, ClickedOn.COMPETITORS);
                                }
                            });
                } else {
                    competitorHolder.textViewAll.setVisibility(View.GONE);
                    competitorHolder.noCompetitorsTextView.setVisibility(View.VISIBLE);
                    competitorHolder.competitorCountTextView.setVisibility(View.GONE);
                    competitorHolder.competitorRecyclerView.setVisibility(View.GONE);
                    competitorHolder.progressBar.setVisibility(View.GONE);
                }
            }

            competitorHolder.setOnClickListener(new CompetitorViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });

        }else if(holder instanceof MoreOpportunityViewHolder){
            MoreOpportunityViewHolder moreOpportunityHolder = (MoreOpportunityViewHolder) holder;

            // Related opportunities use the same pattern. The clicked position is resolved with
            // getOpportunity(position), which reads this list and not the current opportunity.
            if(mMoreOpportunities == null){
                moreOpportunityHolder.textViewAll.setVisibility(View.GONE);
                moreOpportunityHolder.noMoreOpportunitiesTextView.setVisibility(View.GONE);
                moreOpportunityHolder.moreOpportunitiesRecyclerView.setVisibility(View.GONE);
                moreOpportunityHolder.moreOpportunityCountTextView.setVisibility(View.GONE);
                moreOpportunityHolder.progressBar.setVisibility(View.VISIBLE);
            }else {
                if (mMoreOpportunities.size() > 0) {
                    // The "view all" link appears from three related opportunities upward.
                    if (mMoreOpportunities.size() > 2)
                        moreOpportunityHolder.textViewAll.setVisibility(View.VISIBLE);
                    else moreOpportunityHolder.textViewAll.setVisibility(View.GONE);
                    moreOpportunityHolder.noMoreOpportunitiesTextView.setVisibility(View.GONE);
                    moreOpportunityHolder.moreOpportunitiesRecyclerView.setVisibility(View.VISIBLE);
                    moreOpportunityHolder.progressBar.setVisibility(View.GONE);
                    moreOpportunityHolder.moreOpportunityCountTextView.setVisibility(View.VISIBLE);
                    moreOpportunityHolder.moreOpportunityCountTextView.setText(String.valueOf(mMoreOpportunities.size()));

                    moreOpportunityHolder.adapter.replaceAll(mMoreOpportunities);

                    moreOpportunityHolder.adapter
                            .setOnItemClickListener(new MoreOpportunityAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(MoreOpportunityAdapter adapter, int position) {
                                    // Tagged MORE_OPPORTUNITIES, so the receiver looks the item up
                                    // in mMoreOpportunities.
                                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, ClickedOn.MORE_OPPORTUNITIES);
                                }
                            });

                } else {
                    moreOpportunityHolder.textViewAll.setVisibility(View.GONE);
                    moreOpportunityHolder.moreOpportunityCountTextView.setVisibility(View.GONE);
                    moreOpportunityHolder.noMoreOpportunitiesTextView.setVisibility(View.VISIBLE);
                    moreOpportunityHolder.moreOpportunitiesRecyclerView.setVisibility(View.GONE);
                    moreOpportunityHolder.progressBar.setVisibility(View.GONE);
                }
            }

            moreOpportunityHolder.setOnClickListener(new MoreOpportunityViewHolder.OnClickListener() {
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });

        }else if(holder instanceof SocialViewHolder){
            ((SocialViewHolder) holder).setOnClickListener(new SocialViewHolder.OnClickListener() {
                // A social holder only gets click forwarding; there is no data to bind.
                @Override
                public void onClick(int position, ClickedOn clickedOn) {
                    if (mListener != null) mListener.onDetailClick(OpportunityDetailAdapter.this, position, clickedOn);
                }
            });
        }else if (holder instanceof DeleteViewHolder){
            DeleteViewHolder deleteHolder = (DeleteViewHolder) holder;
            // The shared delete row gets its opportunity-specific label on every bind.
            deleteHolder.buttonView.setText(mContext.getString(R.string.label_delete_opportunity));
            deleteHolder.setOnClickListener(new DeleteViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // A delete click carries the holder's position and the DELETE tag. The
                    // position is the row index, not an index into any list.
                    if(mListener != null)
                        mListener.onDetailClick(OpportunityDetailAdapter.this, position, ClickedOn.DELETE);
                }
            });
        }
    }

    /**
     * Direct index into the activity list with no bounds or null check. The position must come
     * from an ACTIVITIES click made after replaceActivities has run.
     */
    public ActivityModel getActivity(int position){
        return mActivities.get(position);
    }

    /**
     * Valid only after replaceDocuments has run, and with a position from a DOCUMENT click.
     */
    public DocumentModel getDocument(int position){
        return mDocuments.get(position);
    }

    /**
     * Valid only after replaceContacts has run, and with a position from a CONTACTS click.
     */
    public ContactModel getContact(int position){
        return mContacts.get(position);
    }

    /**
     * Reads the related opportunities list, so the position must come from a MORE_OPPORTUNITIES
     * click.
     */
    public OpportunityModel getOpportunity(int position){
        return mMoreOpportunities.get(position);
    }

    /**
     * Valid only after replaceCompetitors has run, and with a position from a COMPETITORS click.
     */
    public CompetitorModel getCompetitor(int position){
        return mCompetitors.get(position);
    }

    /**
     * Reads the model's own user list rather than the converted image models. This works because
     * convertToImageModel keeps indices aligned.
     */
    public UserModel getInternalConnection(int position){
        return mOpportunityDetail.getInternalConnection().get(position);
    }

    /**
     * Same alignment as the internal list, for EXTERNAL_RELATION clicks.
     */
    public UserModel getExternalConnection(int position){
        return mOpportunityDetail.getExternalConnection().get(position);
    }

    /**
     * Creates the list on first use, then empties and refills it, so later calls keep the same
     * list object. It does not notify the adapter; the section changes from spinner to content
     * only when the caller calls notifyDataSetChanged or notifyItemChanged(ACTIVITIES_CREATED). An
     * empty argument gives the "no tasks" state.
     */
    public void replaceActivities(ArrayList<ActivityModel> activities){
        if(mActivities == null) mActivities = new ArrayList<>();
        mActivities.clear();
        mActivities.addAll(activities);
    }

    /**
     * Same copy-in pattern for documents. Passing three documents and notifying row
     * DOCUMENTS_CREATED shows a count of "3" and the "view all" link.
     */
    public void replaceDocuments(ArrayList<DocumentModel> documents){
        if(mDocuments == null) mDocuments = new ArrayList<>();
        mDocuments.clear();
        mDocuments.addAll(documents);
    }

    /**
     * Because clear runs before addAll, passing back the very list that getContacts returned would
     * leave it empty.
     */
    public void replaceContacts(ArrayList<ContactModel> contacts){
        if(mContacts == null) mContacts = new ArrayList<>();
        mContacts.clear();
        mContacts.addAll(contacts);
    }

    /**
     * Same copy-in pattern. The list getProducts returns must likewise not be passed back in.
     */
    public void replaceProducts(ArrayList<ProductModel> products){
        if(mProducts == null) mProducts = new ArrayList<>();
        mProducts.clear();
        mProducts.addAll(products);
    }

    /**
     * Same copy-in pattern for orders; the caller notifies row ORDERS_CREATED afterwards.
     */
    public void replaceOrders(ArrayList<OrderModel> orders){
        if(mOrders == null) mOrders = new ArrayList<>();
        mOrders.clear();
        mOrders.addAll(orders);
    }

    /**
     * Same copy-in pattern for competitors; the caller notifies row COMPETITORS_CREATED
     * afterwards.
     */
    public void replaceCompetitors(ArrayList<CompetitorModel> competitors){
        if(mCompetitors == null) mCompetitors = new ArrayList<>();
        mCompetitors.clear();
        mCompetitors.addAll(competitors);
    }

    /**
     * Same copy-in pattern for related opportunities; the caller notifies row
     * MORE_OPPORTUNITIES_CREATED afterwards.
     */
    public void replaceMoreOpportunities(ArrayList<OpportunityModel> moreOpportunities){
        if(mMoreOpportunities == null) mMoreOpportunities = new ArrayList<>();
        mMoreOpportunities.clear();
        mMoreOpportunities.addAll(moreOpportunities);
    }

    /**
     * The only writer of mShowAddActivity. It is called at the end of both panel toggles so the
     * next bind shows the same panel.
     */
    private void setShowAddActivity(boolean showAddActivity){
        this.mShowAddActivity = showAddActivity;
    }

    /**
     * Opens the options panel: the add-activity layout fades out to GONE and the options layout
     * fades in to VISIBLE. Then the five option icons and labels are animated in.
     */
    private void hideNewActivityView(OpportunityDetailViewHolder opportunityDetailHolder){
        opportunityDetailHolder.addActivityLinearLayout.startAnimation(AnimUtils.getFadeOutAnimation(
                AnimUtils.getAnimationListener(opportunityDetailHolder.addActivityLinearLayout, View.GONE)));

        opportunityDetailHolder.optionsLinearLayout.startAnimation(AnimUtils.getFadeInAnimation(
                AnimUtils.getAnimationListener(opportunityDetailHolder.optionsLinearLayout, View.VISIBLE)));

        // Label views and icon views are parallel arrays. The loop below indexes both with one
        // counter bounded by this array, so both arrays must keep the same length and order.
        final View[] viewsToAnimate = {
                opportunityDetailHolder.addEmailActivityTV,
                opportunityDetailHolder.addMeetingActivityTV,
                opportunityDetailHolder.addCallActivityTV,
                opportunityDetailHolder.addTodoActivityTV,
                opportunityDetailHolder.addDemoActivityTV
        };

        final View[] imageViewsToAnimate = {
                opportunityDetailHolder.addEmailActivityIV,
                opportunityDetailHolder.addMeetingActivityIV,
                opportunityDetailHolder.addCallActivityIV,
                opportunityDetailHolder.addTodoActivityIV,
                opportunityDetailHolder.addDemoActivityIV
        };

        // The no-argument Handler binds to the calling thread's Looper. Bind runs on the UI
        // thread, so the delayed animations run there too.
        Handler handler = new Handler();
        // After 200 ms each icon plays the scale_shake_enter_anim resource and its label fades in.
        // Both end VISIBLE through the animation listener, so the options appear after the panel
        // fade has begun.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for(int counter = 0; counter < viewsToAnimate.length; counter++){
                    imageViewsToAnimate[counter].startAnimation(AnimUtils.getAnimFromResource(mContext,
                            R.anim.scale_shake_enter_anim, AnimUtils.getAnimationListener
                                    (imageViewsToAnimate[counter], View.VISIBLE)));

                    viewsToAnimate[counter]
                        .startAnimation(AnimUtils.getFadeInAnimation
                                (AnimUtils.getAnimationListener
                                        (viewsToAnimate[counter], View.VISIBLE)));
                }
            }
        }, 200);

        setShowAddActivity(true);
    }

    /**
     * Closes the options panel: it fades out to GONE, every option icon and label is reset, and
     * the add-activity layout fades back in.
     */
    private void hideNewActivity2View(OpportunityDetailViewHolder opportunityDetailHolder){
        opportunityDetailHolder.optionsLinearLayout.startAnimation(AnimUtils.getFadeOutAnimation(
                AnimUtils.getAnimationListener(opportunityDetailHolder.optionsLinearLayout, View.GONE)));

        final View[] viewsToAnimate = {
                opportunityDetailHolder.addEmailActivityTV,
                opportunityDetailHolder.addMeetingActivityTV,
                opportunityDetailHolder.addCallActivityTV,
                opportunityDetailHolder.addTodoActivityTV,
                opportunityDetailHolder.addDemoActivityTV,
                opportunityDetailHolder.addEmailActivityIV,
                opportunityDetailHolder.addMeetingActivityIV,
                opportunityDetailHolder.addCallActivityIV,
                opportunityDetailHolder.addTodoActivityIV,
                opportunityDetailHolder.addDemoActivityIV
        };

        // All ten option views are set to INVISIBLE, which keeps their layout space. A later
        // hideNewActivityView then animates them in from hidden, not from still visible.
        int counter = 0;
        while(counter < viewsToAnimate.length){
            viewsToAnimate[counter].setVisibility(View.INVISIBLE);
            counter++;
        }

        opportunityDetailHolder.addActivityLinearLayout.startAnimation(AnimUtils.getFadeInAnimation(
                AnimUtils.getAnimationListener(opportunityDetailHolder.addActivityLinearLayout, View.VISIBLE)));

        setShowAddActivity(false);
    }

    /**
     * Compares the numeric stage string with each StageModel id and returns the first match's
     * value. For example, "3" with ids 1, 2 and 3 returns the value of id 3. An empty stage or no
     * match gives "". A non-numeric stage makes Integer.parseInt throw NumberFormatException.
     */
    private String getPotentialStage(String stage){
        for(StageModel stageModel : mOpportunityDetail.getStageModel()){
            if(!stage.isEmpty() && Integer.parseInt(stage) == stageModel.getId()){
                return stageModel.getValue();
            }
        }
        return "";
    }

    /**
     * Builds a fresh list holding each user's id, picture URL and name in the original order. An
     * empty input gives an empty list, which is never reached from bind because bind checks the
     * size first.
     */
    private ArrayList<ImageModel> convertToImageModel(ArrayList<UserModel> userModels){
        ArrayList<ImageModel> imageModels = new ArrayList<>();

        for(UserModel user : userModels){
            ImageModel image = new ImageModel();
            image.setId(user.getId());
            image.setUrl(user.getPictureUrl());
            image.setName(user.getName());

            imageModels.add(image);
        }

        return imageModels;
    }

    /**
     * Stores the new stage id and probability as strings in the opportunity's fields, then rebinds
     * every row. For example, id 4 and probability 60 store "4" and "60", so the card shows the
     * name of stage 4 and "60%". mShowAddActivity keeps the open panel as it was.
     */
    public void updatePotentialStage(int id, int probability){
        mOpportunityDetail.getOpportunity().getPotentialStage().setDefaultValue(String.valueOf(id));
        mOpportunityDetail.getOpportunity().getProbability().setDefaultValue(String.valueOf(probability));

        this.notifyDataSetChanged();
    }

    /**
     * onDetailClick receives this adapter so the receiver can resolve the position through the
     * matching get method for the ClickedOn tag. onCreated receives one of the row constants when
     * that row's holder is first created.
     */
    public interface OnDetailClickListener{
        void onDetailClick(OpportunityDetailAdapter adapter, int position, ClickedOn clickedOn);
        void onCreated(int type);
    }
}
