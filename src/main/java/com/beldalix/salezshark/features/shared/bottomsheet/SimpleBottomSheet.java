/*
 * Shows a one-action confirmation bottom sheet whose icon, title, description and positive button
 * text come from the arguments that newInstance packs. setupDialog inflates the layout, and init
 * fills it and wires the close icon and the button. The button reports to an
 * AlertUtils.OnAlertClickListener that is set through setOnAlertClickListener and cleared in
 * onDetach.
 */
package com.beldalix.salezshark.features.shared.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.utils.AlertUtils;

public class SimpleBottomSheet extends BottomSheetDialogFragment {
    public static final String ARG_ACTION_ICON_ID = "action_icon_id";
    public static final String ARG_TITLE = "title";
    public static final String ARG_DESC = "desc";
    public static final String ARG_BTN_POSITIVE_TEXT = "btn_positive_text";

    public AlertUtils.OnAlertClickListener listener;

    /**
     * actionIconId is a drawable resource id, or -1 when no icon should show.
     */
    public static SimpleBottomSheet newInstance(int actionIconId, String title, String desc, String btnPositiveText) {
        SimpleBottomSheet bottomSheet = new SimpleBottomSheet();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION_ICON_ID, actionIconId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, desc);
        args.putString(ARG_BTN_POSITIVE_TEXT, btnPositiveText);
        bottomSheet.setArguments(args);
        return bottomSheet;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_simple, null);
        dialog.setContentView(contentView);
        init(dialog, contentView);
    }

    public void init(final Dialog dialog, View v) {
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvDesc = v.findViewById(R.id.tv_desc);
        ImageView ivClose = v.findViewById(R.id.iv_close);
        ImageView ivAction = v.findViewById(R.id.iv_action);
        Button yesBtn = v.findViewById(R.id.btn_yes);

        if (getArguments() != null) {
            int resId = getArguments().getInt(ARG_ACTION_ICON_ID);

            // An id of -1 is replaced by the transparent shape, so newInstance(-1, ...) shows a
            // transparent image in place of an icon.
            if (resId == -1)
                resId = R.drawable.shape_transparent;

            ivAction.setImageResource(resId);
            // Missing strings fall back to empty text, and this includes the button label.
            tvTitle.setText(getArguments().getString(ARG_TITLE, ""));
            tvDesc.setText(getArguments().getString(ARG_DESC, ""));
            yesBtn.setText(getArguments().getString(ARG_BTN_POSITIVE_TEXT, ""));

        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleBottomSheet.this.dismiss();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the dialog first; the sheet then closes through the fragment's
                // dismiss, whether or not a listener is set.
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
                SimpleBottomSheet.this.dismiss();
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.BottomSheetDialog_TransparentBackground);
    }

    @Override
    public void onDetach() {
        // Dropping the listener on detach stops the sheet from holding a reference to its caller;
        // a recreated sheet has no listener until one is set again.
        listener = null;
        super.onDetach();
    }

    public void setOnAlertClickListener(AlertUtils.OnAlertClickListener l) {
        listener = l;
    }
}
