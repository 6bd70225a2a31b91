/*
 * Stand-in for the image picker library (com.esafirm.imagepicker): ImagePicker. The picker screen
 * is whatever answers a plain ACTION_GET_CONTENT intent for "image/*" (the options are put in its
 * extras; EXTRA_ALLOW_MULTIPLE is set in multi mode with a limit above one). The answer carries the
 * picked files' paths as a String ArrayList extra named EXTRA_SELECTED_IMAGES, which getImages
 * turns into Images.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /** Extra of the result intent: the picked files' paths (String ArrayList). */
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";
    /** Extras of the picker intent. */
    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_FOLDER_MODE = "folderMode";
    public static final String EXTRA_FOLDER_TITLE = "folderTitle";
    public static final String EXTRA_IMAGE_TITLE = "imageTitle";
    public static final String EXTRA_SHOW_CAMERA = "showCamera";

    private static final String TAG = "ImagePicker";

    private boolean mFolderMode;
    private String mFolderTitle;
    private String mImageTitle;
    private int mLimit = Integer.MAX_VALUE;
    private boolean mShowCamera;
    private boolean mMulti = true;
    private boolean mLog;

    private ImagePicker() {
    }

    public static ImagePicker create(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        return new ImagePicker();
    }

    public ImagePicker folderMode(boolean folderMode) {
        mFolderMode = folderMode;
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        mFolderTitle = title;
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        mImageTitle = title;
        return this;
    }

    public ImagePicker limit(int count) {
        mLimit = count;
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    public ImagePicker multi() {
        mMulti = true;
        return this;
    }

    public ImagePicker enableLog(boolean log) {
        mLog = log;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMulti && mLimit > 1);
        intent.putExtra(EXTRA_LIMIT, mMulti ? mLimit : 1);
        intent.putExtra(EXTRA_FOLDER_MODE, mFolderMode);
        intent.putExtra(EXTRA_FOLDER_TITLE, mFolderTitle);
        intent.putExtra(EXTRA_IMAGE_TITLE, mImageTitle);
        intent.putExtra(EXTRA_SHOW_CAMERA, mShowCamera);
        if (mLog) {
            Log.d(TAG, "picker intent: " + intent + " " + intent.getExtras());
        }
        return intent;
    }

    /** The images a picker result carries; null when there is no result intent. */
    @Nullable
    public static List<Image> getImages(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Image> images = new ArrayList<>();
        ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        if (paths == null) {
            return images;
        }
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            images.add(new Image(images.size(), new File(path).getName(), path));
        }
        return images;
    }
}
