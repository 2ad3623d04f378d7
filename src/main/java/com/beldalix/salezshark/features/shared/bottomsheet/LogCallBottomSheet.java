/*
 * Asks in a bottom sheet whether to log a call and passes the answer to an
 * AlertUtils.OnAlertClickListener. Yes calls onPositiveClick, no calls onNegativeClick, and the
 * close icon only dismisses. The sheet takes no arguments: setupDialog inflates a fixed layout,
 * and init wires the three controls.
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

public class LogCallBottomSheet extends BottomSheetDialogFragment {
    /**
     * Cleared in onDetach, so a caller must set it again after the sheet is reattached; while it
     * is null both answers just close the sheet.
     */
    public AlertUtils.OnAlertClickListener listener;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_log_call, null);
        dialog.setContentView(contentView);
        init(dialog, contentView);
    }

    public void init(final Dialog dialog, View v) {
        ImageView ivClose = v.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCallBottomSheet.this.dismiss();
            }
        });

        Button yesBtn = v.findViewById(R.id.btn_yes);
        TextView noText = v.findViewById(R.id.tv_no);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed to the listener before dismiss, so the callback sees it
                // while it is still showing.
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
                dialog.dismiss();
            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the yes button, but this reports a negative answer.
                if (listener != null) {
                    listener.onNegativeClick(dialog);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.BottomSheetDialog_TransparentBackground);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    public void setOnAlertClickListener(AlertUtils.OnAlertClickListener l) {
        listener = l;
    }
}
