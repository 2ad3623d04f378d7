/*
 * Drives a fixed ten-row account detail screen in which each row position is its own view type: an
 * account header, then activities, documents, opportunities, contacts, phone contacts to add,
 * products, orders, social links and a delete button. The account detail arrives through the
 * constructor, and each list arrives later through its replace method. A list that is still null
 * renders its row as loading with a progress bar, while an empty list renders that row's "no
 * items" text. onBindViewHolder fills each row from this state and forwards every click in a row,
 * including clicks from nested adapters, to one OnDetailClickListener as a position plus a
 * ClickedOn value. The header also opens and closes an animated add-activity panel, and a flag
 * keeps that state so a rebind restores it.
 */
package com.beldalix.salezshark.features.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.account.adapter.viewholder.AccountDetailPhoneContactViewHolder;
import com.beldalix.salezshark.features.account.adapter.viewholder.AccountDetailViewHolder;
import com.beldalix.salezshark.features.account.model.AccountDetailModel;
import com.beldalix.salezshark.features.account.model.AccountModel;
import com.beldalix.salezshark.features.activity.adapter.ActivityAdapter;
import com.beldalix.salezshark.features.activity.adapter.viewholder.DetailActivityViewHolder;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.adapter.AssociatedContactAdapter;
import com.beldalix.salezshark.features.shared.adapter.AssociatedOpportunityAdapter;
import com.beldalix.salezshark.features.shared.adapter.DocumentAdapter;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.adapter.OrderAdapter;
import com.beldalix.salezshark.features.shared.adapter.ProductAdapter;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DeleteViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailContactViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailDocumentHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DetailOpportunityHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.OrderViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.ProductViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.SocialViewHolder;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.models.ImageModel;
import com.beldalix.salezshark.features.shared.models.OrderModel;
import com.beldalix.salezshark.features.shared.models.ProductModel;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.AccountUtils;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.utils.AnimUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

public class AccountDetailAdapter extends BaseRecyclerViewAdapter {

	/**
	 * View type ids. They equal the row positions returned by getItemViewType, so the value also
	 * gives the row's place on screen. It is also the value passed to
	 * OnDetailClickListener.onCreated.
	 */
	public static final int ACCOUNT_CREATED = 0;
	public static final int ACTIVITIES_CREATED = 1;
	public static final int DOCUMENTS_CREATED = 2;
	public static final int OPPORTUNITY_CREATED = 3;
	public static final int CONTACTS_CREATED = 4;
	public static final int ADD_CONTACTS_CREATED = 5;
	public static final int PRODUCTS_CREATED = 6;
	public static final int ORDER_CREATED = 7;
	public static final int SOCIAL_CREATED = 8;
	/**
	 * Private, unlike the other types, and it is never reported through onCreated.
	 */
	private static final int DELETE_CREATED = 9;

	/**
	 * Fixed row count returned by getItemCount. It must match the number of cases in
	 * getItemViewType, which maps positions 0 to 9 onto the ten view types.
	 */
	private static final int count = 10;

	/**
	 * Used to inflate every row layout, resolve string resources, load images and build the
	 * delayed icon animations.
	 */
	private Context context;

	/**
	 * Source for the header and social rows. When it is null the header binds with its root layout
	 * hidden.
	 */
	private AccountDetailModel accountDetail;
	/**
	 * Each list stays null until its replace method runs. During binding, null means "still
	 * loading" and shows a progress bar, while an empty list means "loaded, nothing to show".
	 */
	private ArrayList<ActivityModel> activities;
	private ArrayList<DocumentModel> documents;
	private ArrayList<OpportunityModel> opportunities;
	private ArrayList<ContactModel> contacts;
	private ArrayList<PhoneContactModel> phoneContacts;
	private ArrayList<ProductModel> products;
	private ArrayList<OrderModel> orders;

	/**
	 * Optional receiver for creation and click events. Most forwarding sites check it for null
	 * before calling it.
	 */
	private OnDetailClickListener listener;

	/**
	 * When false, NEW_ACTIVITY and NEW_ACTIVITY_2 clicks still reach the listener, but the
	 * add-activity panel is never toggled.
	 */
	private boolean hasAddActivityPermission;

	/**
	 * Whether the add-activity panel is open. onBindViewHolder reads it so a rebound header shows
	 * the panel or the options row without replaying the animations.
	 */
	private boolean showAddActivity;

	/**
	 * Only the header data and the permission are set here, so every list row starts in its
	 * loading state until the matching replace method is called.
	 */
	public AccountDetailAdapter(Context context, AccountDetailModel accountDetail, boolean hasAddActivityPermission) {
		this.context = context;
		this.accountDetail = accountDetail;
		this.hasAddActivityPermission = hasAddActivityPermission;
	}

	/**
	 * Maps connection users to image items for the connection avatar rows. The output keeps the
	 * input order, so a click position in the image adapter indexes the same user in the detail's
	 * connection list. An empty input gives an empty list.
	 */
	private ArrayList<ImageModel> convertToImageModel(ArrayList<UserModel> userModels) {
		ArrayList<ImageModel> imageModels = new ArrayList<>();

		// Copies three fields per user: id, picture URL into url, and name. Any other user data is
		// not carried over.
		for (UserModel userModel : userModels) {
			ImageModel imageModel = new ImageModel();
			imageModel.setId(userModel.getId());
			imageModel.setUrl(userModel.getPictureUrl());
			imageModel.setName(userModel.getName());
			imageModels.add(imageModel);
		}

		return imageModels;
	}

