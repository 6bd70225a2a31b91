/*
 * Creates, edits or only displays one insurance policy, in the manner of CardActivity: the Mode
 * extra chooses, VIEW and EDIT fill the form from the InsuranceModel extra, VIEW makes it read-only
 * without the save item, and a long press copies a field. The due date is picked with
 * DatePickerFragment; when one is picked and calendar access is granted, saving also puts a
 * reminder for it in the device calendar (CalendarReminder). Editing deletes the old row, then
 * adds the new one.
 */
package com.free.document.manager.activity;

import android.Manifest;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.model.InsuranceModel;
import com.free.document.manager.util.CalendarReminder;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.DatePickerFragment;
import com.free.document.manager.util.Mode;


import pub.devrel.easypermissions.EasyPermissions;

/**
 * Form for one insurance record whose save may also write a calendar reminder for the picked due
 * date.
 */
public class InsuranceManagerActivity extends BaseActivity {

    EditText ed_title, ed_holder_name, ed_policy_number, ed_due_date, ed_amount_insured, ed_remark;
    InsuranceModel selectedModel;
    /**
     * A missing Mode extra leaves this null, which the checks here treat like a new record: the
     * save item is shown and no old id is passed.
     */
    Mode mode;
    /**
     * The picked due date in milliseconds; stays 0, and no reminder is added, until a date is
     * picked on this screen.
     */
    long dueTime;
    /**
     * Checked before a reminder is written and requested right after a due date is picked.
     */
    final String[] calendarPerms = {Manifest.permission.WRITE_CALENDAR};
    /**
     * Request code passed with the calendar permission request.
     */
    final int RC_CALENDAR = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_manager);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.insurance_toolbar);
        setToolbar(CategoryType.InsuraceManager, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_title = findViewById(R.id.ed_title);
        ed_holder_name = findViewById(R.id.ed_holder_name);
        ed_policy_number = findViewById(R.id.ed_policy_number);
        ed_due_date = findViewById(R.id.ed_due_date);
        ed_amount_insured = findViewById(R.id.ed_amount_insured);
        ed_remark = findViewById(R.id.ed_remark);

        setListener();

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);

        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            // VIEW and EDIT need the model extra; it is read without a null check.
            selectedModel = (InsuranceModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            ed_holder_name.setText(selectedModel.getHolder_name());
            ed_policy_number.setText(selectedModel.getPolicy_number());
            ed_due_date.setText(selectedModel.getDue_date());
            ed_amount_insured.setText(selectedModel.getAmount_insured());
            ed_remark.setText(selectedModel.getRemark());
            if (mode == Mode.VIEW) {
                // Removing the key listener blocks typing, while the long-press copy set up
                // earlier in setListener stays in place.
                for (EditText field : getFields())
                    field.setKeyListener(null);
            }
        }
    }

    private EditText[] getFields() {
        // A new array on each call, in the same order for the copy listeners and the read-only
        // loop.
        return new EditText[]{ed_title, ed_holder_name, ed_policy_number, ed_due_date, ed_amount_insured, ed_remark};
    }

    private void setListener() {
        ed_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The due date is set only through the picker, and in VIEW a tap does nothing.
                if (mode != Mode.VIEW)
                    showDatePicker();
            }
        });
        copyOnLongPress(getFields());
    }

    private void showDatePicker() {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.datePickerSelection(new DatePickerFragment.DateSelection() {
            @Override
            public void onDateSelected(String date, long time) {
                // The text is what gets saved; the millisecond value is kept separately for the
                // reminder.
                ed_due_date.setText(date);
                dueTime = time;
                // Asked at pick time so the permission can be in place by the time the user saves;
                // if refused, the record still saves without a reminder.
                if (!EasyPermissions.hasPermissions(mContext, calendarPerms))
                    EasyPermissions.requestPermissions(mActivity, getString(R.string.calendar_permission),
                            RC_CALENDAR, calendarPerms);
            }
        });
        fragment.show(getSupportFragmentManager(), "date");
    }

    private void addReminder(String title) {
        // In EDIT, a due date loaded from the model but not re-picked leaves dueTime at 0, so no
        // new reminder is written.
        if (dueTime > 0 && EasyPermissions.hasPermissions(this, calendarPerms)) {
            try {
                // The event description is the due-on string followed by the date text; any
                // failure is only logged, so the record already saved stands.
                CalendarReminder.pushToCalendar(this, title, getString(R.string.insurance_due_on) + text(ed_due_date),
                        "", CalendarContract.Events.STATUS_CONFIRMED, dueTime, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        // Both handled items still fall through to the base handler.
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
        // Every field is trimmed before use or saving.
        return field.getText().toString().trim();
    }

    private void save() {
        hideKeyboard();
        String title = text(ed_title);
        // The title is the only required field.
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
        } else {
            InsuranceModel model = new InsuranceModel();
            // Each save makes a new time-based id, also in EDIT; the old record's id is passed
            // separately so that row can be removed.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(title);
            model.setHolder_name(text(ed_holder_name));
            model.setPolicy_number(text(ed_policy_number));
            model.setDue_date(text(ed_due_date));
            model.setAmount_insured(text(ed_amount_insured));
            model.setRemark(text(ed_remark));

            // Only the pinned flag carries over from the old record; everything else comes from
            // the form.
            if (mode == Mode.EDIT)
                model.setIs_pinned(selectedModel.is_pinned());

            // The reminder is written only when saveRecord reports success.
            if (saveRecord(CategoryType.InsuraceManager.toString(), mode, mode == Mode.EDIT ? selectedModel.getId() : null, model))
                addReminder(title);
        }
    }
}
