/*
 * Builds the navigation drawer list from NavigationModel entries, whose getType picks between a
 * header layout (HEADER) and a module row layout (any other value). The header shows the user's
 * avatar, full name and organization read from PreferenceUtils rather than from the model. Rows
 * show the model name, a selected or unselected style, an optional error icon and a module icon
 * chosen by list position. Taps on the header's profile view and on any row reach the single
 * OnNavigationAdapterClick listener through onItemClick with the adapter position.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.NavigationModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import java.util.ArrayList;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER   = 0;
    public static final int ITEM     = 1;

    /**
     * Argument type of onHeaderClick in OnNavigationAdapterClick.
     */
    public enum ClickedOn {
        CLOSE,
        SETTING
    }

    private ArrayList<NavigationModel> items;
    private Context context;

    private OnNavigationAdapterClick listener;

    public NavigationAdapter(Context context, ArrayList<NavigationModel> items){
        this.context    = context;
        this.items      = items;
    }

    public NavigationModel get(int position){
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Whatever type the model reports goes straight to onCreateViewHolder, which only tells
        // HEADER apart from everything else.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class, not the model type, so a header holder never reads the
        // model at this position.
        if(holder instanceof NavigationHeaderViewHolder) {
            NavigationHeaderViewHolder headerViewHolder = (NavigationHeaderViewHolder) holder;
            headerViewHolder.setOnClickListener(new NavigationHeaderViewHolder.OnClickListener() {
                @Override
                public void onHolderClick(int position) {
                    if (listener != null){
                        listener.onItemClick(NavigationAdapter.this, position);
                    }
                }
            });

            // The placeholder is a 56 by 56 text drawable built from the user's full name, passed
            // to the loader together with the stored avatar.
            TextDrawable placeholder = CommonUtils.generateTextDrawable(PreferenceUtils.getFullName(), 56, 56);
            ImageLoaderUtils.loadImage(context, PreferenceUtils.getAvatar(),
                    headerViewHolder.avatarImageView, placeholder);

            headerViewHolder.nameTextView.setText(PreferenceUtils.getFullName());
            headerViewHolder.companyTextView.setText(PreferenceUtils.getOrganization());

        } else {
            final NavigationModel item = items.get(position);
            NavigationItemViewHolder itemViewHolder = (NavigationItemViewHolder) holder;

            // Each attribute set in one branch is reset in the other, since recycled row holders
            // keep the previous row's look. Selected rows get the vertical bar, white text and a
            // fully opaque icon; others lose the bar and get the semi-transparent text colour and
            // a half-transparent icon.
            if(item.isSelected()) {
                itemViewHolder.verticalLine.setVisibility(View.VISIBLE);
                itemViewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.txt_white));
                itemViewHolder.nameTextView.setSelected(true);
                itemViewHolder.navItemImageView.setAlpha(1f);
            } else {
                itemViewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.bg_50_alpha_ghost_white));
                itemViewHolder.verticalLine.setVisibility(View.GONE);
                itemViewHolder.nameTextView.setSelected(false);
                itemViewHolder.navItemImageView.setAlpha(0.5f);
            }

            itemViewHolder.nameTextView.setText(item.getName());

            itemViewHolder.setOnClickListener(new NavigationItemViewHolder.OnClickListener() {
                @Override
                public void onHolderClick(int position) {
                    if (listener != null){
                        listener.onItemClick(NavigationAdapter.this, position);
                    }
                }
            });

            // The error indicator follows the model's isShowError flag and is shown or hidden on
            // every bind.
            if (item.isShowError()){
                itemViewHolder.iconImageView.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.iconImageView.setVisibility(View.GONE);
            }

            // The icon depends on the row's position, not on the model. Positions 1 to 7 map to
            // the activity, dashboard, lead, contact, account, opportunity and notification icons,
            // and any other position, such as 8, gets the phone-contact icon.
            int drawable;
            switch (position) {
                case 1:
                    drawable = R.drawable.ic_activity_slide;
                    break;
                case 2:
                    drawable = R.drawable.ic_dashboard_slide;
                    break;
                case 3:
                    drawable = R.drawable.ic_lead_slide;
                    break;
                case 4:
                    drawable = R.drawable.ic_contact_slide;
                    break;
                case 5:
                    drawable = R.drawable.ic_account_slide;
                    break;
                case 6:
                    drawable = R.drawable.ic_opportunity_slide;
                    break;
                case 7:
                    drawable = R.drawable.ic_notification_slide;
                    break;
                default:
                    drawable = R.drawable.ic_phone_contact_slide;
                    break;
            }

            itemViewHolder.navItemImageView.setBackgroundResource(drawable);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEADER inflates the header layout; every other view type falls through to the row
        // layout, so an unrecognised type still renders as a row.
        if (viewType == HEADER){
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_nav_header, parent, false);
            return new NavigationHeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_navigation_adpater, parent, false);
            return new NavigationItemViewHolder(itemView);
        }
    }

    /**
     * Clears the selected flag on every model without notifying the RecyclerView, so the new look
     * shows once rows are rebound.
     */
    public void resetSelected() {
        for (NavigationModel item : items) {
            if(item.isSelected()){
                item.setSelected(false);
            }
        }
    }

    public void setOnNavigationAdapterClick(OnNavigationAdapterClick listener){
        this.listener = listener;
    }

    public interface OnNavigationAdapterClick {
        void onItemClick(NavigationAdapter adapter, int position);
        void onHeaderClick(NavigationAdapter adapter, ClickedOn clickedOn);
    }

    /**
     * Listens only on the profile view inside the header, not on the whole header row.
     */
    private static class NavigationHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private OnClickListener listener;
        TextView nameTextView;
        TextView companyTextView;
        ImageView avatarImageView;

        private NavigationHeaderViewHolder(View itemView) {
            super(itemView);

            avatarImageView = itemView.findViewById(R.id.iv_nav_header_user_avatar);
            nameTextView = itemView.findViewById(R.id.tv_nav_header_user_name);
            companyTextView = itemView.findViewById(R.id.tv_nav_header_company_name);
            itemView.findViewById(R.id.profil_img_txt).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // Ignores clicks from any view but the profile view. The reported position is the
                // header's adapter position, which RecyclerView gives as NO_POSITION while an
                // adapter update is pending.
                if (v.getId() != R.id.profil_img_txt) {
                    return;
                }
                listener.onHolderClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        public interface OnClickListener {
            void onHolderClick(int position);
        }
    }

    private static class NavigationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView iconImageView;
        private TextView nameTextView;
        private ImageView navItemImageView;
        private View verticalLine;

        private OnClickListener listener;

        /**
         * The whole row view is the click target, and the four child views are looked up once here
         * for reuse across binds.
         */
        private NavigationItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            nameTextView = ButterKnife.findById(itemView, R.id.tv_item_nav_name);
            navItemImageView = ButterKnife.findById(itemView, R.id.iv_item_nav_module_icon);
            iconImageView = ButterKnife.findById(itemView, R.id.iv_item_nav_icon);
            verticalLine = ButterKnife.findById(itemView, R.id.view_line);
        }

        @Override
        public void onClick(View v) {
            // Reaches the adapter listener only after onBindViewHolder has installed a holder
            // listener; earlier taps are dropped.
            if (listener != null){
                listener.onHolderClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        public interface OnClickListener {
            void onHolderClick(int position);
        }
    }
}
