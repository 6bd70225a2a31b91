/*
 * Lets the user define the field list of a custom template and saves it into the stored
 * "CUSTOM_TEMPLATE" array. The intent supplies the template name, a Mode and, for edits, the
 * existing template as JSON. The adapter grows the shared list through its click callback and
 * hands back edited lists through its update callback, so list always holds what save writes.
 * Saving checks the field names, removes any entry with the same id, and appends the list
 * serialized by Gson under name, id and data.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.adapter.CustomTemplateAdapter;
import com.free.document.manager.controller.DialogCallback;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.CustomTemplate;
import com.free.document.manager.util.ClickCallback;
import com.free.document.manager.util.Mode;
import com.free.document.manager.util.UpdateCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateCustomTemplateActivity extends BaseActivity {

    CustomTemplateAdapter adapter;
    RecyclerView recyclerView;
    String templateName;
    String selectedData;
    Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_custom_template);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Create Template");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(CreateCustomTemplateActivity.this, R.color.setting_dark);

        templateName = getIntent().getStringExtra("template_name");
        selectedData = getIntent().getStringExtra("data");
        mode = (Mode) getIntent().getSerializableExtra("mode");


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // list must exist before the adapter is built, because both callbacks read or replace it.
        list = new ArrayList<>();
        // A new template starts with a title row that is compulsory, not editable and marked as
        // the title type. In EDIT mode no row is added here, so the title row comes from the
        // stored data.
        if (mode == Mode.NEW) {
            CustomTemplate customTemplate = new CustomTemplate("Title");
            customTemplate.setCompulsory(true);
            customTemplate.setEditable(false);
            customTemplate.setTitleType(true);
            list.add(customTemplate);
        }

        adapter = new CustomTemplateAdapter(mContext, list, new ClickCallback() {
            @Override
            public void onClick() {
                // Each add appends a field with an empty first value and passes the whole list
                // back to the adapter.
                CustomTemplate customTemplate = new CustomTemplate("", "Input Field");
                list.add(customTemplate);
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            }
        }, new UpdateCallback() {
            @Override
            public void onUpdate(ArrayList<CustomTemplate> customTemplates) {
                // This swaps the reference, so save writes the list the adapter last reported.
                list = customTemplates;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The stored template must contain a "data" array of CustomTemplate JSON. Gson maps it
        // back into objects, which are appended to the still-empty list. A parse failure is only
        // logged and leaves the editor empty.
        if (mode == Mode.EDIT && selectedData != null) {
            try {
                JSONObject obj = new JSONObject(selectedData);
                JSONArray arr = obj.getJSONArray("data");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<CustomTemplate>>() {
                }.getType();
                List<CustomTemplate> storedFields = gson.fromJson(arr.toString(), listType);
                list.addAll(storedFields);
                adapter.setDataChange(list);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    ArrayList<CustomTemplate> list;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        hideKeyboard();
        // Any field whose name trims to empty, such as "  ", stops the save with a snackbar before
        // the database is touched.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getField_name().trim().isEmpty()) {
                showSnackBar("Field name must not be empty");
                return;
            }
        }

        try {
            Database database = new Database(mContext);
            JSONArray array = database.getCategoryList("CUSTOM_TEMPLATE");
            JSONArray newArray = new JSONArray();
            // A new template's id is the current time in milliseconds, written as a string.
            String id = String.valueOf(System.currentTimeMillis());

            // An edit keeps the original id and rebuilds the array without the old entry. The
            // re-saved template therefore moves to the end instead of appearing twice.
            if (mode == Mode.EDIT && selectedData != null) {
                JSONObject selectedObj = new JSONObject(selectedData);
                id = selectedObj.getString("id");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (!obj.getString("id").equals(selectedObj.getString("id"))) {
                        newArray.put(obj);
                    }
                }
                array = newArray;
            }

            Type listType = new TypeToken<List<CustomTemplate>>() {
            }.getType();
            Gson gson = new Gson();
            // Re-parsing the Gson output into a JSONArray nests the fields as a real array inside
            // the org.json object, not as a quoted string.
            String json = gson.toJson(list, listType); // My List To Gson

            JSONArray arr = new JSONArray(json);
            JSONObject mainCustomObj = new JSONObject();
            mainCustomObj.put("name", templateName);
            mainCustomObj.put("id", id);
            mainCustomObj.put("data", arr);
            array.put(mainCustomObj);

            // The whole template array is written back in one call.
            database.addTemplate(array);

            Log.d("array", arr.toString());
            Log.d("mainCustomObj", arr.toString());

            // The screen closes only after the success dialog is dismissed. An exception earlier
            // in save is only logged, and the screen stays open without a message.
            showDefaultDialog("Template has been saved successfully.", new DialogCallback() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
