/*
 * Shows a short custom toast across the top of the screen with the given message. The message view
 * opens the failed-contacts screen when tapped.
 */
package com.beldalix.salezshark.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.phonesync.activity.FailedContactsActivity;

public class ToastUtils {
    public static void showTopToast(final Context context, String message) {
        View layout = LayoutInflater.from(context).inflate(R.layout.component_top_toast, null, false);
        TextView tvMsg = layout.findViewById(R.id.tv_msg);
        tvMsg.setText(message);
        // The tap listener starts FailedContactsActivity with the same context that was passed to
        // showTopToast.
        layout.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FailedContactsActivity.class);
                context.startActivity(intent);
            }
        });

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // FILL_HORIZONTAL with TOP and zero offsets stretches the toast across the full width at
        // the top edge.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.show();
    }
}
