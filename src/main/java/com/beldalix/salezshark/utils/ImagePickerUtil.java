/*
 * Picks an image and turns it into a local copy for the caller. add() attaches the fragment with
 * its listener, and onCreate opens the system chooser. onActivityResult takes the chosen Uri,
 * names it with getFileName, copies it with copyToCache, and reports success or fail. Every path
 * ends in remove(), so the fragment lives for one pick only. mListener is set only by add(), so
 * each report first checks it for null.
 */
package com.beldalix.salezshark.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.beldalix.salezshark.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Headless fragment that lets the user pick an image from the device. The picked image is copied
 * into the app's cache, and its file name and "file://" path are handed to the listener; the
 * fragment then removes itself.
 */
public class ImagePickerUtil extends Fragment {

    private static final String TAG = "image_picker_util";
    /**
     * Tells this fragment's picker result apart from any other result reaching onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 2001;
    private static final String STATE_PICKER_SHOWN = "picker_shown";

    /**
     * Receives the picked image, or why none could be had. Nothing is reported when the user
     * backs out of the picker.
     */
    public interface OnImagePickerListener {
        void success(String name, String path);

        void fail(String error);
    }

    private OnImagePickerListener mListener;

    public ImagePickerUtil() {
    }

    /**
     * Opens the image picker for the screen that owns the fragment manager.
     */
    public static void add(FragmentManager fragmentManager, OnImagePickerListener listener) {
        ImagePickerUtil imagePickerUtil = new ImagePickerUtil();
        imagePickerUtil.mListener = listener;
        // commitAllowingStateLoss lets add() run even after the host has saved its state, where
        // commit() would throw.
        fragmentManager.beginTransaction().add(imagePickerUtil, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After the host is recreated the bundle is non-null, thanks
        // to the flag written in onSaveInstanceState, so the chooser already on screen is not
        // launched a second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_image)),
                        REQUEST_PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                // No app on the device can answer the intent, so the failure is reported and the
                // fragment is removed.
                fail(getString(R.string.error_image_pick));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A headless fragment saves nothing, and an empty state is restored as null.
        outState.putBoolean(STATE_PICKER_SHOWN, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // A cancelled chooser removes the fragment without telling the listener.
        if (resultCode != Activity.RESULT_OK) {
            remove();
            return;
        }
        if (data == null || data.getData() == null) {
            fail(getString(R.string.error_image_pick));
            return;
        }
        Uri uri = data.getData();
        try {
            String name = getFileName(uri);
            // The name is worked out first because the copy takes it as its file name in the
            // cache.
            File file = copyToCache(uri, name);
            if (mListener != null) {
                mListener.success(name, Uri.fromFile(file).toString());
            }
            remove();
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            // A failed read or write reports fail, which also removes the fragment.
            fail(getString(R.string.error_image_pick));
        }
    }

    private void fail(String error) {
        if (mListener != null) {
            mListener.fail(error);
        }
        remove();
    }

    private void remove() {
        // getFragmentManager() is null once the fragment is detached; removal is then skipped.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * The display name the provider gives, else the last path segment, else a name from the time.
     */
    private String getFileName(Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = requireContext().getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "image_" + System.currentTimeMillis() + ".jpg";
        }
        // Keeps only the last path element, so "a/b.jpg" gives "b.jpg" and the copy lands directly
        // in picked_images.
        return new File(name).getName();
    }

    private File copyToCache(Uri uri, String name) throws IOException {
        File directory = new File(requireContext().getCacheDir(), "picked_images");
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        // A later pick with the same name replaces the earlier copy, since FileOutputStream
        // truncates an existing file.
        File file = new File(directory, name);
        InputStream in = requireContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file;
    }
}
