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
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.controller.DialogCallback;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.SecretNoteModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretNoteActivity extends BaseActivity {

    EditText ed_title, ed_note;
    SecretNoteModel selectedModel;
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

        setListener();

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);

        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            selectedModel = (SecretNoteModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            ed_note.setText(selectedModel.getNote());
            if (mode == Mode.VIEW) {
                for (EditText field : getFields())
                    field.setKeyListener(null);
            }
        }
    }

    private EditText[] getFields() {
        return new EditText[]{ed_title, ed_note};
    }

    private void setListener() {
        for (final EditText field : getFields()) {
            field.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String cText = field.getText().toString().trim();
                    if (!cText.isEmpty())
                        copyToClipboard(mContext, cText);
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
        } else {
            SecretNoteModel model = new SecretNoteModel();
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(title);
            model.setNote(text(ed_note));

            if (mode == Mode.EDIT)
                model.setIs_pinned(selectedModel.is_pinned());

            String jsonStr = new Gson().toJson(model);
            Database db = new Database(this);
            try {
                if (mode == Mode.NEW) {
                    db.addData(CategoryType.SecretNotes.toString(), new JSONObject(jsonStr));
                    showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                } else if (mode == Mode.EDIT) {
                    if (db.delete(CategoryType.SecretNotes.toString(), selectedModel.getId())) {
                        db.addData(CategoryType.SecretNotes.toString(), new JSONObject(jsonStr));
                        showDefaultDialog(getString(R.string.entry_updated_successfully), new DialogCallback() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                    } else {
                        showSnackBar(getString(R.string.something_went_wrong));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
