/*
 * Lists the saved custom templates, with the hidden built-in categories as a header that shows
 * them again. The add button asks for a name and opens the template designer; a template's popup
 * deletes it. The list is read again whenever the screen comes back.
 */
package com.free.document.manager.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.adapter.CustomListingAdapter;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Mode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class CustomTemplateActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_template);

        Toolbar toolbar = findViewById(R.id.toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_custom_templates);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setToolbar(CategoryType.Custom, toolbar, fab);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askTemplateName();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAdapter();
    }

    private void askTemplateName() {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.hint_template_name);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.create_new_template)
                .setPositiveButton(R.string.create_template, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        if (name.isEmpty()) {
                            showSnackBar(getString(R.string.template_name_empty));
                            return;
                        }
                        Intent intent = new Intent(mContext, CreateCustomTemplateActivity.class);
                        intent.putExtra("mode", Mode.NEW);
                        intent.putExtra("template_name", name);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setView(editText, padding, 0, padding, 0);
        dialog.show();
    }

    public void onDelete(String id) {
        Database database = new Database(this);
        database.addTemplate(database.deleteCustomTemplate(getCustomTemplateList(), id));
        initAdapter();
    }

    /**
     * The header lists the built-in categories whose SHOW_ flag is off.
     */
    public void initAdapter() {
        ArrayList<CategoryType> hidden = new ArrayList<>();
        if (!AppData.getBoolean(this, AppData.SHOW_DOC_MANAGER)) hidden.add(CategoryType.Document);
        if (!AppData.getBoolean(this, AppData.SHOW_BANK_MANAGER)) hidden.add(CategoryType.BankDetails);
        if (!AppData.getBoolean(this, AppData.SHOW_CARD_MANAGER)) hidden.add(CategoryType.Cards);
        if (!AppData.getBoolean(this, AppData.SHOW_PASSWORD_MANAGER)) hidden.add(CategoryType.PasswordManager);
        if (!AppData.getBoolean(this, AppData.SHOW_NOTES_MANAGER)) hidden.add(CategoryType.SecretNotes);
        if (!AppData.getBoolean(this, AppData.SHOW_BUSINESS_CARD_MANAGER)) hidden.add(CategoryType.BusinessCard);
        if (!AppData.getBoolean(this, AppData.SHOW_FILE_MANAGER)) hidden.add(CategoryType.FileManager);
        if (!AppData.getBoolean(this, AppData.SHOW_AUDIO_MANAGER)) hidden.add(CategoryType.RecordingManager);
        if (!AppData.getBoolean(this, AppData.SHOW_INSURANCE_MANAGER)) hidden.add(CategoryType.InsuraceManager);
        recyclerView.setAdapter(new CustomListingAdapter(this, getCustomTemplateList(), hidden));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
