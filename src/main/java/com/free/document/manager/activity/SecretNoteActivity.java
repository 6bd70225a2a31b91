/*
 * Creates, edits or only displays one secret note (title and note), in the manner of CardActivity:
 * the Mode extra chooses, VIEW and EDIT fill the form from the SecretNoteModel extra, VIEW makes it
 * read-only without the save item, and a long press copies a field. Editing deletes the old row,
 * then adds the new one.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.model.SecretNoteModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;


/**
 * Form for one secret note with a title and a note.
 */
public class SecretNoteActivity extends BaseActivity {

    EditText ed_title, ed_note;
    SecretNoteModel selectedModel;
    /**
     * A missing Mode extra leaves this null, which the checks here treat like a new record.
     */
    Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_note);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.secret_note_toolbar);
        setToolbar(CategoryType.SecretNotes, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_title = findViewById(R.id.ed_title);
        ed_note = findViewById(R.id.ed_note);

        // Set up before the fields are made read-only, so copying works in every mode.
        copyOnLongPress(getFields());

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);

        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            // VIEW and EDIT need the model extra; it is read without a null check.
            selectedModel = (SecretNoteModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            ed_note.setText(selectedModel.getNote());
            if (mode == Mode.VIEW) {
                // Removing the key listener blocks typing but keeps the copy listeners.
                for (EditText field : getFields())
                    field.setKeyListener(null);
            }
        }
    }

    private EditText[] getFields() {
        // A new array on each call, used for both the copy listeners and the read-only loop.
        return new EditText[]{ed_title, ed_note};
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
        // Fields are trimmed before checking and saving, so a title of only spaces counts as
        // empty.
        return field.getText().toString().trim();
    }

    private void save() {
        hideKeyboard();
        String title = text(ed_title);
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
        } else {
            SecretNoteModel model = new SecretNoteModel();
            // Each save makes a new time-based id, also in EDIT, where the old id is passed
            // separately.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(title);
            model.setNote(text(ed_note));

            // Only the pinned flag carries over from the old record.
            if (mode == Mode.EDIT)
                model.setIs_pinned(selectedModel.is_pinned());

            // The save result is not used here.
            saveRecord(CategoryType.SecretNotes.toString(), mode, mode == Mode.EDIT ? selectedModel.getId() : null, model);
        }
    }
}
