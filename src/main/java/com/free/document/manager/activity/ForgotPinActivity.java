/*
 * The security question, in two modes. Opened without extras (after the first PIN is set) it asks
 * for a question and its answer, saves them as SEC_QUESTION and SEC_ANSWER and closes. Opened with
 * is_validate (from the lock screen's forgot PIN) it shows the saved question and checks the typed
 * answer; a match opens CreatePasswordActivity with FORGOT_PIN, and its RESULT_OK opens the home
 * screen of the stored theme. The answer is kept like the PIN, as a hash, after trimming and
 * lower-casing, so "Rex " and "rex" match.
 */
package com.free.document.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.HashPassword;
import com.free.document.manager.util.TastyToast;

import java.util.Locale;

public class ForgotPinActivity extends BaseActivity {

    private static final int REQUEST_NEW_PIN = 101;

    EditText ed_question, ed_answer;
    TextView txt_info, txt_question, txt_submit;
    boolean isValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.security_question);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        txt_info = findViewById(R.id.txt_info);
        ed_question = findViewById(R.id.ed_question);
        txt_question = findViewById(R.id.txt_question);
        ed_answer = findViewById(R.id.ed_answer);
        txt_submit = findViewById(R.id.txt_submit);
        isValidate = getIntent().getBooleanExtra("is_validate", false);

        if (isValidate) {
            txt_info.setText(R.string.security_answer_info);
            ed_question.setVisibility(View.GONE);
            txt_question.setVisibility(View.VISIBLE);
            txt_question.setText(AppData.get(mContext, AppData.SEC_QUESTION));
        }

        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidate) {
                    validate();
                } else {
                    save();
                }
            }
        });
    }

    private static String hashAnswer(String answer) {
        return HashPassword.hash(answer.trim().toLowerCase(Locale.ROOT));
    }

    private void save() {
        String question = ed_question.getText().toString().trim();
        String answer = ed_answer.getText().toString().trim();
        if (question.isEmpty()) {
            showSnackBar(getString(R.string.empty_question));
        } else if (answer.isEmpty()) {
            showSnackBar(getString(R.string.empty_answer));
        } else {
            hideKeyboard();
            AppData.save(mContext, AppData.SEC_QUESTION, question);
            AppData.save(mContext, AppData.SEC_ANSWER, hashAnswer(answer));
            TastyToast.makeText(mContext, getString(R.string.security_question_saved), TastyToast.SUCCESS, TastyToast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void validate() {
        String answer = ed_answer.getText().toString().trim();
        if (answer.isEmpty()) {
            showSnackBar(getString(R.string.empty_answer));
        } else if (!hashAnswer(answer).equals(AppData.get(mContext, AppData.SEC_ANSWER))) {
            showSnackBar(getString(R.string.wrong_answer));
        } else {
            hideKeyboard();
            Intent intent = new Intent(mContext, CreatePasswordActivity.class);
            intent.putExtra(Constant.FORGOT_PIN, true);
            startActivityForResult(intent, REQUEST_NEW_PIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_PIN && resultCode == Activity.RESULT_OK) {
            // The new PIN is set: go home, clearing the lock screen that opened this one.
            Intent intent = new Intent(mContext, AppData.getBoolean(mContext, AppData.is_classic_theme)
                    ? ClassicHomeActivity.class : MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
