/*
 * Decides whether local data has changed since the last Drive sync. isSyncNeeded parses the
 * packaged backup JSON and scans each category's records. A record counts as newer when its
 * numeric id exceeds the stored LAST_DRIVE_SYNC value. Custom templates are scanned through
 * getCustomTemplate, whose template ids are keys into the same backup object.
 */
package com.free.document.manager.util

import android.content.Context
import android.util.Log
import com.free.document.manager.activity.BaseActivity
import com.free.document.manager.database.AppData
import com.free.document.manager.database.Database
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SyncStatus {
    @JvmStatic
    fun isSyncNeeded(context: Context): Boolean {
        val lastSync = AppData.getLong(context, "LAST_DRIVE_SYNC")
        var dataModified = false
        run {
            val backupData = Database(context).readFromPackage()
            if (backupData.isNotEmpty()) {
                Log.e("JSOn", "" + backupData.length)
                var mainObject: JSONObject
                try {
                    mainObject = JSONObject(backupData)
                    val keys = arrayOf(
                        CategoryType.Document.toString(), CategoryType.Cards.toString(),
                        CategoryType.PasswordManager.toString(), CategoryType.BankDetails.toString(),
                        CategoryType.SecretNotes.toString(), CategoryType.BusinessCard.toString(),
                        CategoryType.FileManager.toString(), CategoryType.RecordingManager.toString(),
                        CategoryType.InsuraceManager.toString(), CategoryType.Custom.toString()
                    )
                    for (key in keys) {
                        // Custom is last in keys, so the outer break here ends the scan; breaks
                        // inside the record loops leave only that array, and later keys cannot
                        // reset a flag that is already set.
                        if (key == CategoryType.Custom.toString()) {
                            if (getCustomTemplate(lastSync, context, mainObject)) {
                                dataModified = true
                                break
                            }
                        } else {

                            // A category missing from the backup is skipped, while a record
                            // without a numeric id throws and ends the whole scan through the
                            // catch below.
                            if (mainObject.has(key)) {
                                val dataJsonArray = mainObject.getJSONArray(key)
                                for (i in 0 until dataJsonArray.length()) {
                                    if (lastSync < dataJsonArray.getJSONObject(i).getLong("id")) {
                                        dataModified = true
                                        break
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }
        return dataModified
    }

    @JvmStatic
    private fun getCustomTemplate(lastSync: Long, context: Context, mainObject: JSONObject?): Boolean {
        var dataModified = false
        val jsonArray: JSONArray?
        try {
            jsonArray = BaseActivity.getCustomTemplateList(context)
            if (jsonArray != null && jsonArray.length() > 0) {
                for (j in 0 until jsonArray.length()) {
                    try {
                        val obj = jsonArray.getJSONObject(j)
                        val id = obj.getString("id")
                        try {
                            val dataJsonArray = mainObject!!.getJSONArray(id)
                            for (i in 0 until dataJsonArray.length()) {
                                if (lastSync < dataJsonArray.getJSONObject(i).getLong("id")) {
                                    dataModified = true
                                    break
                                }
                            }
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                        break
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return dataModified
    }
}
