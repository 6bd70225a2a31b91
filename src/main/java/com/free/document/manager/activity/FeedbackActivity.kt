/*
 * Collects free-text feedback and sends it as a "feedback" analytics event through MixPanelLogger,
 * with the trimmed text under "msg". It then shows a confirmation dialog whose callback finishes
 * the activity. Empty or whitespace-only input does nothing.
 */
package com.free.document.manager.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.free.document.manager.R
import com.free.document.manager.util.MixPanelLogger
import org.json.JSONObject

class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar and the status bar both use setting_dark, so the two match.
        toolbar.setBackgroundColor((_getColor(R.color.setting_dark)))
        setTaskBarColored(this, R.color.setting_dark)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        supportActionBar?.title = "Feedback/Suggestions"
        val edMsg: EditText = findViewById(R.id.ed_msg)
        val submit: Button = findViewById(R.id.txt_submit)
        submit.setOnClickListener {
            if (edMsg.text.toString().trim().length > 0) {
                // Catches the JSONException that put can throw and any error from logging or the
                // dialog. On failure the screen stays open with no confirmation.
                try {
                    val prop = JSONObject()
                    prop.put("msg", edMsg.text.toString().trim())
                    MixPanelLogger.trackMixpanel(mContext, "feedback", prop)
                    showDefaultDialog("Feedback has been sent. Thank You!")
                    {
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
