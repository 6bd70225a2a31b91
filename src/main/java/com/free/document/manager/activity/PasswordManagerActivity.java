/*
 * Creates, edits or only displays one saved account (title, user id, password, website, remark), in
 * the manner of CardActivity: the Mode extra chooses, VIEW and EDIT fill the form from the
 * PasswordModel extra, VIEW makes it read-only without the save item, and a long press copies a
 * field. Editing deletes the old row, then adds the new one. With "PIN to show passwords" on and a
 * PIN set, VIEW masks the password until a tap on it passes LockActivity.
 */
package com.free.document.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.free.document.manager.model.PasswordModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;


/**
 * Form for one saved account, with optional PIN-gated reveal of the password in VIEW.
 */
public class PasswordManagerActivity extends BaseActivity {

    EditText ed_title, ed_user_id, ed_password, ed_website, ed_remark;
    PasswordModel selectedModel;
    /**
     * A missing Mode extra leaves this null, which the checks here treat like a new record.
     */
    Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.password_toolbar);
        setToolbar(CategoryType.PasswordManager, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_title = findViewById(R.id.ed_title);
        ed_user_id = findViewById(R.id.ed_user_id);
        ed_password = findViewById(R.id.ed_password);
        ed_website = findViewById(R.id.ed_website);
        ed_remark = findViewById(R.id.ed_remark);

        // Set up before the fields are made read-only, so copying works in every mode.
        copyOnLongPress(getFields());

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);

        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            // VIEW and EDIT need the model extra; it is read without a null check.
            selectedModel = (PasswordModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            ed_user_id.setText(selectedModel.getUserId());
            ed_password.setText(selectedModel.getPassword());
            ed_website.setText(selectedModel.getWebsite());
            ed_remark.setText(selectedModel.getRemark());
            if (mode == Mode.VIEW) {
                // Removing the key listener blocks typing but keeps the copy listeners.
                for (EditText field : getFields())
                    field.setKeyListener(null);
                // Masking needs both the PIN-to-show setting on and a password stored; either
                // missing leaves the password shown plainly.
                if (AppData.getBoolean(mContext, AppData.is_secure_show_pin) && AppData.getBoolean(mContext, AppData.is_password_set))
                    hidePassword();
            }
        }
    }

    /**
     * Masks the password; a tap asks for the PIN on LockActivity, whose RESULT_OK shows it.
     */
    private void hidePassword() {
        // Captured before masking so a successful PIN check can put back the field's original
        // display.
        final TransformationMethod plain = ed_password.getTransformationMethod();
        // Registering a result launcher has to happen while the activity is being created, so
        // hidePassword must stay reachable only from onCreate.
        final ActivityResultLauncher<Intent> showPassword = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Any other result leaves the mask and the tap listener in place, so the user
                    // can try again.
                    if (result.getResultCode() == RESULT_OK) {
                        ed_password.setTransformationMethod(plain);
                        // Once revealed, taps no longer reopen the lock screen.
                        ed_password.setOnClickListener(null);
                    }
                });
        ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Not focusable, so a tap fires the click listener instead of moving focus into the field.
        ed_password.setFocusable(false);
        ed_password.setOnClickListener(v -> showPassword.launch(new Intent(mContext, LockActivity.class)
                .putExtra("is_secure_pwd_show", true)));
    }

    private EditText[] getFields() {
        // A new array on each call, used for both the copy listeners and the read-only loop.
        return new EditText[]{ed_title, ed_user_id, ed_password, ed_website, ed_remark};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // VIEW inflates no menu, so it has no save item.
        if (mode != Mode.VIEW)
            getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save: {
                save();
            }
            break;
            case android.R.id.home: {
                finish();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void save() {
        hideKeyboard();
        String title = text(ed_title);
        // The title is the only required field.
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
        } else {
            PasswordModel model = new PasswordModel();
            // Each save makes a new time-based id, also in EDIT, where the old id is passed
            // separately.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(title);
            model.setUserId(text(ed_user_id));
            // The password is trimmed like the other fields, so leading or trailing spaces are not
            // kept.
            model.setPassword(text(ed_password));
            model.setWebsite(text(ed_website));
            model.setRemark(text(ed_remark));

            if (mode == Mode.EDIT)
                model.setIs_pinned(selectedModel.is_pinned());

            // Only the pinned flag carries over from the old record; the save result is not used
            // here.
            saveRecord(CategoryType.PasswordManager.toString(), mode, mode == Mode.EDIT ? selectedModel.getId() : null, model);
        }
    }
}
