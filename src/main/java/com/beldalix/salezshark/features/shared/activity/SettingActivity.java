/*
 * Shows a settings screen with three switches that mirror whether the app holds the contacts,
 * camera and storage permissions, plus a privacy-policy row and a fixed app version label.
 * onCreate builds the views, then attaches a view-less RuntimePermissionUtils fragment under a
 * fixed tag, and its onUtilReady callback syncs each switch with the current permission state.
 * Turning a switch on does one of three things: it confirms a permission already held, shows a
 * shared custom prompt whose button starts the system request, or, once a saved "don't asked" flag
 * is set, hands off to AlertUtils. onRequestPermissionsResult closes the prompt, sets the switch
 * from the result and updates that flag.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.utils.AlertUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.beldalix.salezshark.utils.RuntimePermissionUtils;

public class SettingActivity extends BaseActivity implements RuntimePermissionUtils.OnPermissionResult {

    /**
     * Request codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult
     * switches on them to pick the switch and flag, so each must stay distinct.
     */
    public static final int CONTACT_PERMISSIONS_REQUEST_CODE = 1;
    public static final int STORAGE_PERMISSIONS_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    private Switch contactSwitch, cameraSwitch, storageSwitch;
    private RuntimePermissionUtils permissionUtilsFragment;
    /**
     * One dialog, created in init and shared by all three prompts; each show method swaps in its
     * own layout and listeners.
     */
    Dialog permissionDialog;

    /**
     * These button fields are filled again from the dialog's current layout each time the matching
     * show method runs.
     */
    TypefaceTextView cameraLaterBtn, cameraTurnOnBtn;

    TypefaceTextView storageAnotherTimeBtn, storageLetsDoItBtn;

    TypefaceTextView phoneContactAnotherTimeBtn, phoneContactLetsDoItBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbar(R.id.toolbar, true, true);
        setTitleBar("Settings");
        // init must run first, because the switches and the dialog it sets up are the fields the
        // fragment callbacks later read and change.
        init();

        // Looking up by tag reuses a helper fragment that the fragment manager restored after
        // recreation, instead of adding a second one.
        permissionUtilsFragment = (RuntimePermissionUtils) getSupportFragmentManager().findFragmentByTag("runtime_permission_utils");

        if (null == permissionUtilsFragment) {
            permissionUtilsFragment = new RuntimePermissionUtils();
            permissionUtilsFragment.setCallback(this);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Added with a tag and no container view, so the fragment has no UI of its own; the
            // lookup above searches for this same tag.
            fragmentTransaction.add(permissionUtilsFragment, "runtime_permission_utils");
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    private void init() {
        permissionDialog = new Dialog(this);

        contactSwitch = findViewById(R.id.switch_contact);

        // Checking the switch asks for the permission. Unchecking it while the permission is still
        // held passes the switch to showDeniedPermissionAlert. Unchecking it without the
        // permission, as when code calls setChecked(false) after a refusal, does nothing.
        contactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkContactPermission();
                } else {
                    if (permissionUtilsFragment.hasSelfPermission(SettingActivity.this, Manifest.permission.READ_CONTACTS)) {
                        AlertUtils.showDeniedPermissionAlert(SettingActivity.this, SettingActivity.this,contactSwitch);
                    }
                }
            }
        });

        cameraSwitch = findViewById(R.id.switch_camera);

        // Same pattern as the contacts switch, tested against CAMERA.
        cameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkCameraPermission();
                } else {
                    if (permissionUtilsFragment.hasSelfPermission(SettingActivity.this, Manifest.permission.CAMERA)) {
                        AlertUtils.showDeniedPermissionAlert(SettingActivity.this, SettingActivity.this, cameraSwitch);
                    }
                }
            }
        });

        storageSwitch = findViewById(R.id.switch_storage);

        // Same pattern, tested against WRITE_EXTERNAL_STORAGE.
        storageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkStoragePermission();
                } else {
                    if (permissionUtilsFragment.hasSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertUtils.showDeniedPermissionAlert(SettingActivity.this, SettingActivity.this,storageSwitch);
                    }
                }
            }
        });

        // Tapping the privacy row opens the policy page.
        findViewById(R.id.linear_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomTab();
            }
        });

        ((TypefaceTextView) findViewById(R.id.app_version)).setText("3.2.16");
    }

    /**
     * Starts a plain ACTION_VIEW intent, so the system picks the app that shows the page;
     * startActivity throws ActivityNotFoundException if no app can handle it.
     */
    private void openCustomTab() {

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.crm-app.example/mbprivacypolicy"));
        startActivity(viewIntent);

    }

    @Override
    public void onUtilReady() {
        checkCameraPermissionOnInit();
        checkContactPermissionOnInit();
        checkStoragePermissionOnInit();
    }

    @Override
    public void onPermissionGranted() {
        // Only prints the callback name to standard output; switch state is set in
        // onRequestPermissionsResult instead.
        System.out.print("onPermissionGranted");
    }

    @Override
    public void onPermissionDenied() {
        System.out.print("onPermissionDenied");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismissing first closes whichever prompt started the request, whatever the result;
        // Dialog.dismiss does nothing if the dialog is not showing.
        permissionDialog.dismiss();
        // Request codes other than the three constants match no case and are ignored.
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // An empty grantResults counts as a denial. The switch turns on only when the
                // first entry is granted. The "don't asked" flag is cleared after a grant, or
                // after a denial where the ActivityCompat.shouldShowRequestPermissionRationale check holds. It is set, and the method returns
                // before the clear below, only when that check fails.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The switch is already on here, because the prompt is only shown after the
                    // user checked it, so this call fires no listener.
                    storageSwitch.setChecked(true);
                } else {
                    // Turning the switch off fires its listener, which finds no permission and so
                    // shows no alert.
                    storageSwitch.setChecked(false);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PreferenceUtils.saveStoragePermissionDontAsked(true);
                        return;
                    }
                }
                PreferenceUtils.saveStoragePermissionDontAsked(false);
                break;

            // Mirrors the storage case for the camera switch and its own flag.
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraSwitch.setChecked(true);
                } else {
                    cameraSwitch.setChecked(false);
                    // Example: the user ticks the system's "don't ask again" box and denies. The
                    // rationale check returns false, the flag is saved as true, and the next time
                    // the switch is turned on, showPermissionAlert runs instead of the custom
                    // dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        PreferenceUtils.saveCameraPermissionDontAsked(true);
                        return;
                    }
                }
                PreferenceUtils.saveCameraPermissionDontAsked(false);
                break;

            // Mirrors the storage case for the contacts switch and its flag.
            case CONTACT_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contactSwitch.setChecked(true);
                } else {
                    contactSwitch.setChecked(false);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        PreferenceUtils.saveContactsPermissionDontAsked(true);
                        return;
                    }
                }
                PreferenceUtils.saveContactsPermissionDontAsked(false);
                break;
        }
    }

    /**
     * Called when the switch is turned on. A held permission just confirms the on state; otherwise
     * the saved flag chooses between AlertUtils' alert, given the label "camera" and the switch,
     * and the custom camera prompt.
     */
    private void checkCameraPermission() {
        if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.CAMERA)) {
            cameraSwitch.setChecked(true);
        } else {
            if (PreferenceUtils.getCameraPermissionDontAsked()) {
                AlertUtils.showPermissionAlert(this, this, "camera", cameraSwitch);
            } else {
                showCameraDialog();
            }

        }
    }

    /**
     * Unlike checkCameraPermission, this never prompts: it only copies the current state onto the
     * switch, for use once the helper fragment is ready.
     */
    private void checkCameraPermissionOnInit() {
        if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.CAMERA)) {
            cameraSwitch.setChecked(true);
        } else {
            cameraSwitch.setChecked(false);
        }
    }

    private void checkStoragePermissionOnInit() {
        if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageSwitch.setChecked(true);
        } else {
            storageSwitch.setChecked(false);
        }
    }

    private void checkContactPermissionOnInit() {
        if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
            contactSwitch.setChecked(true);
        } else {
            contactSwitch.setChecked(false);
        }
    }

    /**
     * Storage version of checkCameraPermission, with the label "storage" and the storage flag.
     */
    private void checkStoragePermission() {
        if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageSwitch.setChecked(true);
        } else {
            if (PreferenceUtils.getStoragePermissionDontAsked()) {
                AlertUtils.showPermissionAlert(this, this, "storage", storageSwitch);
            } else {
                showStorageDialog();
            }
        }
    }

    /**
     * Contacts version of checkCameraPermission, with the label "contacts" and the contacts flag.
     */
    private void checkContactPermission() {
        if (permissionUtilsFragment.hasSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
            contactSwitch.setChecked(true);

        } else {
            if (PreferenceUtils.getContactsPermissionDontAsked()) {
                AlertUtils.showPermissionAlert(this, this, "contacts", contactSwitch);
            } else {
                showSyncPhoneContactDialog();
            }
        }
    }

    /**
     * All three prompts reuse permissionDialog, replacing its content each time, so only one can be on
     * screen. "Later" dismisses the dialog and unchecks the switch. "Turn on" leaves the dialog
     * open, and onRequestPermissionsResult dismisses it.
     */
    public void showCameraDialog() {
        // The layout is swapped in first, so the button lookups below find this prompt's views
        // rather than the previous layout's, or null.
        permissionDialog.setContentView(R.layout.dailog_camera_permission);
        cameraLaterBtn = permissionDialog.findViewById(R.id.tv_later);
        cameraTurnOnBtn = permissionDialog.findViewById(R.id.tv_turn_on);

        cameraLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                cameraSwitch.setChecked(false);
            }
        });
        // Replaces any cancel listener left by an earlier prompt, so pressing back or tapping
        // outside unchecks only this switch.
        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cameraSwitch.setChecked(false);
            }
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.show();

        cameraTurnOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back in onRequestPermissionsResult under
                // CAMERA_PERMISSIONS_REQUEST_CODE.
                ActivityCompat.requestPermissions(SettingActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSIONS_REQUEST_CODE);
            }
        });
    }

    /**
     * Same flow as showCameraDialog, for storage; its buttons use the ids tv_another_time and
     * tv_lets_do_it, which the contacts layout also uses.
     */
    public void showStorageDialog() {
        permissionDialog.setContentView(R.layout.dialog_storage_permission);
        storageAnotherTimeBtn = permissionDialog.findViewById(R.id.tv_another_time);
        storageLetsDoItBtn = permissionDialog.findViewById(R.id.tv_lets_do_it);

        storageAnotherTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                storageSwitch.setChecked(false);
            }
        });
        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                storageSwitch.setChecked(false);
            }
        });
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.show();

        storageLetsDoItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back under STORAGE_PERMISSIONS_REQUEST_CODE.
                ActivityCompat.requestPermissions(SettingActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSIONS_REQUEST_CODE);
            }
        });
    }

    /**
     * Same flow as showCameraDialog, for contacts, using the dialog_sync_phone_contact layout.
     */
    public void showSyncPhoneContactDialog() {
        permissionDialog.setContentView(R.layout.dialog_sync_phone_contact);
        phoneContactAnotherTimeBtn = permissionDialog.findViewById(R.id.tv_another_time);
        phoneContactLetsDoItBtn = permissionDialog.findViewById(R.id.tv_lets_do_it);

        phoneContactAnotherTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                contactSwitch.setChecked(false);
            }
        });

        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                contactSwitch.setChecked(false);
            }
        });
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.show();

        phoneContactLetsDoItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back under CONTACT_PERMISSIONS_REQUEST_CODE.
                ActivityCompat.requestPermissions(SettingActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        CONTACT_PERMISSIONS_REQUEST_CODE);
            }
        });
    }
}
