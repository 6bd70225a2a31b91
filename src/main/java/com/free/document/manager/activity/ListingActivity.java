/*
 * Shows the saved records of one category as a list and opens the matching editor when the
 * floating button is pressed. onCreate reads the category from the launching intent and sets up
 * the toolbar, the banner and interstitial ads, and the button. onResume then reloads the records
 * from Database each time the screen comes back, putting pinned items first, or shows an
 * empty-state image and text when there are none. The list adapter calls back into onItemDelete
 * and askPermission. askPermission stores the record and type in fields that exportAsPdf reads
 * later, so it must run before any permission result arrives.
 */
package com.free.document.manager.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.adapter.ListingAdapter;
import com.free.document.manager.controller.ConfirmCallBack;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.DocumentModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.CreatingPdf;
import com.free.document.manager.util.Mode;
import com.free.document.manager.util.Utils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.free.document.manager.util.TastyToast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import top.wefor.circularanim.CircularAnim;

public class ListingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    FloatingActionButton fab;
    ListingAdapter adapter;
    /**
     * Category passed in under Constant.type; nearly every method branches on it, and the button
     * and list code call toString on it, so a launch without this extra fails there.
     */
    CategoryType categoryType;
    /**
     * Record captured by askPermission so exportAsPdf can still reach it after the asynchronous
     * permission callback.
     */
    JSONObject exportPdfJson;
    AdView adView;
    TextView txt_no_record, txt_subtitle;
    ImageView img_no_record;
    RecyclerView recyclerView;
    /**
     * Type captured together with exportPdfJson; exportAsPdf only produces output when this is
     * Document.
     */
    CategoryType selectedExportType;
    /**
     * Request code that onPermissionsGranted checks, so export runs only for the grant requested
     * by askPermission.
     */
    final int RC_WRITE_EXTERNAL = 2001;
    /**
     * Kept as a field so the animation-end callback in onFabClicked can reach the intent built
     * before it; onFabClicked resets it to null at the start of every click.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listing);

         fab = findViewById(R.id.fab);

        //categoryTypeIs Mandatory.
        categoryType = (CategoryType) getIntent().getSerializableExtra(Constant.type);


        String title = getIntent().getStringExtra(com.free.document.manager.util.Constant.title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Utils.getNameByType receives both the category and the optional title extra to build the
        // toolbar title.
        getSupportActionBar().setTitle(Utils.getNameByType(categoryType, title));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setToolbar(categoryType, toolbar, fab);

        adView = findViewById(R.id.adView);
        // When the stored HIDE_ADS flag is true, the banner is hidden and the interstitial counter
        // is not touched; otherwise every creation of this screen loads a banner and advances the
        // counter.
        if(AppData.getBoolean(mContext, "HIDE_ADS"))
            adView.setVisibility(View.GONE);
        else
        {
            adView.setVisibility(View.VISIBLE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            showInterstialAds();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The key is the category name plus "_2", so the one-time spotlight hint is
                // remembered separately for each category.
                final String key = categoryType.toString() + "_2";
                    if(!AppData.getBoolean(ListingActivity.this, key)) {
                        TapTargetView.showFor(ListingActivity.this,                 // `this` is an Activity
                                TapTarget.forView(findViewById(R.id.fab), "What it can do", getMessage(categoryType))
                                        .outerCircleColor(getColorType(categoryType))
                                        , new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        super.onTargetClick(view);
                                        // The hint is marked as seen only when the target itself
                                        // is tapped; dismissing it any other way saves nothing, so
                                        // it appears again on the next click.
                                        AppData.save(ListingActivity.this, key, true);
                                        // The original clicked view is passed on so the circular
                                        // reveal in onFabClicked starts from the button.
                                        onFabClicked(v);
                                    }
                                });
                    } else {
                        onFabClicked(v);
                    }

            }
        });

        img_no_record = findViewById(R.id.img_no_record);
        txt_subtitle = findViewById(R.id.txt_subtitle);
        txt_no_record = findViewById(R.id.txt_no_record);
        // The empty-state text stays hidden until setADapter finds no records; filling the list is
        // left to onResume, which always follows onCreate.
        txt_no_record.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Returns the hint text for a category; any type not matched, including null, falls through to
     * the generic sentence at the end.
     */
    private String getMessage(CategoryType type) {


        if(type == CategoryType.Document ) {
            return "License, Marksheets, ID Cards, Aadhar, PAN, Many more documents.";

        } else if(type == CategoryType.Cards ) {
            return "Credit Card, Debit Card, Visa, Platinum etc.";

        } else if(type == CategoryType.BusinessCard ) {
            return "Just capture photo of visiting/business card, and don't keep in wallet.";

        } else if(type == CategoryType.FileManager) {
            return "Resume, Tax File, Bills, Documents and much more.";

        } else if(type == CategoryType.BankDetails) {
            return  "stop forgetting, start inserting your bank detail.";
        }

        else if(type == CategoryType.WarrantyManager) {

            return "manage your bills along with their warranty and set reminder.";
        }

        else if(type == CategoryType.RecordingManager) {
            return "Manage voice note in device easily.";

        } else if(type == CategoryType.PasswordManager) {
            return "Manage yahoo, google, facebook, xyz user id ,password,";

        } else if(type == CategoryType.SecretNotes) {
            return "Keep all short notes or use as diary";

        } else if(type == CategoryType.InsuraceManager) {
            return "Manage insurance policy, set reminder.";

        }else if(type == CategoryType.Custom) {
            return "Manage your personal data";

        }
        return "It will surely help you in trouble.";

    }

    /**
     * Picks the editor screen for the current category. WarrantyManager only shows a toast and
     * leaves intent null, so nothing is launched. For Custom, the custom id and title from this
     * screen's intent are forwarded.
     */
    private void onFabClicked(View v) {
        intent = null;

        if (categoryType == CategoryType.BankDetails) {
            intent = new Intent(ListingActivity.this, BankDetailActivity.class);
        }

        else if (categoryType == CategoryType.Cards) {
            intent = new Intent(ListingActivity.this, CardActivity.class);
        }

        else if (categoryType == CategoryType.PasswordManager) {
            intent = new Intent(ListingActivity.this, PasswordManagerActivity.class);

        }

        else if (categoryType == CategoryType.SecretNotes) {
            intent = new Intent(ListingActivity.this, SecretNoteActivity.class);
        }
        else if (categoryType == CategoryType.Document) {
            intent = new Intent(ListingActivity.this, DocumentActivity.class);
        }
        else if (categoryType == CategoryType.BusinessCard) {
            intent = new Intent(ListingActivity.this, BusinessCardActivity.class);
        }

        else if (categoryType == CategoryType.FileManager) {
            intent = new Intent(ListingActivity.this, FileManagerActivity.class);
        }
        else if (categoryType == CategoryType.RecordingManager) {
            intent = new Intent(ListingActivity.this, AudioRecordingActivity.class);
        } else if (categoryType == CategoryType.InsuraceManager) {
            intent = new Intent(ListingActivity.this, InsuranceManagerActivity.class);
        } else if (categoryType == CategoryType.WarrantyManager) {
            Toast.makeText(ListingActivity.this, R.string.under_development, Toast.LENGTH_SHORT).show();
        }
        else if(categoryType == CategoryType.Custom) {
            intent = new Intent(ListingActivity.this, EditTemplateManagerActivity.class);
            intent.putExtra(com.free.document.manager.util.Constant.CUSTOM_ID, getIntent().getStringExtra(Constant.CUSTOM_ID));
            intent.putExtra(Constant.title, getIntent().getStringExtra(Constant.title));
        }


        // The editor starts after the circular reveal ends, with mode NEW and the category added;
        // if the animation throws, the same extras are added and the screen starts at once so the
        // click still opens the editor.
        if (intent != null) {
            try {
                CircularAnim.fullActivity(ListingActivity.this, v)
                        .colorOrImageRes(getColorType(categoryType))
                        .go(new CircularAnim.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                intent.putExtra(Constant.mode, Mode.NEW);
                                intent.putExtra(Constant.type, categoryType);
                                startActivity(intent);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                intent.putExtra(Constant.mode, Mode.NEW);
                intent.putExtra(Constant.type, categoryType);
                startActivity(intent);

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here means that records added, edited or deleted in another screen show up
        // when the user returns.
        setADapter();
    }

    /**
     * Opens a Database on every call and fetches the category's records. Custom categories are
     * keyed by the CUSTOM_ID extra instead of the enum name, the same key onItemDelete uses.
     */
    public void setADapter() {
        Database db = new Database(this);

        JSONArray jsonArrayCategory = db.getCategoryList(categoryType == CategoryType.Custom ? getIntent().getStringExtra(Constant.CUSTOM_ID) : categoryType.toString());

        // With zero records the list is hidden and the empty-state views are shown; otherwise a
        // fresh adapter is built each time rather than refreshing the old one.
        if (jsonArrayCategory.length() == 0) {
            txt_no_record.setVisibility(View.VISIBLE);
            txt_subtitle.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            img_no_record.setVisibility(View.VISIBLE);
            setNoRecordIcon();

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            txt_subtitle.setVisibility(View.GONE);
            txt_no_record.setVisibility(View.GONE);
            img_no_record.setVisibility(View.GONE);


            String customId = getIntent().getStringExtra(com.free.document.manager.util.Constant.CUSTOM_ID);
            // Reorders the records before they reach the adapter, so pinned ones sit at the top of
            // the list.
            jsonArrayCategory = filterBasedOnPinned(jsonArrayCategory);
            adapter = new ListingAdapter(jsonArrayCategory, this, categoryType, customId);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stable partition: pinned records come first in their original order, then the rest in
     * theirs. For example, [A, B(pinned), C, D(pinned)] becomes [B, D, A, C]. optBoolean treats a
     * missing or non-boolean is_pinned as false. An element that is not an object throws
     * JSONException and is logged and dropped.
     */
    public JSONArray filterBasedOnPinned(JSONArray array) {
        JSONArray pinnedArray = new JSONArray();
        JSONArray nonPinnedArray = new JSONArray();

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                if(jsonObject.optBoolean("is_pinned")){
                    pinnedArray.put(jsonObject);
                } else {
                    nonPinnedArray.put(jsonObject);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        JSONArray finalArray = new JSONArray();
        try {
            for (int i = 0; i < pinnedArray.length(); i++) {
                finalArray.put(pinnedArray.getJSONObject(i));
            }

            for (int i = 0; i < nonPinnedArray.length(); i++) {
                finalArray.put(nonPinnedArray.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalArray;
    }

    /**
     * Sets the empty-state image, heading and hint for the category; each hint ends with a quoted
     * plus sign followed by R.string.icon. For an unmatched category the views keep their layout
     * defaults.
     */
    public void setNoRecordIcon() {
        if (categoryType == CategoryType.Document) {
            img_no_record.setImageResource(R.drawable.no_doc);
            txt_subtitle.setText(getString(R.string.no_document_label) + "\"+\"" + getString(R.string.icon));
            txt_no_record.setText(R.string.no_document_yet);


        } else if (categoryType == CategoryType.Cards) {
            img_no_record.setImageResource(R.drawable.no_cards);
            txt_no_record.setText(R.string.no_card_yet);
            txt_subtitle.setText(getString(R.string.no_card_label) + "\"+\"" + getString(R.string.icon));
        } else if (categoryType == CategoryType.BusinessCard) {
            img_no_record.setImageResource(R.drawable.no_business_card);
            txt_no_record.setText(R.string.no_business_card_yet);

            txt_subtitle.setText(getString(R.string.no_business_card_label) + "\"+\"" + getString(R.string.icon));
        } else if (categoryType == CategoryType.PasswordManager) {
            img_no_record.setImageResource(R.drawable.no_password_manager);
            txt_no_record.setText(R.string.no_password_yet);
            txt_subtitle.setText(getString(R.string.no_password_label) + "\"+\"" + getString(R.string.icon));
        }else if (categoryType == CategoryType.SecretNotes) {
            img_no_record.setImageResource(R.drawable.no_doc);
            txt_no_record.setText(R.string.no_secret_not_yet);

            txt_subtitle.setText(getString(R.string.no_secret_label) + "\"+\"" + getString(R.string.icon));
        }else if (categoryType == CategoryType.BankDetails) {
            img_no_record.setImageResource(R.drawable.no_bank_details);
            txt_no_record.setText(R.string.no_bank_detail_yet);
            txt_subtitle.setText(getString(R.string.no_bank_detail_label) + "\"+\"" + getString(R.string.icon));
        } else if (categoryType == CategoryType.FileManager) {
            img_no_record.setImageResource(R.drawable.no_file_manager);
            txt_no_record.setText("No File Yet!");
            // From here on the text is written inline rather than taken from string resources,
            // with line breaks in the hint.
            txt_subtitle.setText("Now save your all necessary file(s)\nat one place by clicking on\n\"+\"" + getString(R.string.icon));
        }
        else if (categoryType == CategoryType.RecordingManager) {
            img_no_record.setImageResource(R.drawable.no_recording);
            txt_no_record.setText("No Recording Yet!");
            txt_subtitle.setText("Now save your all necessary recording\nat one place by clicking on\n\"+\"" + getString(R.string.icon));
        } else if (categoryType == CategoryType.InsuraceManager) {
            img_no_record.setImageResource(R.drawable.no_doc);
            txt_no_record.setText("No Insurance Policy Yet!");
            txt_subtitle.setText("Now save your all necessary policy\nat one place by clicking on\n\"+\"" + getString(R.string.icon));
        }
        else if (categoryType == CategoryType.WarrantyManager) {
            img_no_record.setImageResource(R.drawable.no_doc);
            txt_no_record.setText("No Warranty/Bill Yet!");
            txt_subtitle.setText("Now save your all necessary warranty/bill\nat one place by clicking on\n\"+\"" + getString(R.string.icon));
        }else if (categoryType == CategoryType.Custom) {
            img_no_record.setImageResource(R.drawable.no_doc);
            txt_no_record.setText("No Record Yet!");
            txt_subtitle.setText("Now save your all necessary information\nat one place by clicking on\n\"+\"" + getString(R.string.icon));
        }
    }

    /**
     * Asks for confirmation, then deletes the record by its "id" value. The table name comes from
     * the type argument, while the Custom check reads this screen's categoryType.
     */
    public void onItemDelete(final JSONObject object, final CategoryType type) {

        showDefaultDialog(getString(R.string.are_you_sure_you_want_delete), new ConfirmCallBack() {
            @Override
            public void yesClicked() {
                try {
                    String id = object.getString("id");
                    Database db = new Database(ListingActivity.this);
                    String data = type.toString();

                    boolean isDeleted = db.delete(categoryType == CategoryType.Custom ? getIntent().getStringExtra(Constant.CUSTOM_ID) : data, id);
                    // A successful delete reloads the list, which may switch to the empty state. A
                    // false result shows a snackbar. A record without an "id" throws and is only
                    // logged, so nothing is deleted and no message is shown.
                    if (isDeleted) {
                        setADapter();
                    } else
                        showSnackBar(getString(R.string.something_went_wrong));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void noClicked() {

            }
        });


    }

    /**
     * Opens a record of this listing in the given mode.
     */
    public void onItemClick(JSONObject object, CategoryType type, Mode mode, String customId) {
        openRecord(object, type, mode, customId, getIntent().getStringExtra(Constant.title));
    }

    public void askPermission(JSONObject exportPdfJson, CategoryType selectedExportType) {
        // The fields are saved before the check because, when permission has to be requested,
        // exportAsPdf runs later from onPermissionsGranted and reads them.
        this.exportPdfJson = exportPdfJson;
        this.selectedExportType = selectedExportType;
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // From Android 11 the PDF goes to the app's own folder, which needs no permission (and
        // from 13 it cannot be granted).
        if (!Constant.isLegacyStorage() || EasyPermissions.hasPermissions(this, perms)) {
            exportAsPdf();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.external_storage_permission), RC_WRITE_EXTERNAL, perms);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen; super is still called for every
        // item.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the paid version exports; otherwise upgradeToPremium is called. Only Document records
     * produce output: the saved JSON is mapped to DocumentModel with Gson, and CreatingPdf runs on
     * its file paths. An empty path list, or any other type, does nothing.
     */
    public void exportAsPdf() {
        if (isPaidVersion()) {
            if (selectedExportType == CategoryType.Document) {
                DocumentModel model = new Gson().fromJson(exportPdfJson.toString(), DocumentModel.class);

                if (model.getFilePath().size() > 0)
                    new CreatingPdf(ListingActivity.this, model.getFilePath()).execute();
            }
        } else {
            upgradeToPremium();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Grants for other request codes are ignored.
        if (requestCode == RC_WRITE_EXTERNAL) {
            exportAsPdf();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        TastyToast.makeText(this, "Permission denied", TastyToast.ERROR, 3).show();
    }

    private void showInterstialAds() {
        // The counter lives in AppData, so it persists across launches. It is read, then saved
        // plus one, and the check uses the value read before the increment.
        int adCount = AppData.getInt(mContext, "INTERSTIAL_AD_COUNT");
        AppData.save(mContext, "INTERSTIAL_AD_COUNT", adCount + 1);
        // Every tenth visit (counted before the increment) loads an interstitial
        boolean canShow = (adCount % 10 == 0);
        Log.d("canShow", "ads = "+adCount+" == "+canShow);
        if(canShow) {
            InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback(){

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                        }

                    });
        }
    }
}
