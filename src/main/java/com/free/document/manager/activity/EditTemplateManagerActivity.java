/*
 * Creates, edits or shows one record of a custom template, like CardActivity. The fields come
 * from the template stored under CUSTOM_TEMPLATE (NEW) or from the record passed as DATA (EDIT,
 * VIEW); each gets an input by its type: text, a date from DatePickerFragment, a photo from
 * MediaHandler or a file copied into the app's storage root by MyFileWriter. The record is stored
 * under the template's id as { id, title, data: the fields with their field_value }.
 */
package com.free.document.manager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.MyApplication;
import com.free.document.manager.R;
import com.free.document.manager.controller.DialogCallback;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.CustomTemplate;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.DatePickerFragment;
import com.free.document.manager.util.MediaCallback;
import com.free.document.manager.util.MediaHandler;
import com.free.document.manager.util.Mode;
import com.free.document.manager.util.MyFileWriter;
import com.free.document.manager.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTemplateManagerActivity extends BaseActivity implements MediaCallback {

    LinearLayout layout_fields;
    ArrayList<CustomTemplate> fields = new ArrayList<>();
    ArrayList<EditText> inputs = new ArrayList<>();
    ArrayList<ImageView> images = new ArrayList<>();
    JSONObject selectedRecord;
    String customId;
    Mode mode;
    MediaHandler mediaHandler;
    ActivityResultLauncher<String> filePicker;
    /**
     * The field that the open photo or file picker fills.
     */
    int pickIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_template_manager);

        customId = getIntent().getStringExtra(Constant.CUSTOM_ID);
        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Utils.getNameByType(CategoryType.Custom, getIntent().getStringExtra(Constant.title)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setToolbar(CategoryType.Custom, toolbar, null);

        mediaHandler = new MediaHandler(this, this);
        filePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri uri) {
                File file = MyFileWriter.writeFile(mContext, uri);
                if (file != null)
                    setPickedValue(pickIndex, file.getAbsolutePath());
            }
        });

        layout_fields = findViewById(R.id.layout_fields);
        try {
            JSONArray data = null;
            String record = getIntent().getStringExtra(Constant.DATA);
            if (mode != Mode.NEW && record != null) {
                selectedRecord = new JSONObject(record);
                data = selectedRecord.getJSONArray("data");
            } else {
                JSONArray templates = getCustomTemplateList();
                for (int i = 0; i < templates.length(); i++) {
                    if (templates.getJSONObject(i).getString("id").equals(customId))
                        data = templates.getJSONObject(i).getJSONArray("data");
                }
            }
            if (data != null)
                fields = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<CustomTemplate>>() {
                }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fields.size(); i++)
            addField(i);
    }

    private boolean isPicker(String type) {
        return CustomTemplate.FIELD_DATE.equals(type) || CustomTemplate.FIELD_PHOTO.equals(type) || CustomTemplate.FIELD_FILE.equals(type);
    }

    private void addField(final int index) {
        final CustomTemplate field = fields.get(index);
        if (field.getField_value() == null)
            field.setField_value("");
        View view = getLayoutInflater().inflate(R.layout.cell_template_field, layout_fields, false);
        ((TextView) view.findViewById(R.id.txt_label)).setText(field.getField_name());
        view.findViewById(R.id.txt_required).setVisibility(field.isCompulsory() ? View.VISIBLE : View.GONE);
        final EditText ed_value = view.findViewById(R.id.ed_value);
        ImageView img_value = view.findViewById(R.id.img_value);
        inputs.add(ed_value);
        images.add(img_value);
        layout_fields.addView(view);

        ed_value.setText(field.getField_value());
        ed_value.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String cText = ed_value.getText().toString().trim();
                if (!cText.isEmpty())
                    copyToClipboard(mContext, cText);
                return false;
            }
        });
        final String type = field.getFieldType();
        if (!isPicker(type)) {
            ed_value.setHint(field.getField_name());
            if (mode == Mode.VIEW)
                ed_value.setKeyListener(null);
            return;
        }
        ed_value.setFocusable(false);
        ed_value.setCursorVisible(false);
        if (mode == Mode.VIEW) {
            ed_value.setHint(null);
        } else if (CustomTemplate.FIELD_DATE.equals(type)) {
            ed_value.setHint(R.string.template_pick_date);
        } else if (CustomTemplate.FIELD_PHOTO.equals(type)) {
            ed_value.setHint(R.string.template_pick_photo);
        } else {
            ed_value.setHint(R.string.template_pick_file);
        }
        showPickedValue(index);
        ed_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickIndex = index;
                if (mode == Mode.VIEW) {
                    openValue(field);
                } else if (CustomTemplate.FIELD_DATE.equals(type)) {
                    DatePickerFragment fragment = new DatePickerFragment();
                    fragment.datePickerSelection(new DatePickerFragment.DateSelection() {
                        @Override
                        public void onDateSelected(String date, long time) {
                            setPickedValue(index, date);
                        }
                    });
                    fragment.show(getSupportFragmentManager(), "date");
                } else if (CustomTemplate.FIELD_PHOTO.equals(type)) {
                    mediaHandler.openGalleryPicker(1, index);
                } else {
                    filePicker.launch("*/*");
                }
            }
        });
    }

    /**
     * A photo or file shows its name, and a photo its picture too; a date shows as it is.
     */
    private void showPickedValue(int index) {
        CustomTemplate field = fields.get(index);
        String value = field.getField_value();
        boolean isDate = CustomTemplate.FIELD_DATE.equals(field.getFieldType());
        inputs.get(index).setText(isDate || value.isEmpty() ? value : new File(value).getName());
        if (CustomTemplate.FIELD_PHOTO.equals(field.getFieldType()) && !value.isEmpty()) {
            images.get(index).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file:///" + value, images.get(index), MyApplication.options);
        }
    }

    private void setPickedValue(int index, String value) {
        if (value == null)
            return;
        CustomTemplate field = fields.get(index);
        field.setField_value(value);
        // A new file has not been uploaded yet: the Drive sync gives it a new id.
        field.setGid(null);
        showPickedValue(index);
    }

    private void openValue(CustomTemplate field) {
        String value = field.getField_value();
        if (value.isEmpty() || CustomTemplate.FIELD_DATE.equals(field.getFieldType()))
            return;
        if (CustomTemplate.FIELD_PHOTO.equals(field.getFieldType())) {
            ArrayList<String> items = new ArrayList<>();
            items.add(value);
            Intent intent = new Intent(this, FullImageView.class);
            intent.putExtra("images", items);
            intent.putExtra("title", field.getField_name());
            startActivity(intent);
        } else {
            try {
                openFile(value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMediaSelected(List<? extends File> files, int code) {
        if (files != null && !files.isEmpty() && files.get(0) != null)
            setPickedValue(code, files.get(0).getAbsolutePath());
    }

    @Override
    public void onMediaCanceled() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mode != Mode.VIEW)
            getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save)
            save();
        else if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every compulsory field must have a value; the title field's value is the record's title.
     */
    private void save() {
        hideKeyboard();
        String title = "";
        for (int i = 0; i < fields.size(); i++) {
            CustomTemplate field = fields.get(i);
            if (!isPicker(field.getFieldType()))
                field.setField_value(inputs.get(i).getText().toString().trim());
            if (field.isCompulsory() && field.getField_value().isEmpty()) {
                showSnackBar(getString(R.string.template_field_required, field.getField_name()));
                return;
            }
            if (field.isTitleType())
                title = field.getField_value();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", String.valueOf(System.currentTimeMillis()));
            object.put("title", title);
            object.put("data", new JSONArray(new Gson().toJson(fields)));
            Database db = new Database(this);
            if (mode == Mode.EDIT) {
                object.put("is_pinned", selectedRecord.optBoolean("is_pinned"));
                if (db.delete(customId, selectedRecord.getString("id"))) {
                    db.addData(customId, object);
                    showDefaultDialog(getString(R.string.entry_updated_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                } else {
                    showSnackBar(getString(R.string.something_went_wrong));
                }
            } else {
                db.addData(customId, object);
                showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
