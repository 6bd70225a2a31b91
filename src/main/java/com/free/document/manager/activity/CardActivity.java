/*
 * Shows a form for one card entry and either creates, edits or only displays it, depending on the
 * Mode passed in the launching Intent. In VIEW and EDIT the card arrives as a serialized CardModel
 * extra and fills the fields; VIEW also makes every field read-only and hides the save menu. Every
 * field copies its trimmed text to the clipboard on long press. Saving turns the fields into a
 * CardModel, serializes it with Gson into a JSONObject and stores it in Database under the Cards
 * category, replacing the old row when editing.
 */
package com.free.document.manager.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.controller.DialogCallback;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.CardModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for setToolbar, copyToClipboard, hideKeyboard, showSnackBar and
 * showDefaultDialog.
 */
public class CardActivity extends BaseActivity {

    EditText ed_name_on_card, ed_type, ed_card_number, ed_pin, ed_cvv, ed_month,ed_year,ed_remark,ed_title;
    /**
     * Set only in VIEW and EDIT; save reads its id to delete the old row and its pinned flag to
     * carry it over.
     */
    CardModel selectedModel;
    /**
     * Read once in onCreate and consulted again by the menu and by save, so it must be set before
     * the options menu is built.
     */
    Mode mode;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        // Kept so the anonymous long-click listeners can pass the activity to copyToClipboard.
        mContext = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_card_toolbar);
        setToolbar(CategoryType.Cards, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_remark = findViewById(R.id.ed_remark);
        ed_year = findViewById(R.id.ed_year);
        ed_month = findViewById(R.id.ed_month);
        ed_cvv = findViewById(R.id.ed_cvv);
        ed_pin = findViewById(R.id.ed_pin);
        ed_card_number = findViewById(R.id.ed_card_number);
        ed_type = findViewById(R.id.ed_type);
        ed_name_on_card = findViewById(R.id.ed_name_on_card);
        ed_title = findViewById(R.id.ed_title);

        setListener();

        // May be null if the launcher sent no mode extra; then no branch below runs and the form
        // starts empty.
        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);

        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            // Both VIEW and EDIT expect the Constant.model extra; without it selectedModel is null
            // and the setText calls below throw.
            selectedModel = (CardModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            ed_remark.setText(selectedModel.getRemark());
            ed_year.setText(selectedModel.getExpiryYear());
            ed_month.setText(selectedModel.getExpiryMonth());
            ed_cvv.setText(selectedModel.getCvv());
            ed_pin.setText(selectedModel.getPin());
            ed_card_number.setText(selectedModel.getCardNumber());
            ed_type.setText(selectedModel.getCardType());
            ed_name_on_card.setText(selectedModel.getNameOnCard());
            if (mode == Mode.VIEW) {
                // A null key listener stops typing but keeps the field selectable, so long-press
                // copying still works in VIEW mode.
                ed_title.setKeyListener(null);
                ed_remark.setKeyListener(null);
                ed_year.setKeyListener(null);
                ed_month.setKeyListener(null);
                ed_cvv.setKeyListener(null);
                ed_pin.setKeyListener(null);
                ed_type.setKeyListener(null);
                ed_card_number.setKeyListener(null);
                ed_name_on_card.setKeyListener(null);
            }
        }
    }

    /**
     * Each listener reads its own field at press time, so a copy reflects the current text, not
     * what was loaded.
     */
    private void setListener() {
        ed_remark.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_remark.getText().toString().trim();
                // A blank or whitespace-only field is never copied, so the clipboard keeps its
                // previous content.
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                // Returning false leaves the long press unconsumed, so the EditText's own
                // long-press handling still runs after the copy.
                return false;
            }
        });
        ed_year.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_year.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        ed_month.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_month.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        ed_cvv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_cvv.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        ed_pin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_pin.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        ed_card_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_card_number.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        ed_type.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_type.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        ed_name_on_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_name_on_card.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        ed_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_title.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action exists only outside VIEW, which is what keeps save from running on a
        // read-only entry.
        if (mode != Mode.VIEW)
            getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Save and home are handled here, but the call still falls through to the superclass
            // and returns its result.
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
     * Title is the only required field; all others may be saved as empty strings.
     */
    private void save() {
        hideKeyboard();
        String title = ed_title.getText().toString().trim();
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
        } else {
            CardModel model = new CardModel();
            // Every save, including an edit, gets a fresh id from the current millisecond time, so
            // an edited card ends up with a different id than before.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(title);
            model.setNameOnCard(ed_name_on_card.getText().toString().trim());
            model.setCardType(ed_type.getText().toString().trim());
            model.setCardNumber(ed_card_number.getText().toString().trim());
            model.setPin(ed_pin.getText().toString().trim());
            model.setCvv(ed_cvv.getText().toString().trim());
            model.setExpiryMonth(ed_month.getText().toString().trim());
            model.setExpiryYear(ed_year.getText().toString().trim());
            model.setRemark(ed_remark.getText().toString().trim());

            // A new CardModel starts with the default pinned value, so editing copies the flag
            // across to keep a pinned card pinned.
            if (mode == Mode.EDIT)
                model.setIs_pinned(selectedModel.is_pinned());

            // Gson output is reparsed as a JSONObject because Database.addData takes JSON, not the
            // model.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(model);
            Database db = new Database(this);
            try {
                if (mode == Mode.NEW) {
                    db.addData(CategoryType.Cards.toString(), new JSONObject(jsonStr));
                    showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            // The activity closes only after the user dismisses the confirmation
                            // dialog.
                            finish();
                        }
                    });
                } else if (mode == Mode.EDIT) {
                    // Editing is delete-then-add: the add runs only if the old id was removed,
                    // otherwise nothing is written and an error is shown.
                    if (db.delete(CategoryType.Cards.toString(), selectedModel.getId())) {
                        db.addData(CategoryType.Cards.toString(), new JSONObject(jsonStr));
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
