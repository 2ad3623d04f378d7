package com.beldalix.salezshark.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;

import com.beldalix.salezshark.R;

/**
 * Static helpers for the app's alert dialogs.
 */
public final class AlertUtils {

    /**
     * Receives the button taps of an alert; the dialog is passed so the receiver may dismiss it.
     */
    public interface OnAlertClickListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    private AlertUtils() {
    }

    /**
     * A message with a single OK button that closes it.
     */
    public static Dialog showOkDialog(Context context, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A message with OK and Cancel buttons, both reported to the listener. The dialog can't be
     * dismissed with the back key, so one of the two is always chosen.
     */
    public static Dialog showOkDialog(Context context, String title, String message,
                                      final OnAlertClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick(dialog);
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick(dialog);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Offers to create leads from the phone's contacts.
     */
    public static void showContactsDialog(Context context, final OnAlertClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_phone_contacts)
                .setMessage(R.string.msg_create_from_phone_contacts)
                .setPositiveButton(R.string.label_lets_do_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onPositiveClick(dialog);
                    }
                })
                .setNegativeButton(R.string.label_another_time, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onNegativeClick(dialog);
                    }
                })
                .show();
    }

    /**
     * Shown when a permission was refused for good: it can only be given in the app's system
     * settings, which the positive button opens. Cancel turns the switch, if any, back off.
     *
     * @param type "camera", "storage" or "contacts"
     */
    public static void showPermissionAlert(Context context, final Activity activity, String type,
                                           final CompoundButton permissionSwitch) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_permission_required)
                .setMessage(context.getString(R.string.msg_permission_required, permissionName(context, type)))
                .setCancelable(false)
                .setPositiveButton(R.string.label_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (permissionSwitch != null) {
                            permissionSwitch.setChecked(false);
                        }
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (permissionSwitch != null) {
                            permissionSwitch.setChecked(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Shown when the user turns off a permission the app holds: Android takes permissions back
     * only in the app's system settings, which the positive button opens. Cancel turns the switch
     * back on, since the permission is still held.
     */
    public static void showDeniedPermissionAlert(Context context, final Activity activity,
                                                 final CompoundButton permissionSwitch) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_turn_off_permission)
                .setMessage(R.string.msg_turn_off_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.label_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (permissionSwitch != null) {
                            permissionSwitch.setChecked(true);
                        }
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (permissionSwitch != null) {
                            permissionSwitch.setChecked(true);
                        }
                    }
                })
                .show();
    }

    private static String permissionName(Context context, String type) {
        if ("camera".equalsIgnoreCase(type)) {
            return context.getString(R.string.label_permission_camera);
        } else if ("storage".equalsIgnoreCase(type)) {
            return context.getString(R.string.label_permission_storage);
        }
        return context.getString(R.string.label_permission_contacts);
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