	/**
	 * Closes the add-activity panel and brings back the options row, reversing
	 * showAddActivityPanel. The flag is cleared so a rebind keeps the options row shown.
	 */
	private void hideAddActivityPanel(final AccountDetailViewHolder holder) {

		// The panel fades out, and its listener sets it to GONE. At the same time the options row
		// fades back in below.
		holder.addActivityLinearLayout.startAnimation(AnimUtils.getFadeOutAnimation(AnimUtils.getAnimationListener(
				holder.addActivityLinearLayout, View.GONE)));

		// All ten icons and labels are reset to INVISIBLE. The next showAddActivityPanel then
		// animates them in from hidden again, and they take no space from the closing panel
		// meanwhile.
		View[] views = { holder.addEmailActivityTV, holder.addMeetingActivityTV, holder.addCallActivityTV,
				holder.addTodoActivityTV, holder.addDemoActivityTV, holder.addEmailActivityIV,
				holder.addMeetingActivityIV, holder.addCallActivityIV, holder.addTodoActivityIV, holder.addDemoActivityIV };

		for (View view : views) {
			view.setVisibility(View.INVISIBLE);
		}

		// Restores the options row that showAddActivityPanel faded out, and sets it VISIBLE
		// through the animation listener.
		holder.optionsLinearLayout.startAnimation(AnimUtils.getFadeInAnimation(AnimUtils.getAnimationListener(holder.optionsLinearLayout,
				View.VISIBLE)));

		setShowAddActivity(false);
	}

