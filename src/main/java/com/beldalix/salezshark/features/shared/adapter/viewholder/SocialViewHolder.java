/*
 * Shows four social-network icons in one row and passes a tap on any of them to a listener as the
 * row's adapter position and a ClickedOn value naming the network. The constructor looks up all
 * four icons and registers this holder as their shared click listener, and onClick tells them
 * apart by view id. No data is bound here; the public icon fields are left for the adapter to
 * adjust.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;

public class SocialViewHolder extends BaseViewHolder implements View.OnClickListener {

    public ImageView skypeImageView, twitterImageView, linkedInImageView, googlePlusImageView;
    private OnClickListener listener;

    public SocialViewHolder(View itemView) {
        super(itemView);

        skypeImageView = ButterKnife.findById(itemView, R.id.iv_skype);
        twitterImageView = ButterKnife.findById(itemView, R.id.iv_twitter);
        linkedInImageView = ButterKnife.findById(itemView, R.id.iv_linked_in);
        googlePlusImageView = ButterKnife.findById(itemView, R.id.iv_google_plus);

        skypeImageView.setOnClickListener(this);
        twitterImageView.setOnClickListener(this);
        linkedInImageView.setOnClickListener(this);
        googlePlusImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a listener is set; each icon id maps to exactly one ClickedOn
        // value, so adding an icon needs both a setOnClickListener call in the constructor and a
        // case here.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.iv_skype:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.SKYPE);
                    break;
                case R.id.iv_twitter:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.TWITTER);
                    break;
                case R.id.iv_linked_in:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.LINKED_IN);
                    break;
                case R.id.iv_google_plus:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.GOOGLE_PLUS);
                    break;
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
