/*
 * Sets or changes the app password. It reads the FORGOT_PIN and CHANGE_PWD flags from the intent.
 * In change mode it shows an old-password field and compares that entry's hash with the stored
 * "password" value before accepting. On success it stores the new hash from HashPassword along
 * with the is_password_set flag. The success dialog then picks the next step: close, return
 * RESULT_OK in the forgot-PIN flow, or open ForgotPinActivity after first setup.
 */
package com.free.document.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.HashPassword;

public class CreatePasswordActivity extends BaseActivity {
    EditText ed_new_pwd;
    EditText ed_confirm_pwd;
    TextView txt_set_lock;
    boolean isForgotPin;
    boolean isChangePwd;
    EditText ed_old_pwd;
    LinearLayout old_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.set_password);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_new_pwd = findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd = findViewById(R.id.ed_confirm_pwd);
        ed_old_pwd = findViewById(R.id.ed_old_pwd);
        txt_set_lock = findViewById(R.id.txt_set_lock);
        old_layout = findViewById(R.id.old_layout);
        isForgotPin = getIntent().getBooleanExtra(Constant.FORGOT_PIN, false);
        isChangePwd = getIntent().getBooleanExtra(Constant.CHANGE_PWD, false);

        // The old-password row is shown only in change mode, which matches the empty-field check
        // that applies only when isChangePwd is true.
        if (isChangePwd) {
            old_layout.setVisibility(View.VISIBLE);
        } else {
            old_layout.setVisibility(View.GONE);
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        txt_set_lock.setTypeface(font);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is assigned on each resume, and each assignment replaces the previous one.
        txt_set_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty old field (change mode
                // only), new shorter than 4, confirm shorter than 4, then mismatch. For example,
                // new "1234" and confirm "1235" pass both length checks and fail on the mismatch.
                if (isChangePwd && ed_old_pwd.getText().toString().isEmpty()) {
                    showSnackBar("Empty old password field.");
                } else if (ed_new_pwd.getText().toString().length() < 4) {
                    showSnackBar("New password should be minimum 4 char");
                } else if (ed_confirm_pwd.getText().toString().length() < 4) {
                    showSnackBar("Confirm password should be minimum 4 char");
                } else if (!ed_new_pwd.getText().toString().equals(ed_confirm_pwd.getText().toString())) {
                    showSnackBar(getString(R.string.confirm_not_match));
                } else {
                    hideKeyboard();
                    boolean isPasswordMatch = true;
                    if (isChangePwd) {
                        // Both sides are hashed strings, so the stored value must also have been
                        // written with HashPassword.hash. A mismatch leaves isPasswordMatch false
                        // and nothing is saved.
                        if (!AppData.get(CreatePasswordActivity.this, "password").equals(HashPassword.hash(ed_old_pwd.getText().toString()))) {
                            isPasswordMatch = false;
                            showSnackBar("Old password does not match.");
                        }
                    }
                    if (isPasswordMatch) {
                        // The confirm text is the one hashed; it equals the new text because of
                        // the check above.
                        String pwd = ed_confirm_pwd.getText().toString();
                        pwd = HashPassword.hash(pwd);
                        AppData.save(CreatePasswordActivity.this, "password", pwd);
                        AppData.save(CreatePasswordActivity.this, "is_password_set", true);

                        SweetAlertDialog pDialog = new SweetAlertDialog(CreatePasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText(getString(R.string.good_job))
                                .setContentText(getString(R.string.password_set_successfully))
                                .setConfirmText(getString(R.string.ok_button))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // If both flags are set, change mode wins and the screen
                                        // simply closes without setting a result.
                                        if (isChangePwd) {
                                            finish();
                                        } else if (isForgotPin) {
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(CreatePasswordActivity.this, ForgotPinActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                        // The dialog cannot be cancelled by back or an outside tap, so its confirm
                        // handler decides how the screen is left.
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
