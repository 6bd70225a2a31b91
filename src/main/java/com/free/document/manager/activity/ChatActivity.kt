/*
 * Shows a personal chat-style message log. Text typed in the input, or an image picked from the
 * gallery, becomes a ChatMsgModel that is added to the adapter, saved as JSON in the Database
 * under the Chat category, and scrolled into view. On creation, getData reloads the stored chat
 * messages through Gson into the same adapter. An option callback from the adapter leads to
 * deletion, which removes the message from both the database and the adapter. Text shared to the
 * app with ACTION_SEND only fills the input and is not sent.
 */
package com.free.document.manager.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.document.manager.R
import com.free.document.manager.adapter.ChatAdapter
import com.free.document.manager.custom.CustomEditText
import com.free.document.manager.database.Database
import com.free.document.manager.model.ChatMsgModel
import com.free.document.manager.util.AdUtil
import com.free.document.manager.util.CategoryType
import com.free.document.manager.util.ChatActionListener
import com.free.document.manager.util.MediaCallback
import com.free.document.manager.util.MediaHandler
import com.free.document.manager.util.MixPanelLogger
import com.free.document.manager.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class ChatActivity : BaseActivity(), MediaCallback, ChatActionListener {

    lateinit var recyclerView: RecyclerView
    private lateinit var chatAdapter: ChatAdapter
    private lateinit var mediaHandler: MediaHandler
    /**
     * Backing list handed to ChatAdapter when it is built; messages are then added and removed
     * through the adapter, not through this list.
     */
    private val arrayList = ArrayList<ChatMsgModel>()
    private lateinit var edMsg: CustomEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(Utils.getNameByType(CategoryType.Chat, ""))
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)

        setToolbar(CategoryType.RecordingManager, toolbar, null)

        edMsg = findViewById(R.id.edMsg)
        recyclerView = findViewById(R.id.recyclerView)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // stackFromEnd fills the list from the bottom, so a short conversation sits just above the
        // input instead of at the top.
        manager.stackFromEnd = true
        recyclerView.layoutManager = manager
        chatAdapter = ChatAdapter(this, arrayList, this)
        recyclerView.adapter = chatAdapter
        chatAdapter.notifyDataSetChanged()
        // Must run after the adapter and layout manager are attached, because getData adds to
        // chatAdapter and scrolls recyclerView; either lateinit would otherwise throw.
        getData()
        // Passing this as the callback routes picker results to onMediaSelected and
        // onMediaCanceled below.
        mediaHandler = MediaHandler(this, this)
        val attach_icon = findViewById<ImageView>(R.id.img_attach)
        val send_icon = findViewById<ImageView>(R.id.img_send)
        send_icon.setOnClickListener {
            // Whitespace-only input is ignored, and the stored text is the trimmed version.
            if (edMsg.text.toString().trim().isNotEmpty()) {
                val model = ChatMsgModel(
                    System.currentTimeMillis().toString(),
                    edMsg.text.toString().trim(),
                    "text",
                    System.currentTimeMillis().toString(),
                    ""
                )
                // The message is shown before it is saved, so a JSONException inside save leaves
                // it on screen but not stored.
                chatAdapter.add(model)
                edMsg.setText("")
                save(model)
                // Scrolls to the newest item: with 5 messages the target position is 4.
                recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
            }
        }
        attach_icon.setOnClickListener {
            mediaHandler.openGalleryPicker(1, 0)
        }
        MixPanelLogger.trackMixpanel(this, "my_chat", null)

        if (Intent.ACTION_SEND == intent.action) {
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (!TextUtils.isEmpty(sharedText)) {
                edMsg.setText(sharedText)
                // post delays focus and selection until the view has been laid out, which puts the
                // cursor after the shared text.
                edMsg.post {
                    edMsg.requestFocus()
                    edMsg.setSelection(edMsg.length())
                }
            }
        }

        // lifecycleScope cancels this coroutine if the activity is destroyed within the 10000 ms
        // (10 s) delay, so the ad is only requested while the activity is alive.
        lifecycleScope.launch {
            delay(10000)
            AdUtil.showInterstitialAd(this@ChatActivity)
        }
        this.onBackPressedDispatcher.addCallback(
            this, // lifecycle owner
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // When this activity is the only one in its task, for example after a share,
                    // back opens SplashScreen instead of leaving the app. CLEAR_TOP with
                    // SINGLE_TOP reuses an instance already on the stack.
                    if (isTaskRoot) {
                        val intent = Intent(this@ChatActivity, SplashScreen::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                        finish()
                    } else {
                        finish()
                    }
                }
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Reads the stored JSON array and turns it back into text so that Gson can map it into a typed
     * list. An empty array adds nothing but still scrolls, to position -1.
     */
    private fun getData() {
        val array = Database(this).getCategoryList(CategoryType.Chat.toString())
        Log.d("array1", array.length().toString())
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic List element type available at
        // runtime, which Gson needs to build ChatMsgModel objects.
        val listType: Type = object : TypeToken<List<ChatMsgModel?>?>() {}.type
        val messages: List<ChatMsgModel> =
            gson.fromJson(array.toString(), listType)
        chatAdapter.addAll(messages)
        recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
    }

    override fun onMediaSelected(files: List<File?>?, code: Int) {
        // Only the first selected file is used; an empty selection or an unreadable file adds nothing.
        if (!files.isNullOrEmpty() && files[0] != null) {
            // Image messages carry empty text, and the file's absolute path goes in the last
            // field.
            val model = ChatMsgModel(
                System.currentTimeMillis().toString(),
                "",
                "image",
                System.currentTimeMillis().toString(),
                files[0]!!.absolutePath
            )
            chatAdapter.add(model)
            save(model)
            recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    /**
     * Serializes with Gson and then parses the result back into an org.json JSONObject, because
     * Database.addData takes that type.
     */
    private fun save(model: ChatMsgModel) {
        val gson = Gson()
        val json: String = gson.toJson(model)
        var obj: JSONObject
        val database = Database(this)
        try {
            obj = JSONObject(json)
            database.addData(CategoryType.Chat.toString(), obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onMediaCanceled() {}
    override fun showOption(index: Int, model: ChatMsgModel) {
        val items: Array<CharSequence> = arrayOf("Delete")
        val builder = AlertDialog.Builder(this)
        // The chosen item's label decides the action, so labels in items and in these comparisons
        // have to match exactly.
        builder.setItems(items) { _, item ->
            if (items[item] == "Edit") {
                edit(model)
            } else if (items[item] == "Delete") {
                delete(index, model)
            }
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * model.id selects the database row, and index selects the adapter position; the two must
     * refer to the same message.
     */
    private fun delete(index: Int, model: ChatMsgModel) {
        Database(this).delete(CategoryType.Chat.toString(), model.id)
        chatAdapter.remove(index)
        showSnackBarLegacy("Message deleted.")
        MixPanelLogger.trackMixpanel(this, "chat_deleted", null)
    }

    private fun edit(model: ChatMsgModel) {
        Database(this).delete(CategoryType.Chat.toString(), model.id)
        showSnackBar("Message deleted.")
        MixPanelLogger.trackMixpanel(this, "chat_edit", null)
    }
}
