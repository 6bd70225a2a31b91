/*
 * Static helpers shared by screens that are not tied to one activity: the display name of a
 * category, the force-update question and the total number of stored records.
 */
package com.free.document.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.free.document.manager.R;
import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.database.Database;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * A custom template is named by its title; every other category has a fixed name.
     */
    public static String getNameByType(CategoryType type, String title) {
        switch (type) {
            case Document:
                return "Documents";
            case Cards:
                return "Cards";
            case PasswordManager:
                return "Password Manager";
            case BankDetails:
                return "Bank Details";
            case SecretNotes:
                return "Secret Notes";
            case BusinessCard:
                return "Business Cards";
            case FileManager:
                return "File Manager";
            case RecordingManager:
                return "Voice Recordings";
            case InsuraceManager:
                return "Insurance";
            case WarrantyManager:
                return "Warranty";
            case Chat:
                return "Notes to Self";
            default:
                return title;
        }
    }

    /**
     * Shows msg with two answers and no way to dismiss it otherwise.
     */
    public static void showConfirmDialog(Activity activity, String msg, final ConfirmCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.yesClicked();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.noClicked();
                    }
                })
                .show();
    }

    /**
     * Counts the records of every built-in category and of every custom template.
     */
    public static int getTotalCount(Context context) {
        int count = 0;
        try {
            String data = new Database(context).readFromPackage();
            if (data.isEmpty())
                return 0;
            JSONObject mainObject = new JSONObject(data);
            for (CategoryType type : CategoryType.values()) {
                if (type != CategoryType.Chat && mainObject.has(type.toString()))
                    count += mainObject.getJSONArray(type.toString()).length();
            }
            JSONArray templates = BaseActivity.getCustomTemplateList(context);
            for (int i = 0; i < templates.length(); i++) {
                String id = templates.getJSONObject(i).getString("id");
                if (mainObject.has(id))
                    count += mainObject.getJSONArray(id).length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
