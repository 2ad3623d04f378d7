// Stand-in for MaterialFilePicker's com.nbsp.materialfilepicker.MaterialFilePicker (com.nbsp:library; not served).
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

/**
 * Opens FilePickerActivity for a result; the chosen file's path comes back in the
 * FilePickerActivity.RESULT_FILE_PATH extra.
 */
public class MaterialFilePicker {
    private Activity activity;
    private Integer requestCode;
    private boolean showHidden;

    public MaterialFilePicker() {
    }

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        showHidden = show;
        return this;
    }

    public void start() {
        if (activity == null) {
            throw new RuntimeException("You must pass Activity by calling withActivity method");
        }
        if (requestCode == null) {
            throw new RuntimeException("You must pass request code by calling withRequestCode method");
        }
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, showHidden);
        // Unlike the library, this stub has no filter or path options: it always starts at the
        // external storage root and filters nothing.
        intent.putExtra(FilePickerActivity.ARG_START_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
        activity.startActivityForResult(intent, requestCode);
    }
}
