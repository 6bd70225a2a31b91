/*
 * Loads values from Firebase Remote Config, with defaults taken from an XML resource, and passes
 * them to a caller's Callback. Two of the values are also saved in AppData. A separate helper
 * checks whether the Google Play services package is installed.
 */
package com.free.document.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseUtil {


    private static final String TAG = "FirebaseConfig";

    /**
     * A minimum fetch interval of 0 means every call asks the server instead of reusing a cached
     * fetch. The result arrives later through callBack from the task's completion listener.
     */
    public static void getFirebaseParam(AppCompatActivity activity, FirebaseUtil.Callback callBack) {

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // On success, DRIVE_TRAIL is saved as DRIVE_TRAIL_DAY_CONFIG before the callback,
                // and RECOMMEND_COUNT is saved after it. If the callback throws, the catch below
                // skips that second save.
                if (task.isSuccessful()) {
                    try {
                        long recommend_count = mFirebaseRemoteConfig.getLong("RECOMMEND_COUNT");
                        boolean force_redirect = mFirebaseRemoteConfig.getBoolean("FORCE_REDIRECT");
                        String force_redirect_path = mFirebaseRemoteConfig.getString("FORCE_REDIRECT_PATH");
                        String force_msg = mFirebaseRemoteConfig.getString("FORCE_MSG");
                        long trailDay = mFirebaseRemoteConfig.getLong("DRIVE_TRAIL");
                        AppData.save(activity,"DRIVE_TRAIL_DAY_CONFIG",trailDay);
                        callBack.onSuccess(recommend_count, force_redirect, force_msg, force_redirect_path);
                        AppData.save(activity, "RECOMMEND_COUNT", recommend_count);
                        Log.d("RECOMMEND_COUNT", String.valueOf(recommend_count));
                        Log.d("FORCE_REDIRECT", String.valueOf(force_redirect));
                        Log.d("FORCE_REDIRECT_PATH", String.valueOf(force_redirect_path));
                        Log.d("FORCE_MSG", String.valueOf(force_msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failed fetch, the callback gets fixed values (5, false and two empty
                    // strings) and nothing is saved to AppData.
                    callBack.onSuccess(5, false, "", "");
                }
            }
        });


    }

    /**
     * Google Play services are there when their package is installed on the device.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks that the package is present; it does not look at its version.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called at most once per getFirebaseParam. On the failure path it is always called; on the
     * success path only if reading the values and the first AppData save did not throw.
     */
    public interface Callback {

        void onSuccess(long recommand_count, boolean redirect, String msg, String redirectPath);

    }
}
