/*
 * Creates, edits or only displays one bank record, in the manner of CardActivity: the Mode extra
 * chooses, VIEW and EDIT fill the form from the BankDetailModel extra, VIEW makes it read-only
 * without the save item, and a long press copies a field. Empty fields are saved as "", since the
 * listing reads accountHolderName as a string. Editing deletes the old row, then adds the new one.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.model.BankDetailModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;


public class BankDetailActivity extends BaseActivity {

    /**
     * The form fields. Their order in getFields decides which of them get the long-press copy and
     * the read-only lock.
     */
    EditText ed_title, ed_holder_name, ed_acc_number, ed_user_id, ed_website, ed_ifsc_code, ed_micr,
            ed_sort_code, ed_iban, ed_bic, ed_swift_code, ed_remark;
    /**
     * The record being viewed or edited. It is set only in VIEW and EDIT and stays null for a NEW
     * record. save reads its id and its pin state when editing.
     */
    BankDetailModel selectedModel;
    /**
     * Read from the Mode extra. A missing extra gives null, which leaves the form blank, and
     * saveRecord stores only for NEW or EDIT.
     */
    Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bank_detail_toolbar);
        setToolbar(CategoryType.BankDetails, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_title = findViewById(R.id.ed_title);
        ed_holder_name = findViewById(R.id.ed_holder_name);
        ed_acc_number = findViewById(R.id.ed_acc_number);
        ed_user_id = findViewById(R.id.ed_user_id);
        ed_website = findViewById(R.id.ed_website);
        ed_ifsc_code = findViewById(R.id.ed_ifsc_code);
        ed_micr = findViewById(R.id.ed_micr);
        ed_sort_code = findViewById(R.id.ed_sort_code);
        ed_iban = findViewById(R.id.ed_iban);
        ed_bic = findViewById(R.id.ed_bic);
        ed_swift_code = findViewById(R.id.ed_swift_code);
        ed_remark = findViewById(R.id.ed_remark);

        // The copy listeners are attached before the form is filled, so they work in every mode.
        // In VIEW, copying is the only way to take a value out.
        copyOnLongPress(getFields());

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);

        // Only VIEW and EDIT read the model extra. A NEW screen starts blank.
        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            selectedModel = (BankDetailModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            ed_holder_name.setText(selectedModel.getAccountHolderName());
            ed_acc_number.setText(selectedModel.getAccNumber());
            ed_user_id.setText(selectedModel.getUserId());
            ed_website.setText(selectedModel.getWebsite());
            ed_ifsc_code.setText(selectedModel.getIfscCode());
            ed_micr.setText(selectedModel.getMicr());
            ed_sort_code.setText(selectedModel.getSort_code());
            ed_iban.setText(selectedModel.getIban_no());
            ed_bic.setText(selectedModel.getBic());
            ed_swift_code.setText(selectedModel.getSwift_code());
            ed_remark.setText(selectedModel.getRemark());
            if (mode == Mode.VIEW) {
                // Removing the key listener stops typing but leaves the fields long-pressable, so
                // copying still works in VIEW.
                for (EditText field : getFields())
                    field.setKeyListener(null);
            }
        }
    }

    /**
     * A new field has to be added here as well, or it gets neither the long-press copy nor the
     * VIEW lock.
     */
    private EditText[] getFields() {
        return new EditText[]{ed_title, ed_holder_name, ed_acc_number, ed_user_id, ed_website, ed_ifsc_code,
                ed_micr, ed_sort_code, ed_iban, ed_bic, ed_swift_code, ed_remark};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // VIEW gets no save item, so a read-only record cannot be written back.
        if (mode != Mode.VIEW)
            getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // save finishes the screen only when its confirmation dialog is dismissed, not here.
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

    /**
     * Returns the trimmed text, so a blank field gives "" and never null.
     */
    private String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void save() {
        hideKeyboard();
        String title = text(ed_title);
        // Only the title is required. A title made only of spaces counts as empty after trimming.
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
        } else {
            BankDetailModel model = new BankDetailModel();
            // Every save gets a fresh id from the current milliseconds, an edit included.
            // getDateFromTimeStamp then shows the time of the last save.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(title);
            model.setAccountHolderName(text(ed_holder_name));
            model.setAccNumber(text(ed_acc_number));
            model.setUserId(text(ed_user_id));
            model.setWebsite(text(ed_website));
            model.setIfscCode(text(ed_ifsc_code));
            model.setMicr(text(ed_micr));
            model.setSort_code(text(ed_sort_code));
            model.setIban_no(text(ed_iban));
            model.setBic(text(ed_bic));
            model.setSwift_code(text(ed_swift_code));
            model.setRemark(text(ed_remark));

            // A NEW record keeps the model's default pin state. An edit copies the old one, so a
            // pinned record stays pinned.
            if (mode == Mode.EDIT)
                model.setIs_pinned(selectedModel.is_pinned());

            // For EDIT the old id is passed so saveRecord deletes that row before it adds this
            // one. NEW needs no old id.
            saveRecord(CategoryType.BankDetails.toString(), mode, mode == Mode.EDIT ? selectedModel.getId() : null, model);
        }
    }
}
