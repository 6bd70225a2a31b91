/*
 * Sends analytics events to Mixpanel and adds user details to each one. trackMixpanel identifies
 * the device with a stored random id, updates the profile's people properties from app storage,
 * copies the same details into the event's properties and then tracks the event. writeErrors wraps
 * an error location and message into an ERROR event through the same path. The constants are the
 * event names that callers pass in.
 */
package com.free.document.manager.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.free.document.manager.database.AppData
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.util.UUID
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object MixPanelLogger {
    private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"
    /**
     * The string value is the name the event is recorded under; the Kotlin name can change without
     * affecting recorded data.
     */
    const val INSTALL_DATA: String = "install_data"
    const val WATCH_AD: String = "watch_ad"
    const val IN_APP_CLICK: String = "inapp_click"
    const val PURCHASE_STARTED: String = "purchased_started"
    const val PURCHASE_CANCELED: String = "purchased_canceled"
    const val IN_APP_CLICK_PURCHASED: String = "inapp_click_purchased"
    const val IN_APP_COMPLETED: String = "inapp_completed"
    const val DOC_TO_PDF: String = "doc_pdf"
    const val PWD_GENERATOR: String = "pwd_generator"
    const val NOTIFICATION_RECEIVED: String = "notification_rec"
    const val GRID_HOME: String = "grid_home"
    const val LISTING_HOME: String = "list_home"
    const val EDIT: String = "edit"
    const val CHAT_EDIT: String = "chat_edit"
    const val CHAT_DELETED: String = "chat_deleted"
    const val DRIVE_TRIAL_EXPIRED: String = "drive_trial_expired"
    const val REVIEW_SHOWN: String = "review_shown"
    const val INTRO_SCREEN: String = "intro_screen"
    const val SPLASH_SCREEN: String = "splash_screen"
    const val FEEDBACK: String = "feedback"
    const val REVIEW_DIALOG: String = "review_dialog"

    const val DELETE_ITEM: String = "delete_item"
    const val LISTING_ADD: String = "create_item"
    const val SEARCH: String = "search"
    const val CHAT: String = "my_chat"
    const val LOCK_SCREEN: String = "lock_screen"
    const val SETTING: String = "setting"
    const val GOOGLE_SIGNIN_FAIL: String = "goggle_signin_fail"
    const val GOOGLE_SIGNIN_SUCCESS: String = "goggle_signin_success"
    const val SETTING_SYNC: String = "setting_drive_sync"
    const val SETTING_SYNC_CTA: String = "setting_drive_sync_cta"
    const val SETTING_SYNC_SUCCESS: String = "drive_sync_success"
    const val SETTING_SYNC_FAILED: String = "drive_sync_failed"
    const val SYNC_WATCH_AD: String = "sync_after_watch_ad"
    const val SYNC_NOW_CTA: String = "sync_now_cta"
    const val ERROR: String = "error"

    @JvmStatic
    fun trackMixpanel(context: Context?, event: String?, jsonObject: JSONObject?) {
        var jsonObject = jsonObject
        val mixpanelAPI: MixpanelAPI
        try {
            mixpanelAPI =
                MixpanelAPI.getInstance(context, MIXPANEL_TOKEN, true)
            if (jsonObject == null) jsonObject = JSONObject()
            // HIDE_ADS is reported as the premium flag on both the profile and the event.
            var isPremium = AppData.getBoolean(context!!, "HIDE_ADS")


            val fbToken = AppData.get(context, "fb_token")
            val driveEmail = AppData.get(context, "drive_email")
            try {
                // Generated once and saved, so the first call stores a new UUID and every later
                // call identifies as that same id.
                var udId = AppData.get(context, "UDID")
                if (TextUtils.isEmpty(udId)) {
                    udId = UUID.randomUUID().toString()
                    AppData.save(context, "UDID", udId)
                }
                mixpanelAPI.identify(udId)
                try {
                    if (driveEmail != null) {
                        mixpanelAPI.getPeople().set("email", driveEmail)
                    }
                    // Sent as legacy_app_launch; total_records is fetched twice, once for the
                    // profile and once for the event.
                    var appOpendCount = AppData.getInt(context, "APP_OPEN_COUNT")

                    if (fbToken != null) {
                        mixpanelAPI.getPeople().set("firebase", fbToken)
                    }
                    mixpanelAPI.getPeople().set("premium", isPremium)
                    mixpanelAPI.getPeople().set("legacy_app_launch", appOpendCount)
                    mixpanelAPI.getPeople().set("total_records", Utils.getTotalCount(context))
                    jsonObject.put("premium", isPremium)
                    jsonObject.put("total_records", Utils.getTotalCount(context))
                    // JSONObject.put with a null value removes the key, so a missing token or
                    // email leaves that property out of the event.
                    jsonObject.put("firebase", fbToken)
                    jsonObject.put("email", driveEmail)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return
        }

        try {
            mixpanelAPI.track(event, jsonObject)
            Log.d("trackEvent", event!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun writeErrors(context: Context, line: String, msg: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("line", line)
            jsonObject.put("msg", msg)
            trackMixpanel(context, ERROR, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
