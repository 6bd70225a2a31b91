/*
 * Gates the app behind a PIN and, for paid users who turned on the stored fingerprint flag on
 * Android M or later, behind a fingerprint as well. onCreate creates the fingerprint helper under
 * the same flag and version checks that onResume and onPause use to start and stop listening. A
 * typed PIN is hashed and compared with the stored password value. A match, or a recognised
 * fingerprint, either returns RESULT_OK to a caller that set is_secure_pwd_show, or opens the home
 * screen chosen by the theme flag.
 */
package com.free.document.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.HashPassword;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.free.document.manager.util.TastyToast;

public class LockActivity extends BaseActivity implements FingerPrintAuthCallback {

    TextView btn_proceed,txt_version, txt_forgot_pin;
    EditText ed_pin;
    Context mContext;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Android requires window features to be requested before setContentView; the flags make
        // the lock screen full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_temp);
        if(AppData.getBoolean(mContext, "FINGER_PRINT_ENABLE")) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(isPaidVersion())
                    mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
            }
        }


        txt_version = findViewById(R.id.txt_version);
        txt_forgot_pin = findViewById(R.id.txt_forgot_pin);
        ed_pin = findViewById(R.id.ed_pin);
        btn_proceed = findViewById(R.id.btn_proceed);


        // The font from assets is applied only to the proceed button.
        Typeface font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        btn_proceed.setTypeface(font);
        try {
            // The version name is read from the package manager and appended to
            // R.string.app_version; if the lookup fails, it is logged and the label keeps its
            // layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_version.setText(getString(R.string.app_version)+ version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppData.getBoolean(mContext, "FINGER_PRINT_ENABLE")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

                if(isPaidVersion())
                    mFingerPrintAuthHelper.startAuth();
        }

        // The listeners are set on every resume; each call replaces the previous listener rather
        // than adding another.
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

        ed_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Done action also validates; returning false lets the editor's
                // default Done handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validate();
                }
                return false;
            }
        });

        txt_forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = AppData.get(LockActivity.this, "SEC_ANSWER");

                // Forgot PIN opens ForgotPinActivity, with is_validate set to true, only when a
                // security answer has been saved; otherwise it just shows a toast.
                if(answer != null && !answer.isEmpty()) {
                    Intent intent = new Intent(LockActivity.this, ForgotPinActivity.class);
                    intent.putExtra("is_validate", true);
                    startActivity(intent);
                } else {
                    TastyToast.makeText(LockActivity.this, "Security question is not set.", TastyToast.CONFUSING, 3).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AppData.getBoolean(mContext, "FINGER_PRINT_ENABLE")) {

            // The fingerprint listening stops on pause so it only runs while this screen is in
            // front.
            if (isPaidVersion() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mFingerPrintAuthHelper.stopAuth();
        }

    }

    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    @Override
    public void onNoFingerPrintRegistered() {

    }

    @Override
    public void onBelowMarshmallow() {
        // These may happen if your phone is not on Android 6.0 or above
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // A finger passes as the right PIN does: a caller that set is_secure_pwd_show gets
        // RESULT_OK, otherwise the user moves to the next activity.
        if(getIntent().getBooleanExtra("is_secure_pwd_show", false)) {
            setResult(RESULT_OK);
            finish();
        }
        else
            moveNext();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // 456: an unrecognized fingerprint was scanned
        if (errorCode == 456) {
            // Other error codes produce no message here.
            Toast.makeText(this, "Cannot recognize your finger print. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void validate() {
        final String pin = ed_pin.getText().toString();
        hideKeyboard();
        // The stored value is compared against the hash of the typed PIN, never against the PIN
        // itself.
        if(!AppData.get(LockActivity.this, "password").equals(HashPassword.hash(pin))) {
            // On a mismatch the field is cleared, and the error dialog can only be closed with its
            // confirm button, because back and outside touches are disabled below.
            ed_pin.setText("");

            final SweetAlertDialog  sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.invalid_pin))
                    .setConfirmText(getString(R.string.dismiss_action))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Dismissing and refocusing are posted to the PIN field's queue, so
                            // they run after the dialog's click handling finishes.
                            ed_pin.post(new Runnable() {
                                @Override
                                public void run() {
                                    sweetAlertDialog.dismiss();
                                    ed_pin.requestFocus();
                                }
                            });

                        }
                    });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();

        } else  {
            // When launched with is_secure_pwd_show, this screen acts as a check for its caller:
            // it returns RESULT_OK and finishes without opening the home screen.
            if(getIntent().getBooleanExtra("is_secure_pwd_show", false)) {
                setResult(RESULT_OK);
                finish();
            }
            else
                moveNext();

        }

    }

    private void moveNext() {
        // Finishing first takes the lock screen off the back stack; the stored is_classic_theme
        // flag chooses ClassicHomeActivity, otherwise MainActivity.
        finish();
        startActivity(AppData.getBoolean(this, "is_classic_theme") ? new Intent(this, ClassicHomeActivity.class)
                :new Intent(this, MainActivity.class));

    }
}
