/*
 * Shows the activity_scan_doc layout and does nothing beyond inflating it.
 */
package com.free.document.manager.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.free.document.manager.R

class ScanDocumentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_doc)
    }
}
