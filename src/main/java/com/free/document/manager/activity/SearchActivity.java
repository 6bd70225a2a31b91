/*
 * Searches the records of every built-in category and every custom template by title, in any
 * case, as the user types; a result opens its record in VIEW the way the listing does.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.adapter.SearchAdapter;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.SearchModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.MixPanelLogger;
import com.free.document.manager.util.Mode;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live title search across built-in categories and custom templates.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Built-in categories searched, in this order, which is also the order of their results;
     * custom templates are searched after them.
     */
    private static final CategoryType[] TYPES = {CategoryType.Document, CategoryType.BankDetails, CategoryType.Cards,
            CategoryType.PasswordManager, CategoryType.SecretNotes, CategoryType.BusinessCard, CategoryType.FileManager,
            CategoryType.RecordingManager, CategoryType.InsuraceManager};

    RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<SearchModel> results = new ArrayList<>();
    SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setToolbar(null, toolbar, null);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(results, this);
        recyclerView.setAdapter(adapter);

        EditText ed_search = findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a full search on the trimmed text.
                search(s.toString().trim());
            }
        });
        MixPanelLogger.trackMixpanel(this, MixPanelLogger.SEARCH, null);
    }

    private void search(String text) {
        results.clear();
        // Empty text leaves the cleared list, so the results vanish.
        if (!text.isEmpty()) {
            Database db = new Database(this);
            // Both sides are lowercased with the root locale so matching does not depend on the
            // device language; for example "bank" matches a title "My Bank Card".
            String query = text.toLowerCase(Locale.ROOT);
            for (CategoryType type : TYPES)
                addMatches(db.getCategoryList(type.toString()), query, type, null, null);
            try {
                JSONArray templates = getCustomTemplateList();
                for (int i = 0; i < templates.length(); i++) {
                    JSONObject template = templates.getJSONObject(i);
                    // Custom records are stored under their template id; a template without an id
                    // throws, which ends the template loop but keeps the results found so far.
                    String id = template.getString("id");
                    addMatches(db.getCategoryList(id), query, CategoryType.Custom, id, template.optString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called in every case, including the empty one, so cleared results are redrawn.
        adapter.notifyDataSetChanged();
    }

    private void addMatches(JSONArray array, String query, CategoryType type, String customId, String customTitle) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (object == null)
                continue;
            String title = object.optString("title");
            // A missing title reads as an empty string, which never contains the non-empty query,
            // so such records never match.
            if (title.toLowerCase(Locale.ROOT).contains(query)) {
                SearchModel model = new SearchModel();
                model.setTitle(title);
                model.setType(type);
                // The whole record is kept as JSON text and parsed again when opened.
                model.setData(object.toString());
                model.setCustomId(customId);
                model.setCustomTitle(customTitle);
                results.add(model);
            }
        }
    }

    public void onItemClicked(SearchModel model) {
        try {
            // Reopens the record in VIEW with the custom id and name, which stay null for built-in
            // types; a parse failure is only logged.
            openRecord(new JSONObject(model.getData()), model.getType(), Mode.VIEW, model.getCustomId(), model.getCustomTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the item still goes on to the base handling.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
