/*
 * Offers five follow-up kinds (call, email, meeting, to-do and demo) in a bottom sheet and reports
 * the one tapped as a BaseRecyclerViewAdapter.ClickedOn value. newInstance gives the sheet an
 * empty argument bundle. setupDialog inflates the layout, and init wires one click listener per
 * row plus the close icon and the no text, which both only dismiss. The caller sets a
 * ClickListener through setOnFollowUpClickListener, and onDetach clears it.
 */
package com.beldalix.salezshark.features.shared.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;

public class FollowUpBottomSheet extends BottomSheetDialogFragment {
    /**
     * Null until setOnFollowUpClickListener runs and again after onDetach, so each row checks it
     * before calling.
     */
    public ClickListener listener;

    public static FollowUpBottomSheet newInstance(){
        FollowUpBottomSheet bottomSheet = new FollowUpBottomSheet();
        // An empty bundle is set so getArguments does not return null for this sheet, although
        // init reads no arguments.
        bottomSheet.setArguments(new Bundle());
        return bottomSheet;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_follow_up, null);
        dialog.setContentView(contentView);
        init(dialog, contentView);
    }

    public void init(final Dialog dialog, View v) {
        ImageView ivClose = v.findViewById(R.id.iv_close);
        TypefaceTextView tvNo = v.findViewById(R.id.text_no);

        // Each row id maps to one NEW_ACTIVITY_* value below. The rows are wired in a different
        // order than they are looked up, which has no effect because each row has its own
        // listener.
        LinearLayout llCall = v.findViewById(R.id.ll_follow_call);
        LinearLayout llEmail = v.findViewById(R.id.ll_follow_email);
        LinearLayout llMeeting = v.findViewById(R.id.ll_follow_meeting);
        LinearLayout llToDo = v.findViewById(R.id.ll_follow_todo);
        LinearLayout llDemo = v.findViewById(R.id.ll_follow_demo);

        // Each option dismisses first and then notifies the listener, if one is set. A sheet that
        // the system recreates has none.
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_CALL);
                }
            }
        });

        llMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_MEETING);
                }
            }
        });

        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_EMAIL);
                }
            }
        });

        llToDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_TODO);
                }
            }
        });

        llDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_DEMO);
                }
            }
        });

        // The close icon and the no text dismiss through the fragment and never call the listener,
        // so a cancel gives the caller no callback.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUpBottomSheet.this.dismiss();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUpBottomSheet.this.dismiss();
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog with the transparent-background bottom sheet style that setupDialog
        // fills.
        return new BottomSheetDialog(getContext(), R.style.BottomSheetDialog_TransparentBackground);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    public void setOnFollowUpClickListener(ClickListener l) {
        listener = l;
    }

    /**
     * The caller implements this. clickedOn is NEW_ACTIVITY_CALL, _EMAIL, _MEETING, _TODO or
     * _DEMO, depending on the row that was tapped.
     */
    public interface ClickListener {
        void onFollowUpClick(BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
