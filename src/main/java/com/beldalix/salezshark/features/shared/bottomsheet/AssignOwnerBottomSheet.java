/*
 * Shows a bottom sheet with a person's name, designation, supervisor and photo, and asks for one
 * confirmation. newInstance packs the four strings into the fragment arguments. setupDialog
 * inflates the layout and hands it to init, which reads the strings back and wires the close icon
 * and the yes button. The yes button reports to an OnAlertClickListener set through
 * setOnAlertClickListener. onDetach clears that listener, so it must be set again after each
 * attach.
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
import com.beldalix.salezshark.utils.ImageLoaderUtils;

public class AssignOwnerBottomSheet extends BottomSheetDialogFragment {
    public static final String ARG_IMAGE_URL = "image_url";
    public static final String ARG_NAME = "name";
    public static final String ARG_DESIGNATION = "designation";
    public static final String ARG_SUPERVISED_BY = "supervised_by";

    /**
     * Set by setOnAlertClickListener and cleared in onDetach; while it is null the yes button only
     * closes the sheet.
     */
    public AlertUtils.OnAlertClickListener listener;

    public static AssignOwnerBottomSheet newInstance(String imageUrl, String name, String designation, String supervisedBy) {
        AssignOwnerBottomSheet bottomSheet = new AssignOwnerBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_NAME, name);
        args.putString(ARG_DESIGNATION, designation);
        args.putString(ARG_SUPERVISED_BY, supervisedBy);
        bottomSheet.setArguments(args);
        return bottomSheet;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The layout is inflated with no parent, and the dialog takes it through setContentView
        // before init looks up its views.
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_assign_owner, null);
        dialog.setContentView(contentView);
        init(dialog, contentView);
    }

    public void init(final Dialog dialog, View v) {
        TextView tvName = v.findViewById(R.id.tv_owner_name);
        TextView tvDesignation = v.findViewById(R.id.tv_owner_designation);
        TextView tvSupervisedBy = v.findViewById(R.id.tv_owner_supervised_by);
        ImageView imageView = v.findViewById(R.id.civ_owners_image);

        // Without arguments the texts and the photo stay as the layout defines them; a missing key
        // gives an empty string.
        if (getArguments() != null) {
            tvName.setText(getArguments().getString(ARG_NAME, ""));
            tvDesignation.setText(getArguments().getString(ARG_DESIGNATION, ""));
            tvSupervisedBy.setText(getArguments().getString(ARG_SUPERVISED_BY, ""));

            ImageLoaderUtils.loadImage(getContext(), getArguments().getString(ARG_IMAGE_URL, ""),
                    imageView, R.drawable.ic_user_place_holder);
        }

        ImageView ivClose = v.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssignOwnerBottomSheet.this.dismiss();
            }
        });

        Button yesBtn = v.findViewById(R.id.btn_yes);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the dialog before it is dismissed, so it can still use it;
                // the dismiss runs whether or not a listener is set.
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog with the transparent-background bottom sheet style, which setupDialog
        // then fills with content.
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
