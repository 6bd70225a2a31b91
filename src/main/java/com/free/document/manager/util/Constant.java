/*
 * Holds shared string keys and chooses the storage root by Android version. Releases above Android
 * 10 get the app-specific external directory, and older ones get the public Documents directory.
 */
package com.free.document.manager.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class Constant {

    public static String mode = "mode";
    public static String model = "model";
    public static String CUSTOM_ID = "custom_id";
    public static String FORGOT_PIN = "FORGOT_PIN";
    public static String CHANGE_PWD = "CHANGE_PWD";

    public static String type = "type";
    public static String title = "title";
    public static String filePath = "filePath";
    public static String fileName = "aaa.txt";
    public static String classic_view = "classic_view";
    public static String FILE_NAME = "FILE_NAME";
    public static String DATA = "DATA";

    public static String DIR_NAME = "personal_assist";

    /**
     * Computed once when the class loads, and it always points at public Documents whatever the
     * version.
     */
    public static File external_path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());


    public static File getExternalAlternatePath(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            return context.getExternalFilesDir(null);
        else return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * Returns true exactly when getExternalAlternatePath picks public Documents, so both methods
     * must change together.
     */
    public static boolean isLegacyStorage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            return false;
        else return true;
    }
}
