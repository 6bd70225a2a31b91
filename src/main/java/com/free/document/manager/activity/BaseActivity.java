/*
 * Common base of every screen: the context fields, colours of the toolbar and status bar by
 * category, snackbars, toasts and the shared dialogs, opening files and the store page, the premium
 * check, the rating and what's-new prompts, and the list of custom templates.
 */
package com.free.document.manager.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.free.document.manager.BuildConfig;
import com.free.document.manager.R;
import com.free.document.manager.controller.ConfirmCallBack;
import com.free.document.manager.controller.DialogCallback;
import com.free.document.manager.custom.CustomRateAlertDialog;
import com.free.document.manager.custom.CustomUpdateAlertDialog;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.BankDetailModel;
import com.free.document.manager.model.BusinessCardModel;
import com.free.document.manager.model.CardModel;
import com.free.document.manager.model.DocumentModel;
import com.free.document.manager.model.FileModel;
import com.free.document.manager.model.InsuranceModel;
import com.free.document.manager.model.PasswordModel;
import com.free.document.manager.model.RecordingModel;
import com.free.document.manager.model.SecretNoteModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.ConfirmCallback;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;
import com.free.document.manager.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Both fields point at this activity once onCreate has run. A subclass can read them only
     * after its call to super.onCreate.
     */
    protected Context mContext;
    protected BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
    }

    /**
     * Resolves a colour resource id to its colour value for this context.
     */
    public int _getColor(int color) {
        return ContextCompat.getColor(this, color);
    }

    /**
     * Takes a colour resource id, not a resolved colour value.
     */
    public void setTaskBarColored(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    /**
     * Colours the toolbar, the status bar and, when given, the floating button with the
     * category's colour.
     */
    public void setToolbar(CategoryType type, Toolbar toolbar, FloatingActionButton fab) {
        // getColorType gives a resource id. The toolbar and the button need the resolved colour,
        // while setTaskBarColored resolves the id itself.
        int color = _getColor(getColorType(type));
        toolbar.setBackgroundColor(color);
        setTaskBarColored(this, getColorType(type));
        // A single-state list gives the button the same tint in every state.
        if (fab != null)
            fab.setBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
    }

    /**
     * Returns the colour resource of a category.
     */
    public int getColorType(CategoryType type) {
        // A switch on a null enum would throw, so a screen without a category gets the primary
        // colour instead.
        if (type == null)
            return R.color.colorPrimary;
        switch (type) {
            case Document:
                return R.color.document_color;
            case Cards:
                return R.color.cards_color;
            case PasswordManager:
                return R.color.password_manager_color;
            case BankDetails:
                return R.color.bank_details_color;
            case SecretNotes:
                return R.color.secret_notes_color;
            case BusinessCard:
                return R.color.business_card_color;
            case FileManager:
                return R.color.file_manager_color;
            case RecordingManager:
                return R.color.recording_manager_color;
            case InsuraceManager:
                return R.color.insurance_manager_color;
            case Custom:
                return R.color.custom_color;
            case WarrantyManager:
                return R.color.warranty_manager_color;
            case Chat:
                return R.color.chat_color;
            // Any category without its own case, such as About, gets the setting colour.
            default:
                return R.color.setting_color;
        }
    }

    /**
     * Record ids are the time they were saved in milliseconds; this shows that time as a date.
     */
    public String getDateFromTimeStamp(String timeStamp) {
        try {
            // An id that is not a plain number shows as "" instead of a date. Month names and
            // am/pm follow the device locale.
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(Long.parseLong(timeStamp)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public void copyToClipboard(Context context, String text) {
        // The app name is the clip label. The toast is the only visible sign that the copy worked.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Long press on any of these fields copies its trimmed text.
     */
    public void copyOnLongPress(EditText... fields) {
        // Each listener holds its own final field, so a long press copies the field that was
        // pressed.
        for (final EditText field : fields) {
            field.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String cText = field.getText().toString().trim();
                    // An empty field copies nothing and shows no toast.
                    if (!cText.isEmpty())
                        copyToClipboard(mContext, cText);
                    // Returning false leaves the long press unconsumed, so the field's own
                    // long-press handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Stores an editor's record under key as CardActivity does: NEW adds it, EDIT deletes the
     * record oldId, then adds it; the confirmation closes the screen. Says whether it was stored.
     */
    public boolean saveRecord(String key, Mode mode, String oldId, Object model) {
        try {
            // The model goes through Gson to JSON text, then into the JSONObject that
            // Database.addData takes. A JSONException here stores nothing and returns false.
            JSONObject object = new JSONObject(new Gson().toJson(model));
            Database db = new Database(this);
            int msg;
            if (mode == Mode.NEW) {
                msg = R.string.entry_added_successfully;
            } else if (mode == Mode.EDIT && db.delete(key, oldId)) {
                msg = R.string.entry_updated_successfully;
            } else {
                showSnackBar(getString(R.string.something_went_wrong));
                return false;
            }
            // The record is stored under key, which callers set to the category's name. The id
            // inside the JSON is the one the caller set.
            db.addData(key, object);
            // The dialog is cancelable, so the screen closes however the confirmation goes away:
            // OK, back or a touch outside.
            showDefaultDialog(getString(msg), new DialogCallback() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            // true only means the row was stored. The dialog is still showing and the screen has
            // not closed yet.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showSnackBar(String msg) {
        // Anchored on the content view, so it works with any layout of the activity.
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

    public void showSnackBarLegacy(String msg) {
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard() {
        // Only the focused view holds the window token the keyboard belongs to. With no focus
        // there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showDefaultDialog(String msg, DialogCallback callback) {
        showDefaultDialog(msg, true, callback);
    }

    public void showDefaultDialog(String msg, boolean cancelable, final DialogCallback callback) {
        // OK has no click listener of its own. The dismiss listener runs the callback for every
        // way the dialog closes.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok_button, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onDismiss();
                    }
                })
                .show();
    }

    public void showDefaultDialog(String msg, final ConfirmCallBack callBack) {
        // Unlike the other overload, each button calls its own callback method. Closing the dialog
        // by back calls neither.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.yesClicked();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.noClicked();
                    }
                })
                .show();
    }

    /**
     * Asks before a category is hidden from the home grid.
     */
    public void showConfirmDialog(ConfirmCallback callback) {
        Utils.showConfirmDialog(this, getString(R.string.hide_category_msg), callback);
    }

    public void openPlayStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens a stored file in another app through the FileProvider, with its type from the
     * extension.
     */
    public void openFile(String path) throws IOException {
        File file = new File(path);
        // The file becomes a content Uri under this app's provider authority, which another app
        // can read once the grant below is added.
        Uri uri = FileProvider.getUriForFile(this, getProvider(), file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Without this grant the receiving app could not read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the type, a toast is shown instead of the exception
            // escaping.
            toast(getString(R.string.no_app_to_open));
        }
    }

    public String getShareMsg() {
        return getString(R.string.share_msg) + " https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public boolean isPaidVersion() {
        // Premium is read from the stored HIDE_ADS flag.
        return AppData.getBoolean(this, AppData.HIDE_ADS);
    }

    public void upgradeToPremium() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("remove_ads", true);
        startActivity(intent);
    }

    /**
     * Counts this app open and says whether the rating prompt is due: every RECOMMEND_COUNT-th
     * open.
     */
    public boolean increaseRating(Context context) {
        // The count is saved before the check, so every call counts an open, due or not.
        int count = AppData.getInt(context, AppData.APP_OPEN_COUNT) + 1;
        AppData.save(context, AppData.APP_OPEN_COUNT, count);
        long recommend = AppData.getLong(context, AppData.RECOMMEND_COUNT);
        // With RECOMMEND_COUNT 5, opens 5, 10 and 15 return true. A value of 0 or less turns the
        // prompt off and also avoids a modulo by zero.
        return recommend > 0 && count % recommend == 0;
    }

    public void showRatingDialog() {
        new CustomRateAlertDialog().show(getSupportFragmentManager(), "rate");
    }

    /**
     * Shows the what's-new dialog until one of its buttons marks it seen, and never two at once.
     */
    public void showUpdateDialog() {
        // The tag lookup stops a second copy when this is called again while the first dialog is
        // still showing.
        if (AppData.getBoolean(this, AppData.APP_UPDATE_01) || getSupportFragmentManager().findFragmentByTag("update") != null)
            return;
        new CustomUpdateAlertDialog().show(getSupportFragmentManager(), "update");
    }

    /**
     * Hides a built-in category from the home grid; the keys are the ones CustomListingAdapter
     * switches back on.
     */
    public void showHideCategory(CategoryType type) {
        // Categories without a key here, such as Custom, are left as they are.
        String key = null;
        if (type == CategoryType.BankDetails) key = AppData.SHOW_BANK_MANAGER;
        else if (type == CategoryType.Cards) key = AppData.SHOW_CARD_MANAGER;
        else if (type == CategoryType.PasswordManager) key = AppData.SHOW_PASSWORD_MANAGER;
        else if (type == CategoryType.Document) key = AppData.SHOW_DOC_MANAGER;
        else if (type == CategoryType.SecretNotes) key = AppData.SHOW_NOTES_MANAGER;
        else if (type == CategoryType.FileManager) key = AppData.SHOW_FILE_MANAGER;
        else if (type == CategoryType.InsuraceManager) key = AppData.SHOW_INSURANCE_MANAGER;
        else if (type == CategoryType.BusinessCard) key = AppData.SHOW_BUSINESS_CARD_MANAGER;
        else if (type == CategoryType.RecordingManager) key = AppData.SHOW_AUDIO_MANAGER;
        // Saving false hides the tile. A null key leaves every setting untouched.
        if (key != null)
            AppData.save(this, key, false);
    }

    public JSONArray getCustomTemplateList() {
        return getCustomTemplateList(this);
    }

    public static JSONArray getCustomTemplateList(Context context) {
        // Custom templates are stored as a category list under CUSTOM_TEMPLATE. The static form
        // serves callers that have only a Context.
        return new Database(context).getCategoryList(AppData.CUSTOM_TEMPLATE);
    }

    /**
     * Opens a stored record in the screen of its category with the given mode: the listing and
     * the search both route through here.
     */
    public void openRecord(JSONObject object, CategoryType type, Mode mode, String customId, String title) {
        // Each record is parsed back from its JSON text into its model class, and that object is
        // passed as the model extra. Custom records instead get the raw JSON with their template
        // id and title.
        Gson gson = new Gson();
        String json = object.toString();
        Intent intent;
        if (type == CategoryType.Custom) {
            intent = new Intent(this, EditTemplateManagerActivity.class);
            intent.putExtra(Constant.CUSTOM_ID, customId);
            intent.putExtra(Constant.title, title);
            intent.putExtra(Constant.DATA, json);
        } else if (type == CategoryType.RecordingManager) {
            // Viewing a recording opens the file in another app, not a screen. The return skips
            // the mode and type extras.
            if (mode == Mode.VIEW) {
                try {
                    openFile(gson.fromJson(json, RecordingModel.class).getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            intent = new Intent(this, AudioRecordingActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, RecordingModel.class));
        } else if (type == CategoryType.BankDetails) {
            // Bank details and business cards have separate view screens. The other categories get
            // VIEW in their own editor.
            intent = new Intent(this, mode == Mode.VIEW ? ViewBankDetailActivity.class : BankDetailActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, BankDetailModel.class));
        } else if (type == CategoryType.BusinessCard) {
            intent = new Intent(this, mode == Mode.VIEW ? ViewBusinessCardActivity.class : BusinessCardActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, BusinessCardModel.class));
        } else if (type == CategoryType.Cards) {
            intent = new Intent(this, CardActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, CardModel.class));
        } else if (type == CategoryType.Document) {
            intent = new Intent(this, DocumentActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, DocumentModel.class));
        } else if (type == CategoryType.FileManager) {
            intent = new Intent(this, FileManagerActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, FileModel.class));
        } else if (type == CategoryType.InsuraceManager) {
            intent = new Intent(this, InsuranceManagerActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, InsuranceModel.class));
        } else if (type == CategoryType.PasswordManager) {
            intent = new Intent(this, PasswordManagerActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, PasswordModel.class));
        } else if (type == CategoryType.SecretNotes) {
            intent = new Intent(this, SecretNoteActivity.class);
            intent.putExtra(Constant.model, gson.fromJson(json, SecretNoteModel.class));
        } else {
            // An unknown or null type opens nothing.
            return;
        }
        // Every screen started here receives both the mode and the category.
        intent.putExtra(Constant.mode, mode);
        intent.putExtra(Constant.type, type);
        startActivity(intent);
    }

    public static String getProvider() {
        // The provider authority is built from the application id, so it changes together with it.
        return BuildConfig.APPLICATION_ID + ".provider";
    }

    /**
     * Copies what a Uri points at into the app's files under dirName, keeping its display name
     * (or a time stamp plus extension when it has none), and returns the copy's path.
     */
    public static String copyFileToInternalStorage(Context context, Uri uri, String dirName, String extension) {
        String name = null;
        // Only the display name is queried. A provider without one, or an empty cursor, leaves
        // name null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                name = cursor.getString(0);
            cursor.close();
        }
        // With no display name and extension ".jpg", the copy is named from the current
        // milliseconds plus ".jpg". The extension has to carry its own dot.
        if (name == null)
            name = System.currentTimeMillis() + extension;
        File dir = new File(context.getFilesDir(), dirName);
        // mkdirs returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        // A file of the same name in dirName is replaced, since FileOutputStream truncates it.
        File output = new File(dir, name);
        // Both streams are closed on every path. Any failure during opening or copying returns
        // null instead of a path.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(output)) {
            // Copies in 8 KiB chunks, writing only the bytes each read returned, until read gives
            // -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return output.getAbsolutePath();
    }
}