	/**
	 * Swaps the header's options row for the add-activity panel and animates the five activity
	 * shortcuts in. It marks the panel open so later binds keep it open. The hideAddActivityPanel
	 * method reverses it.
	 */
	private void showAddActivityPanel(final AccountDetailViewHolder holder) {
		// The options row fades out and its listener leaves it GONE. The panel fades in and ends
		// VISIBLE.
		holder.optionsLinearLayout.startAnimation(AnimUtils.getFadeOutAnimation(AnimUtils
				.getAnimationListener(holder.optionsLinearLayout, View.GONE)));

		holder.addActivityLinearLayout.startAnimation(AnimUtils.getFadeInAnimation(AnimUtils.getAnimationListener(
				holder.addActivityLinearLayout, View.VISIBLE)));

		final View[] tvViewsToAnimate = { holder.addEmailActivityTV, holder.addMeetingActivityTV, holder.addCallActivityTV,
				holder.addTodoActivityTV, holder.addDemoActivityTV };

		final View[] ivViewsToAnimate = { holder.addEmailActivityIV, holder.addMeetingActivityIV, holder.addCallActivityIV,
				holder.addTodoActivityIV, holder.addDemoActivityIV };

		// A Handler created with no argument posts to the current thread's looper. The shortcut
		// animations therefore start 200 ms after the panel fade-in has begun.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// For each of the five pairs, the icon plays the scale-shake resource animation
				// and the label fades in. Both listeners finish by setting the view VISIBLE.
				for (int i = 0; i < tvViewsToAnimate.length; i++) {
					ivViewsToAnimate[i].startAnimation(AnimUtils.getAnimFromResource(context, R.anim.scale_shake_enter_anim,
							AnimUtils.getAnimationListener(ivViewsToAnimate[i], View.VISIBLE)));
					tvViewsToAnimate[i].startAnimation(AnimUtils.getFadeInAnimation(AnimUtils.getAnimationListener(tvViewsToAnimate[i],
							View.VISIBLE)));
				}
			}
		}, 200);

		// Set right away rather than after the 200 ms delay, so a rebind during the animation
		// already sees the panel as open.
		setShowAddActivity(true);
	}

	private void setShowAddActivity(boolean showAddActivity) {
		this.showAddActivity = showAddActivity;
	}

	/**
	 * Always ten rows, whatever data is loaded. Empty or loading sections stay on screen and show
	 * their own placeholder states.
	 */
	@Override
	public int getItemCount() {
		return count;
	}

	/**
	 * Each position maps to the view type of the same number. For example, position 5 gives
	 * ADD_CONTACTS_CREATED (5), which inflates the phone contact row.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return ACCOUNT_CREATED;
		case 1:
			return ACTIVITIES_CREATED;
		case 2:
			return DOCUMENTS_CREATED;
		case 3:
			return OPPORTUNITY_CREATED;
		case 4:
			return CONTACTS_CREATED;
		case 5:
			return ADD_CONTACTS_CREATED;
		case 6:
			return PRODUCTS_CREATED;
		case 7:
			return ORDER_CREATED;
		case 8:
			return SOCIAL_CREATED;
		case 9:
			return DELETE_CREATED;
		// Not reached while getItemCount returns ten. Any other position would fall back to the
		// header type.
		default:
			return 0;
		}
	}

	/**
	 * Inflates the layout for the view type and wraps it in the matching holder. A type outside 0
	 * to 9 leaves holder null.
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		BaseViewHolder holder = null;
		switch (viewType) {
		case ACCOUNT_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_account_details, parent, false);
			holder = new AccountDetailViewHolder(view);
			// Each section except the delete row tells the listener that its holder was just
			// created, passing the view type.
			if (listener != null) listener.onCreated(ACCOUNT_CREATED);
			break;

		case ACTIVITIES_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_activity, parent, false);
			holder = new DetailActivityViewHolder(view);
			if (listener != null) listener.onCreated(ACTIVITIES_CREATED);
			break;

		case DOCUMENTS_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_document, parent, false);
			holder = new DetailDocumentHolder(view);
			if (listener != null) listener.onCreated(DOCUMENTS_CREATED);
			break;

		case OPPORTUNITY_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_opportunity, parent, false);
			holder = new DetailOpportunityHolder(view);
			if (listener != null) listener.onCreated(OPPORTUNITY_CREATED);
			break;

		case CONTACTS_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_contact, parent, false);
			holder = new DetailContactViewHolder(view);
			if (listener != null) listener.onCreated(CONTACTS_CREATED);
			break;

		case ADD_CONTACTS_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_account_detail_phone_contact, parent, false);
			holder = new AccountDetailPhoneContactViewHolder(view);
			if (listener != null) listener.onCreated(ADD_CONTACTS_CREATED);
			break;

		case PRODUCTS_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_product, parent, false);
			holder = new ProductViewHolder(view);
			if (listener != null) listener.onCreated(PRODUCTS_CREATED);
			break;

		case ORDER_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_order, parent, false);
			holder = new OrderViewHolder(view);
			if (listener != null) listener.onCreated(ORDER_CREATED);
			break;

		case SOCIAL_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_social, parent, false);
			holder = new SocialViewHolder(view);
			if (listener != null) listener.onCreated(SOCIAL_CREATED);
			break;

		// The delete row creates its holder without calling onCreated.
		case DELETE_CREATED:
			view = LayoutInflater.from(context).inflate(R.layout.item_detail_delete, parent, false);
			holder = new DeleteViewHolder(view);
			break;
		}
		return holder;
	}

	public AccountDetailModel getAccountDetail() {
		return accountDetail;
	}

	/**
	 * The position comes from the click callback of the nested activity adapter. That adapter was
	 * filled from this same list, so the index matches.
	 */
	public ActivityModel getActivity(int activityPosition) {
		return this.activities.get(activityPosition);
	}

	public ArrayList<ContactModel> getContacts() {
		return contacts;
	}

	public DocumentModel getDocument(int documentPosition) {
		return this.documents.get(documentPosition);
	}

	/**
	 * The index matches the position reported by the external connections image adapter. That
	 * adapter was filled from convertToImageModel with the same list and in the same order.
	 */
	public UserModel getExternalConnection(int position) {
		return this.accountDetail.getExternalConnections().get(position);
	}

	public UserModel getInternalConnection(int position) {
		return this.accountDetail.getInternalConnections().get(position);
	}

	public ArrayList<OpportunityModel> getOpportunities() {
		return opportunities;
	}

	public ArrayList<OrderModel> getOrders() {
		return orders;
	}

	public ArrayList<PhoneContactModel> getPhoneContacts() {
		return phoneContacts;
	}

	public ArrayList<ProductModel> getProducts() {
		return products;
	}

	/**
	 * Collects phone contacts the user ticked, skipping header rows. For example, [header, A
	 * selected, B, header, C selected] gives [A, C]. It iterates the list stored by
	 * replaceAddContacts.
	 */
	public ArrayList<PhoneContactModel> getSelectedAddContacts() {
		ArrayList<PhoneContactModel> selectedContacts = new ArrayList<>();
		for (PhoneContactModel phoneContactModel : phoneContacts) {
			// Header entries are excluded even when selected, so only real contacts are returned.
			if (!phoneContactModel.isHeader() && phoneContactModel.isSelected()) {
				selectedContacts.add(phoneContactModel);
			}
		}
		return selectedContacts;
	}

	/**
	 * Dispatches on the holder's runtime class rather than the position. Each branch sets the
	 * visibility of every view in its row for the loading, empty and filled states, then wires the
	 * row's clicks to the listener.
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {

		if (holder instanceof AccountDetailViewHolder) {
			final AccountDetailViewHolder detailViewHolder = (AccountDetailViewHolder) holder;

			// With no account detail, the whole header is hidden in the else branch. No field
			// below is touched in that case.
			if (accountDetail != null) {
				detailViewHolder.rootLinearLayout.setVisibility(View.VISIBLE);

				// Restores the panel state from the flag with plain visibility and no animation. A
				// recycled header therefore matches what the user last opened.
				if (showAddActivity) {
					detailViewHolder.addActivityLinearLayout.setVisibility(View.VISIBLE);
					detailViewHolder.optionsLinearLayout.setVisibility(View.GONE);
				} else {
					detailViewHolder.addActivityLinearLayout.setVisibility(View.GONE);
					detailViewHolder.optionsLinearLayout.setVisibility(View.VISIBLE);
				}

				// These fallback labels are resolved once per bind. naText fills missing first or
				// last activity values, and emptyText is the address fallback.
				String naText = context.getString(R.string.label_na);
				String emptyText = context.getString(R.string.label_empty);

				// Any fallback is chosen by AccountUtils.address, which receives the empty label
				// to use.
				detailViewHolder.addressTextView.setText(AccountUtils.address(accountDetail.getAccount(), emptyText));

				// Building the text drawable
				TextDrawable textDrawable = AccountUtils.generateTextDrawableRectangle(accountDetail.getAccount(), 140, 140);

				// Loading the image
				ImageLoaderUtils.loadImage(context, AccountUtils.image(accountDetail.getAccount()),
						detailViewHolder.avatarImageView, textDrawable);

				// TextUtils.isEmpty treats both null and "" as missing. Either case shows the "not
				// available" label.
				if (!TextUtils.isEmpty(accountDetail.getFirstActivity())) {
					detailViewHolder.firstActivityTextView.setText(accountDetail.getFirstActivity());
				} else {
					detailViewHolder.firstActivityTextView.setText(naText);
				}

				if (!TextUtils.isEmpty(accountDetail.getLastActivity())) {
					detailViewHolder.lastActivityTextView.setText(accountDetail.getLastActivity());
				} else {
					detailViewHolder.lastActivityTextView.setText(naText);
				}

				// AccountUtils.get returns a string or null. Only a value that parses above zero
				// shows the count and the link to view opportunities. For example, "3" shows 3
				// with the link visible, while null or "0" shows label_zero and hides the link.
				String opportunityCount = AccountUtils.get(accountDetail.getAccount(), accountDetail.getAccount().getOpportunities(), null);
				if (opportunityCount != null && StringUtils.convertToInt(opportunityCount) > 0) {
					detailViewHolder.totalOpportunitiesTextView.setText(opportunityCount);
					detailViewHolder.viewOpportunityTextView.setVisibility(View.VISIBLE);
				} else {
					detailViewHolder.totalOpportunitiesTextView.setText(context.getString(R.string.label_zero));
					detailViewHolder.viewOpportunityTextView.setVisibility(View.GONE);
				}

				// Same rule as the opportunity count. A parsed value above zero shows the count
				// and the view-contacts link, otherwise label_zero is shown and the link is
				// hidden.
				String contactCount = AccountUtils.get(accountDetail.getAccount(), accountDetail.getAccount().getContacts(), null);
				if (contactCount != null && StringUtils.convertToInt(contactCount) > 0) {
					detailViewHolder.totalContactsTextView.setText(contactCount);
					detailViewHolder.viewContactTextView.setVisibility(View.VISIBLE);
				} else {
					detailViewHolder.totalContactsTextView.setText(context.getString(R.string.label_zero));
					detailViewHolder.viewContactTextView.setVisibility(View.GONE);
				}

				// Passing null as the fallback means the created time text may be set to null.
				detailViewHolder.timeTextView.setText(AccountUtils.get(accountDetail.getAccount(),
						accountDetail.getAccount().getCreatedDate(), null));

				// inflate the owner
				if (accountDetail.getOwner() != null) {
					// With a name, the owner avatar uses a 32×32 letter drawable from the name as
					// its placeholder. Without one, it falls back to the generic user drawable. A
					// null owner leaves the owner views as they were.
					if (!TextUtils.isEmpty(accountDetail.getOwner().getName())) {
						detailViewHolder.ownerTextView.setText(accountDetail.getOwner().getName());

						// Building the text drawable
						TextDrawable ownerTextDrawable = CommonUtils.generateTextDrawable(accountDetail.getOwner().getName(), 32, 32);

						// Loading the image
						ImageLoaderUtils.loadImage(context, accountDetail.getOwner().getPictureUrl(),
								detailViewHolder.ownerAvatarImageView, ownerTextDrawable);
					} else {
						ImageLoaderUtils.loadImage(context, accountDetail.getOwner().getPictureUrl(),
								detailViewHolder.ownerAvatarImageView, R.drawable.ic_user_place_holder);
					}
				}

				// inflate the internal connections
				if (accountDetail.getInternalConnections() != null) {
					// Null connections leave these views untouched. An empty list hides the avatar
					// row and shows the no-connection text instead.
					if (accountDetail.getInternalConnections().size() > 0) {
						detailViewHolder.internalConnectionRV.setVisibility(View.VISIBLE);
						detailViewHolder.internalConnectionTV.setVisibility(View.GONE);
						// The image list is rebuilt on each bind, so replaceAll always reflects
						// the detail's current connections.
						detailViewHolder.internalAdapter.replaceAll(convertToImageModel(accountDetail.getInternalConnections()));
						// The position sent with INTERNAL_RELATION indexes the internal
						// connections list, and getInternalConnection resolves it.
						detailViewHolder.internalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
							@Override
							public void onImageClick(ImageAdapter adapter, int position) {
								if (listener != null)
									listener.onDetailClick(AccountDetailAdapter.this, position,
											ClickedOn.INTERNAL_RELATION);
							}
						});
					} else {
						detailViewHolder.internalConnectionRV.setVisibility(View.GONE);
						detailViewHolder.internalConnectionTV.setVisibility(View.VISIBLE);
					}
				}

				// inflate the external connections
				if (accountDetail.getExternalConnections() != null) {

					if (accountDetail.getExternalConnections().size() > 0) {
						detailViewHolder.externalConnectionRV.setVisibility(View.VISIBLE);
						detailViewHolder.externalConnectionTV.setVisibility(View.GONE);
						detailViewHolder.externalAdapter.replaceAll(convertToImageModel(accountDetail
								.getExternalConnections()));

						detailViewHolder.setOnClickListener(new AccountDetailViewHolder.OnClickListener() {
							@Override
							public void onClick(int position, ClickedOn clickedOn) {
								listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
							}
						});

						detailViewHolder.externalAdapter.setImageClickListener(new ImageAdapter.ImageClickListener() {
							@Override
							public void onImageClick(ImageAdapter adapter, int position) {
								if (listener != null)
									listener.onDetailClick(AccountDetailAdapter.this, position,
											ClickedOn.EXTERNAL_RELATION);
							}
						});
					} else {
						detailViewHolder.externalConnectionRV.setVisibility(View.GONE);
						detailViewHolder.externalConnectionTV.setVisibility(View.VISIBLE);
					}

				}

				// The header's own click handler. It runs the panel toggle first, then forwards
				// the same click to the listener.
				detailViewHolder.setOnClickListener(new AccountDetailViewHolder.OnClickListener() {
					@Override
					public void onClick(int position, ClickedOn clickedOn) {

						// Without permission, only the toggle is skipped. The click still reaches
						// the listener on the line below.
						if (hasAddActivityPermission) {

							if (clickedOn == ClickedOn.NEW_ACTIVITY) {
								showAddActivityPanel(detailViewHolder);
							} else if (clickedOn == ClickedOn.NEW_ACTIVITY_2) {
								hideAddActivityPanel(detailViewHolder);
							}
						}

						// Every header click, including NEW_ACTIVITY and NEW_ACTIVITY_2, is
						// forwarded with the holder's position and ClickedOn value.
						if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
					}
				});
			} else {
				// No account detail yet, so the header row takes no space.
				detailViewHolder.rootLinearLayout.setVisibility(View.GONE);
			}

		} else if (holder instanceof DetailActivityViewHolder) {
			// The list rows that follow share one pattern. A null list shows only the progress
			// bar, an empty list shows only the "none" text, and a filled list shows the nested
			// recycler. Each row's own clicks go to the listener whatever the state.
			DetailActivityViewHolder activityHolder = (DetailActivityViewHolder) holder;
			// Null means replaceActivities has not run yet. Both the list and the empty text are
			// hidden while loading.
			if (activities == null) {
				activityHolder.progressBar.setVisibility(View.VISIBLE);
				activityHolder.taskRecyclerView.setVisibility(View.GONE);
				activityHolder.noTaskTextView.setVisibility(View.GONE);
			} else {
				if (activities.size() > 0) {
					activityHolder.progressBar.setVisibility(View.GONE);
					activityHolder.taskRecyclerView.setVisibility(View.VISIBLE);
					activityHolder.noTaskTextView.setVisibility(View.GONE);
					// The nested adapter gets the current list and is told to redraw. Its click
					// positions then index the activities field, which getActivity reads.
					activityHolder.adapter.replaceAll(activities);
					activityHolder.adapter.notifyDataSetChanged();

					activityHolder.adapter.setOnActivityClickListener(new ActivityAdapter.OnActivityClickListener() {
						@Override
						public void onActivityClick(ActivityAdapter adapter, int position) {
							if (listener != null)
								listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.ACTIVITIES);
						}
					});

				} else {
					activityHolder.progressBar.setVisibility(View.GONE);
					activityHolder.taskRecyclerView.setVisibility(View.GONE);
					activityHolder.noTaskTextView.setVisibility(View.VISIBLE);
				}
			}

			// The row's own controls are forwarded in every state, including loading.
			activityHolder.setOnClickListener(new DetailActivityViewHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});

		} else if (holder instanceof DetailDocumentHolder) {
			DetailDocumentHolder documentHolder = (DetailDocumentHolder) holder;
			// While loading, the count and "view all" controls are hidden as well as the list and
			// the empty text.
			if (documents == null) {
				documentHolder.textViewAll.setVisibility(View.GONE);
				documentHolder.noDocumentTextView.setVisibility(View.GONE);
				documentHolder.documentRecyclerView.setVisibility(View.GONE);
				documentHolder.documentCountTextView.setVisibility(View.GONE);
				documentHolder.progressBar.setVisibility(View.VISIBLE);
			} else {
				if (documents.size() > 0) {

					// Documents show "view all" from two items up, while the other list rows use
					// more than two. For example, two documents show it, but two opportunities do
					// not.
					if (documents.size() >= 2) {
						documentHolder.textViewAll.setVisibility(View.VISIBLE);
					} else {
						documentHolder.textViewAll.setVisibility(View.GONE);
					}
					// The count badge shows the list size as text. For example, three documents
					// show "3".
					documentHolder.documentCountTextView.setVisibility(View.VISIBLE);
					documentHolder.documentCountTextView.setText(String.valueOf(documents.size()));
					documentHolder.noDocumentTextView.setVisibility(View.GONE);
					documentHolder.documentRecyclerView.setVisibility(View.VISIBLE);
					documentHolder.progressBar.setVisibility(View.GONE);
					documentHolder.adapter.replaceAll(documents);

					documentHolder.adapter.setOnItemClickListener(new DocumentAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, DocumentAdapter adapter, int position) {
							if (listener != null)
								listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.DOCUMENTS);
						}
					});

				} else {
					documentHolder.textViewAll.setVisibility(View.GONE);
					documentHolder.noDocumentTextView.setVisibility(View.VISIBLE);
					documentHolder.documentRecyclerView.setVisibility(View.GONE);
					documentHolder.documentCountTextView.setVisibility(View.GONE);
					documentHolder.progressBar.setVisibility(View.GONE);
				}

			}
			documentHolder.setOnClickListener(new DetailDocumentHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});
		} else if (holder instanceof DetailOpportunityHolder) {
			DetailOpportunityHolder opportunityHolder = (DetailOpportunityHolder) holder;
			// Same three states as the activities row. The count badge and "view all" icon are
			// hidden unless the list is filled.
			if (opportunities == null) {
				opportunityHolder.viewAllImageView.setVisibility(View.GONE);
				opportunityHolder.progressBar.setVisibility(View.VISIBLE);
				opportunityHolder.opportunityRecyclerView.setVisibility(View.GONE);
				opportunityHolder.noOpportunityTextView.setVisibility(View.GONE);
				opportunityHolder.countTextView.setVisibility(View.GONE);
			} else {
				if (opportunities.size() > 0) {
					// The "view all" icon appears only when more than two opportunities exist.
					// Exactly one or two show only the list.
					opportunityHolder.viewAllImageView.setVisibility(opportunities.size() > 2 ? View.VISIBLE : View.GONE);
					opportunityHolder.countTextView.setVisibility(View.VISIBLE);
					opportunityHolder.countTextView.setText(String.valueOf(opportunities.size()));
					opportunityHolder.progressBar.setVisibility(View.GONE);
					opportunityHolder.opportunityRecyclerView.setVisibility(View.VISIBLE);
					opportunityHolder.noOpportunityTextView.setVisibility(View.GONE);
					opportunityHolder.adapter.replaceAll(opportunities);
					opportunityHolder.adapter.notifyDataSetChanged();

					opportunityHolder.adapter.setOnItemClickListener(new AssociatedOpportunityAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(AssociatedOpportunityAdapter adapter, int position) {
							if (listener != null)
								listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.OPPORTUNITY);
						}
					});

				} else {
					opportunityHolder.viewAllImageView.setVisibility(View.GONE);
					opportunityHolder.progressBar.setVisibility(View.GONE);
					opportunityHolder.opportunityRecyclerView.setVisibility(View.GONE);
					opportunityHolder.noOpportunityTextView.setVisibility(View.VISIBLE);
					opportunityHolder.countTextView.setVisibility(View.GONE);
				}
			}

			opportunityHolder.setOnClickListener(new DetailOpportunityHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});

		} else if (holder instanceof DetailContactViewHolder) {
			DetailContactViewHolder contactHolder = (DetailContactViewHolder) holder;
			// This row never shows the existing-contacts label on the account screen, whatever the
			// contact state.
			contactHolder.existingContactsTextView.setVisibility(View.GONE);
			if (contacts == null) {
				contactHolder.viewAllImageView.setVisibility(View.GONE);
				contactHolder.progressBar.setVisibility(View.VISIBLE);
				contactHolder.contactRecyclerView.setVisibility(View.GONE);
				contactHolder.noContactTextView.setVisibility(View.GONE);
				contactHolder.countTextView.setVisibility(View.GONE);
			} else {
				if (contacts.size() > 0) {
					contactHolder.viewAllImageView.setVisibility(contacts.size() > 2 ? View.VISIBLE : View.GONE);
					contactHolder.countTextView.setVisibility(View.VISIBLE);
					contactHolder.countTextView.setText(String.valueOf(contacts.size()));
					contactHolder.progressBar.setVisibility(View.GONE);
					contactHolder.contactRecyclerView.setVisibility(View.VISIBLE);
					contactHolder.noContactTextView.setVisibility(View.GONE);
					contactHolder.adapter.replaceAll(contacts);
					contactHolder.adapter.notifyDataSetChanged();

					contactHolder.adapter.setOnItemClickListener(new AssociatedContactAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(AssociatedContactAdapter adapter, int position) {
							if (listener != null)
								listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.CONTACTS);
						}
					});

				} else {
					contactHolder.viewAllImageView.setVisibility(View.GONE);
					contactHolder.progressBar.setVisibility(View.GONE);
					contactHolder.contactRecyclerView.setVisibility(View.GONE);
					contactHolder.noContactTextView.setVisibility(View.VISIBLE);
					contactHolder.countTextView.setVisibility(View.GONE);
				}
			}
			contactHolder.setOnClickListener(new DetailContactViewHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});
		} else if (holder instanceof AccountDetailPhoneContactViewHolder) {
			AccountDetailPhoneContactViewHolder phoneContactHolder = (AccountDetailPhoneContactViewHolder) holder;
			// Same loading, empty and filled states as the other lists, fed by replaceAddContacts.
			// Its item clicks report PHONE_CONTACT_VIEW with the position in phoneContacts.
			if (phoneContacts == null) {
				phoneContactHolder.viewAllImageView.setVisibility(View.GONE);
				phoneContactHolder.progressBar.setVisibility(View.VISIBLE);
				phoneContactHolder.recyclerView.setVisibility(View.GONE);
				phoneContactHolder.noPhoneContactTextView.setVisibility(View.GONE);
				phoneContactHolder.countTextView.setVisibility(View.GONE);
			} else {
				if (phoneContacts.size() > 0) {
					phoneContactHolder.viewAllImageView.setVisibility(phoneContacts.size() > 2 ? View.VISIBLE : View.GONE);
					phoneContactHolder.countTextView.setVisibility(View.VISIBLE);
					phoneContactHolder.countTextView.setText(String.valueOf(phoneContacts.size()));
					phoneContactHolder.progressBar.setVisibility(View.GONE);
					phoneContactHolder.recyclerView.setVisibility(View.VISIBLE);
					phoneContactHolder.noPhoneContactTextView.setVisibility(View.GONE);
					phoneContactHolder.adapter.replaceAll(phoneContacts);
					phoneContactHolder.adapter.notifyDataSetChanged();

					phoneContactHolder.adapter.setListener(new AccountPhoneContactsAdapter.OnPhoneClickListener() {
						@Override
						public void onClick(AccountPhoneContactsAdapter adapter, int position) {
							if (listener != null)
								listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.PHONE_CONTACT_VIEW);
						}
					});

				} else {
					phoneContactHolder.viewAllImageView.setVisibility(View.GONE);
					phoneContactHolder.progressBar.setVisibility(View.GONE);
					phoneContactHolder.recyclerView.setVisibility(View.GONE);
					phoneContactHolder.noPhoneContactTextView.setVisibility(View.VISIBLE);
					phoneContactHolder.countTextView.setVisibility(View.GONE);
					// Only the empty state also hides the add-contact text. The loading and filled
					// states leave it as it is.
					phoneContactHolder.addContactTextView.setVisibility(View.GONE);
				}
			}
			phoneContactHolder.setOnClickListener(new AccountDetailPhoneContactViewHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});
		} else if (holder instanceof ProductViewHolder) {
			// Products follow the same pattern. "View all" appears above two items, and item
			// clicks report PRODUCTS with the position in the products list.
			ProductViewHolder productHolder = (ProductViewHolder) holder;
			if (products == null) {
				productHolder.textViewAll.setVisibility(View.GONE);
				productHolder.progressBar.setVisibility(View.VISIBLE);
				productHolder.productRecyclerView.setVisibility(View.GONE);
				productHolder.noProductTextView.setVisibility(View.GONE);
				productHolder.productCountTextView.setVisibility(View.GONE);
			} else {
				if (products.size() > 0) {
					productHolder.textViewAll.setVisibility(products.size() > 2 ? View.VISIBLE : View.GONE);
					productHolder.productCountTextView.setVisibility(View.VISIBLE);
					productHolder.productCountTextView.setText(String.valueOf(products.size()));
					productHolder.progressBar.setVisibility(View.GONE);
					productHolder.productRecyclerView.setVisibility(View.VISIBLE);
					productHolder.noProductTextView.setVisibility(View.GONE);
					productHolder.adapter.replaceAll(products);
					productHolder.adapter.notifyDataSetChanged();

					productHolder.adapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(ProductAdapter adapter, int position) {
							if (listener != null)
								listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.PRODUCTS);
						}
					});

				} else {
					productHolder.textViewAll.setVisibility(View.GONE);
					productHolder.progressBar.setVisibility(View.GONE);
					productHolder.productRecyclerView.setVisibility(View.GONE);
					productHolder.noProductTextView.setVisibility(View.VISIBLE);
					productHolder.productCountTextView.setVisibility(View.GONE);
				}
			}
			productHolder.setOnClickListener(new ProductViewHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});
		} else if (holder instanceof OrderViewHolder) {
			// Orders follow the same pattern. "View all" appears above two items, and item clicks
			// report ORDERS with the position in the orders list.
			OrderViewHolder orderHolder = (OrderViewHolder) holder;
			if (orders == null) {
				orderHolder.textViewAll.setVisibility(View.GONE);
				orderHolder.progressBar.setVisibility(View.VISIBLE);
				orderHolder.orderRecyclerView.setVisibility(View.GONE);
				orderHolder.noOrderTextView.setVisibility(View.GONE);
				orderHolder.orderCountTextView.setVisibility(View.GONE);
			} else {
				if (orders.size() > 0) {

					orderHolder.textViewAll.setVisibility(orders.size() > 2 ? View.VISIBLE : View.GONE);
					orderHolder.orderCountTextView.setVisibility(View.VISIBLE);
					orderHolder.orderCountTextView.setText(String.valueOf(orders.size()));
					orderHolder.progressBar.setVisibility(View.GONE);
					orderHolder.orderRecyclerView.setVisibility(View.VISIBLE);
					orderHolder.noOrderTextView.setVisibility(View.GONE);
					orderHolder.adapter.replaceAll(orders);
					orderHolder.adapter.notifyDataSetChanged();

					orderHolder.adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(OrderAdapter adapter, int position) {
							if (listener != null)
								listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.ORDERS);
						}
					});

				} else {
					orderHolder.textViewAll.setVisibility(View.GONE);
					orderHolder.progressBar.setVisibility(View.GONE);
					orderHolder.orderRecyclerView.setVisibility(View.GONE);
					orderHolder.noOrderTextView.setVisibility(View.VISIBLE);
					orderHolder.orderCountTextView.setVisibility(View.GONE);
				}
			}
			orderHolder.setOnClickListener(new OrderViewHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});
		} else if (holder instanceof SocialViewHolder) {
			// Each social icon is hidden when its account value is missing, as judged by
			// AccountUtils.get returning null.
			SocialViewHolder socialHolder = (SocialViewHolder) holder;

			// Unlike the header branch, this branch reads accountDetail without a null check. It
			// relies on the detail being set whenever the social row binds.
			final AccountModel account = accountDetail.getAccount();

			if (AccountUtils.get(account, account.getSkypeUrl()) == null) {
				socialHolder.skypeImageView.setVisibility(View.GONE);
			}

			if (AccountUtils.get(account, account.getLinkedinId()) == null) {
				socialHolder.linkedInImageView.setVisibility(View.GONE);
			}

			if (AccountUtils.get(account, account.getGooglePlusID()) == null) {
				socialHolder.googlePlusImageView.setVisibility(View.GONE);
			}

			if (AccountUtils.get(account, account.getTwitterId()) == null) {
				socialHolder.twitterImageView.setVisibility(View.GONE);
			}

			socialHolder.setOnClickListener(new SocialViewHolder.OnClickListener() {
				@Override
				public void onClick(int position, ClickedOn clickedOn) {
					if (listener != null) listener.onDetailClick(AccountDetailAdapter.this, position, clickedOn);
				}
			});
		} else if (holder instanceof DeleteViewHolder) {
			// The shared delete row gets its account-specific label here. Its click reports
			// ClickedOn.DELETE with the row position.
			DeleteViewHolder deleteHolder = (DeleteViewHolder) holder;
			deleteHolder.buttonView.setText(context.getString(R.string.label_delete_account));
			deleteHolder.setOnClickListener(new DeleteViewHolder.OnClickListener() {
				@Override
				public void onClick(int position) {
					if (listener != null)
						listener.onDetailClick(AccountDetailAdapter.this, position, ClickedOn.DELETE);
				}
			});

		}
	}

	/**
	 * Copies the given items into this adapter's own list, creating the list on first use. After
	 * this the activities row leaves its loading state. Nothing here notifies the outer adapter,
	 * so the row refreshes only when the caller triggers a rebind.
	 */
	public void replaceActivities(ArrayList<ActivityModel> activities) {
		if (this.activities == null) {
			this.activities = new ArrayList<>();
		}
		// The list is cleared and refilled rather than reassigned. The instance passed to nested
		// adapters and returned by the getters therefore stays the same.
		this.activities.clear();
		this.activities.addAll(activities);
	}

	/**
	 * Same copy-in rule for the phone contacts row. An empty argument turns that row from loading
	 * to its "no phone contacts" state on the next bind.
	 */
	public void replaceAddContacts(ArrayList<PhoneContactModel> phoneContacts) {
		if (this.phoneContacts == null) {
			this.phoneContacts = new ArrayList<>();
		}
		this.phoneContacts.clear();
		this.phoneContacts.addAll(phoneContacts);
	}

	/**
	 * The contact, document, opportunity, order and product replace methods all work the same way:
	 * create the list on first use, clear it, then add all items from the argument.
	 */
	public void replaceContacts(ArrayList<ContactModel> contacts) {
		if (this.contacts == null) {
			this.contacts = new ArrayList<>();
		}
		this.contacts.clear();
		this.contacts.addAll(contacts);
	}

	public void replaceDocuments(ArrayList<DocumentModel> documents) {
		if (this.documents == null) {
			this.documents = new ArrayList<>();
		}
		this.documents.clear();
		this.documents.addAll(documents);
	}

	public void replaceOpportunities(ArrayList<OpportunityModel> opportunities) {
		if (this.opportunities == null) {
			this.opportunities = new ArrayList<>();
		}
		this.opportunities.clear();
		this.opportunities.addAll(opportunities);
	}

	public void replaceOrders(ArrayList<OrderModel> orders) {
		if (this.orders == null) {
			this.orders = new ArrayList<>();
		}
		this.orders.clear();
		this.orders.addAll(orders);
	}

	public void replaceProducts(ArrayList<ProductModel> products) {
		if (this.products == null) {
			this.products = new ArrayList<>();
		}
		this.products.clear();
		this.products.addAll(products);
	}

	/**
	 * Replaces any previous listener. Holders created before this call did not report onCreated to
	 * it.
	 */
	public void setListener(OnDetailClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Single receiver for everything the detail screen produces. The caller tells sections apart
	 * by view type or by ClickedOn value.
	 */
	public interface OnDetailClickListener {
		/**
		 * Called once per holder creation with that section's view type. The delete row never
		 * triggers it.
		 */
		void onCreated(int viewType);

		/**
		 * The position is relative to whatever was clicked: an index into the matching list for
		 * item clicks, or the holder's position for row controls.
		 */
		void onDetailClick(AccountDetailAdapter adapter, int position, ClickedOn clickedOn);
	}

}
