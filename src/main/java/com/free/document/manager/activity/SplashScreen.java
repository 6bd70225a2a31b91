/*
 * Runs the launch screen. On first run it switches on six SHOW_* section flags in AppData. It then
 * fades in the icon and layout, logs the messaging token and asks FirebaseUtil for remote
 * parameters. Moving on waits for that request: its onSuccess callback posts a one-second delay,
 * then shows a confirm dialog when force is set or calls goToNext directly. goToNext picks the
 * next screen from stored flags and finishes this activity, so the splash never stays on the back
 * stack.
 */
package com.free.document.manager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.ConfirmCallback;
import com.free.document.manager.util.FirebaseUtil;
import com.free.document.manager.util.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SETTING_SHOW_ALL works as a run-once marker. The six section flags are written true only
        // while it is false, and it is saved last, so later launches leave any change the user
        // made to those flags alone.
        if (!AppData.getBoolean(mContext, "SETTING_SHOW_ALL")) {
            AppData.save(mContext, "SHOW_DOC_MANAGER", true);
            AppData.save(mContext, "SHOW_NOTES_MANAGER", true);
            AppData.save(mContext, "SHOW_BUSINESS_CARD_MANAGER", true);
            AppData.save(mContext, "SHOW_FILE_MANAGER", true);
            AppData.save(mContext, "SHOW_INSURANCE_MANAGER", true);
            AppData.save(mContext, "SHOW_AUDIO_MANAGER", true);

            AppData.save(mContext, "SETTING_SHOW_ALL", true);
        }

        FirebaseUtil.getFirebaseParam(mActivity, new FirebaseUtil.Callback() {
            @Override
            public void onSuccess(long version_code, final boolean force, final String msg, final String path) {

                // goToNext is called only from inside this callback, so the app leaves the splash
                // only after onSuccess fires. The 1000 ms delay is posted to a Handler created on
                // the thread running onSuccess.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (force) {
                            try {
                                // With force set, the user chooses. Yes continues to goToNext,
                                // while no opens path through an ACTION_VIEW intent and leaves
                                // this screen in place. An exception while showing the dialog is
                                // only printed, and the user stays on the splash.
                                Utils.showConfirmDialog(mActivity, msg, new ConfirmCallback() {
                                    @Override
                                    public void yesClicked() {
                                        goToNext();
                                    }

                                    @Override
                                    public void noClicked() {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                                        mActivity.startActivity(intent);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            goToNext();
                        }
                    }
                }, 1000);

            }
        });

        final ImageView img_icon = (ImageView) findViewById(R.id.img_icon);
        // A zero-length fade to alpha 0 hides the icon at once, and its end action fades it back
        // to full over 500 ms, so the icon seems to fade in. The layout below follows the same
        // two-step pattern: it hides in 100 ms and fades in over 1000 ms.
        img_icon.animate()
                .alpha(0f)
                .setDuration(0)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        img_icon.animate().alpha(1f).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
                    }
                })
                .start();
        findViewById(R.id.layout).animate()
                .alpha(0f)
                .setDuration(100)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.layout).animate().alpha(1f).setDuration(1000).setInterpolator(new AccelerateInterpolator()).start();
                    }
                })
                .start();

        getFirebaseToken();
    }

    /**
     * Requests the messaging registration token asynchronously and only logs the outcome. On
     * failure it logs the exception message, and on success the token and its length. Nothing is
     * stored.
     */
    private void getFirebaseToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d("FCM TOKEN Failed", task.getException().getMessage());
                    return;
                }

                // Get the FCM registration token
                String token = task.getResult();
                Log.d("FCM TOKEN", token);
                Log.d("FCM TOKEN Leng", token.length() + "");

            }
        });
    }

    private void goToNext() {

        // The order of checks decides the target. An intro not yet shown wins over everything,
        // then a set password sends the user to LockActivity, and only after that does the theme
        // flag matter. For example, intro shown, no password and is_classic_theme true gives
        // ClassicHomeActivity.
        boolean is_classic_theme = AppData.getBoolean(this, "is_classic_theme");
        Intent main;
        if (!AppData.getBoolean(this, "is_intro_shown")) {
            main = new Intent(SplashScreen.this, IntroActivity.class);
        } else if (AppData.getBoolean(this, "is_password_set")) {
            main = new Intent(SplashScreen.this, LockActivity.class);
        } else {
            if (is_classic_theme) {
                main = new Intent(this, ClassicHomeActivity.class);
            } else {
                main = new Intent(this, MainActivity.class);
            }
        }

        // Calling finish right after startActivity removes the splash, so Back from the next
        // screen does not return here.
        startActivity(main);
        finish();
    }
}
