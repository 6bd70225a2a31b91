/*
 * Builds the home screen as a three-column grid of module tiles. Each time the activity resumes,
 * init reads the stored JSON from Database and counts the entries in each category's array. It
 * then turns the modules enabled in AppData, then the user-made templates, then three fixed action
 * tiles, into ClassicModel items for a new ClassicAdapter. A tapped tile reaches onClicked, which
 * picks the screen to open from the tile's CategoryType and passes the type, title and custom id
 * as extras. When the activity is destroyed, BackupService is started if auto backup is on.
 */
package com.free.document.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.adapter.ClassicAdapter;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.service.BackupService;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassicHomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(ClassicHomeActivity.this, R.color.setting_dark);

        recyclerView = findViewById(R.id.recyclerView);
        // Three tiles per row: for example, nine enabled modules plus the three fixed tiles fill
        // exactly four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));


        if (increaseRating(this)) {
            showRatingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    RecyclerView recyclerView;

    public void init() {

        Database db = new Database(this);
        // An empty response skips parsing. Every count then stays 0 and mainObj stays null, which
        // getCustomTemplate treats as having no stored records.
        String response = db.readFromPackage();
        int document_count = 0;
        int cards_count = 0;
        int password_count = 0;
        int bank_detail_count = 0;
        int notes_count = 0;
        int businessCardCount = 0;
        int fileManagerCount = 0;
        int audioCount = 0;
        int insuranceCount = 0;


        JSONObject mainObj = null;
        if (!response.isEmpty()) {
            Log.e("JSOn", String.valueOf(response.length()));
            // All reads share one try block. A JSONException part way through, such as a category
            // key that holds a non-array, keeps the counts already read and leaves the rest at 0.
            // mainObj is already set by then, so custom template counts still use it.
            try {
                mainObj = new JSONObject(response);

                // Each category is looked up by its enum constant's toString as the key, and a
                // missing key means zero entries. For example, {"Cards":[a,b]} gives cards_count 2
                // and 0 for every other category.
                if (mainObj.has(CategoryType.Document.toString())) {
                    document_count = mainObj.getJSONArray(CategoryType.Document.toString()).length();
                }
                if (mainObj.has(CategoryType.Cards.toString())) {
                    cards_count = mainObj.getJSONArray(CategoryType.Cards.toString()).length();
                }
                if (mainObj.has(CategoryType.PasswordManager.toString())) {
                    password_count = mainObj.getJSONArray(CategoryType.PasswordManager.toString()).length();
                }
                if (mainObj.has(CategoryType.BankDetails.toString())) {
                    bank_detail_count = mainObj.getJSONArray(CategoryType.BankDetails.toString()).length();
                }

                if (mainObj.has(CategoryType.SecretNotes.toString())) {
                    notes_count = mainObj.getJSONArray(CategoryType.SecretNotes.toString()).length();
                }
                if (mainObj.has(CategoryType.BusinessCard.toString())) {
                    businessCardCount = mainObj.getJSONArray(CategoryType.BusinessCard.toString()).length();
                }
                if (mainObj.has(CategoryType.FileManager.toString())) {
                    fileManagerCount = mainObj.getJSONArray(CategoryType.FileManager.toString()).length();
                }
                if (mainObj.has(CategoryType.RecordingManager.toString())) {
                    audioCount = mainObj.getJSONArray(CategoryType.RecordingManager.toString()).length();
                }
                if (mainObj.has(CategoryType.InsuraceManager.toString())) {
                    insuranceCount = mainObj.getJSONArray(CategoryType.InsuraceManager.toString()).length();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Tile order follows the order of these checks. A module appears only when its AppData
        // flag is true.
        ArrayList<ClassicModel> allModuleList = new ArrayList<>();
        if (AppData.getBoolean(mContext, "SHOW_DOC_MANAGER")) {
            allModuleList.add(new ClassicModel("Document", "#898CFF", R.drawable.ic_insert_drive_file_white_48dp, CategoryType.Document, document_count));
        }
        if (AppData.getBoolean(mContext, "SHOW_BANK_MANAGER")) {
            allModuleList.add(new ClassicModel("Bank", "#8FD4F5", R.drawable.ic_classic_bank, CategoryType.BankDetails, bank_detail_count));
        }

        if (AppData.getBoolean(mContext, "SHOW_CARD_MANAGER")) {
            allModuleList.add(new ClassicModel("Cards", "#FE89B5", R.drawable.ic_credit_card_white_48dp, CategoryType.Cards, cards_count));
        }
        if (AppData.getBoolean(mContext, "SHOW_PASSWORD_MANAGER"))
            allModuleList.add(new ClassicModel("Password", "#E9CD83", R.drawable.ic_lock_outline_white_48dp, CategoryType.PasswordManager, password_count));
        if (AppData.getBoolean(mContext, "SHOW_NOTES_MANAGER"))
            allModuleList.add(new ClassicModel("Notes", "#65D589", R.drawable.ic_event_note_white_48dp, CategoryType.SecretNotes, notes_count));
        if (AppData.getBoolean(mContext, "SHOW_BUSINESS_CARD_MANAGER"))
            allModuleList.add(new ClassicModel("Visiting", "#F4A36E", R.drawable.ic_credit_card_white_48dp, CategoryType.BusinessCard, businessCardCount));
        if (AppData.getBoolean(mContext, "SHOW_FILE_MANAGER"))
            allModuleList.add(new ClassicModel("File", "#EC6D78", R.drawable.ic_insert_drive_file_white_48dp, CategoryType.FileManager, fileManagerCount));
        if (AppData.getBoolean(mContext, "SHOW_AUDIO_MANAGER"))
            allModuleList.add(new ClassicModel("Record", "#58CFE3", R.drawable.ic_settings_voice_white_48dp, CategoryType.RecordingManager, audioCount));
        if (AppData.getBoolean(mContext, "SHOW_INSURANCE_MANAGER"))
            allModuleList.add(new ClassicModel("Insurance", "#D997DF", R.drawable.ic_insert_drive_file_white_48dp, CategoryType.InsuraceManager, insuranceCount));


        // Custom templates go after the built-in modules and before the fixed action tiles.
        allModuleList.addAll(getCustomTemplate(mainObj));

        // These tiles carry -1 instead of a count because they have no stored entries.
        allModuleList.add(new ClassicModel("Setting", "#4DD69E", R.drawable.ic_settings_white_48dp, CategoryType.Setting, -1));
        allModuleList.add(new ClassicModel("About", "#B6DB69", R.drawable.ic_info_outline_white_48dp, CategoryType.About, -1));
        allModuleList.add(new ClassicModel("Rate App", "#E3B42A", R.drawable.ic_rate_review_white_48dp, CategoryType.RateReview, -1));

        // A new adapter is built on every init and replaces the previous one.
        ClassicAdapter adapter = new ClassicAdapter(this, allModuleList);
        recyclerView.setAdapter(adapter);

        // Because init runs on every resume, this call is made each time the screen comes back.
        showUpdateDialog();
    }

    /**
     * Every entry from getCustomTemplateList must have string "name" and "id" values. The id is
     * also the key in mainObj that holds that template's records, so the count is the length of
     * that array. A template with no stored records, where the key is missing, keeps count 0
     * through the inner catch. A missing name or id in any entry ends the loop through the outer
     * catch, and only the templates read before it are returned.
     */
    private ArrayList<ClassicModel> getCustomTemplate(final JSONObject mainObj) {
        ArrayList<ClassicModel> list = new ArrayList<>();
        try {
            JSONArray listOfCustomModule = getCustomTemplateList();
            if (null != listOfCustomModule && listOfCustomModule.length() > 0) {
                for (int i = 0; i < listOfCustomModule.length(); i++) {
                    JSONObject obj = listOfCustomModule.getJSONObject(i);
                    String moduleName = obj.getString("name");
                    String templateId = obj.getString("id");
                    int count = 0;
                    //table name
                    if (mainObj != null) {
                        try {
                            count = mainObj.getJSONArray(templateId).length();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // All custom tiles share one color and icon. setId carries the template id to
                    // onClicked, which sends it as the CUSTOM_ID extra.
                    ClassicModel classicModel = new ClassicModel(moduleName, "#898CFF", R.drawable.ic_insert_drive_file_white_48dp, CategoryType.Custom, count);
                    classicModel.setId(templateId);
                    list.add(classicModel);
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Setting and About open their own screens. Help opens nothing because intent stays null.
     * RateReview opens the store page and returns without building extras. Every other type,
     * including Custom and the built-in categories, opens ListingActivity. For built-in tiles,
     * CUSTOM_ID gets whatever id ClassicModel holds when setId was never called.
     */
    public void onClicked(ClassicModel model) {
        Intent intent = null;

        CategoryType type = model.getType();
        if (type == CategoryType.Setting) {
            intent = new Intent(this, SettingActivity.class);
        } else if (type == CategoryType.About) {
            intent = new Intent(this, AboutActivity.class);
        } else if (type == CategoryType.Help) {
            // no screen is opened for help
        } else if (type == CategoryType.RateReview) {
            openPlayStore(getPackageName());
            return;
        } else {
            intent = new Intent(this, ListingActivity.class);
        }

        if (null != intent) {
            intent.putExtra(Constant.type, type);
            intent.putExtra(Constant.classic_view, true);
            intent.putExtra(Constant.CUSTOM_ID, model.getId());
            intent.putExtra(Constant.title, model.getTitle());
            startActivity(intent);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.classic_home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // Items other than search and create_new leave intent null and go straight to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.search:
                intent = new Intent(this, SearchActivity.class);
                break;
            case R.id.create_new:
                intent = new Intent(this, CustomTemplateActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        try {

            if (AppData.getBoolean(this, "AUTO_BACKUP")) {
                Intent in = new Intent(this, BackupService.class);
                startService(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
