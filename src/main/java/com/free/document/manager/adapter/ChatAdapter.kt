/*
 * Shows chat messages in a RecyclerView, using an image cell when a message's type is "image" and
 * a text cell for any other type. getItemViewType picks the view type, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills that holder from the same list entry.
 * Long-pressing either kind of cell passes the current position and message to the
 * ChatActionListener. Tapping an image opens FullImageView for that file. The add and remove
 * methods change the shared list and then redraw every row.
 */
package com.free.document.manager.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.free.document.manager.MyApplication
import com.free.document.manager.R
import com.free.document.manager.activity.FullImageView
import com.free.document.manager.model.ChatMsgModel
import com.free.document.manager.util.ChatActionListener
import com.nostra13.universalimageloader.core.ImageLoader

class ChatAdapter(context: Context, var list: ArrayList<ChatMsgModel>, val callback: ChatActionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used both to inflate cell layouts and to start FullImageView from a click.
     */
    var mContext = context
    /**
     * These codes link getItemViewType to onCreateViewHolder, so the two methods must agree on
     * them.
     */
    val VIEW_TYPE_TEXT = 1
    val VIEW_TYPE_IMAGE = 2

    // Used to add a chat message
    fun add(item: ChatMsgModel) {
        list.add(item)
        // Refreshes every row rather than only the inserted one, so all visible cells are bound
        // again.
        notifyDataSetChanged()
    }

    fun addAll(item: List<ChatMsgModel>) {
        list.addAll(item)
        notifyDataSetChanged()
    }

    fun remove(index: Int) {
        // Throws IndexOutOfBoundsException unless index is in 0 until list.size, and the list is
        // left unchanged in that case.
        list.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Override method onCreateViewHolder
     * Inflates the cell layout for the view type and returns its holder
     * Holder Class is Custom class which is created for hold each object of the view (Here Cardview)
     */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            // Any view type other than VIEW_TYPE_IMAGE falls through to the text layout and
            // holder.
            return if(viewType == VIEW_TYPE_IMAGE){
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.cell_chat_image , parent, false)
                ImageViewHolder(view)
            }else {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.cell_chat_text, parent, false)
                ViewHolder(view)
            }

    }

    override fun getItemViewType(position: Int): Int {
      val model = list[position]
      // The match is an exact, case-sensitive string compare, so a type of "Image" or "text" gets
      // a text cell.
      return if (model.type == "image"){
          VIEW_TYPE_IMAGE
      }else
          VIEW_TYPE_TEXT
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Override method onBindViewHolder
     * which sets object data to views
     */

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val model = list[position]
        if (holder is ViewHolder) {
            // The bound model is stored on the view so the listener reads whatever message the
            // recycled holder shows when it is pressed.
            holder.cardView.tag = model
            holder.textView.text = model.msg
            holder.cardView.setOnLongClickListener {

                Log.d("cardView", "onClick")
                val result = it.tag as ChatMsgModel
                // adapterPosition is read at press time because the position captured at bind time
                // can be stale after add or remove.
                callback.showOption(holder.adapterPosition, result)
                return@setOnLongClickListener true

            }

        }else if(holder is ImageViewHolder){
            // Builds a file URI from the stored local path and loads it with the app-wide display
            // options from MyApplication.
            val uri = "file:///${model.path}"
            ImageLoader.getInstance().displayImage(uri, holder.imgView, MyApplication.options)

            holder.imgView.tag = model
            holder.imgView.setOnClickListener {
                val result = it.tag as ChatMsgModel
                // FullImageView gets a one-item list holding this message's path under "images",
                // plus an empty title.
                val items = ArrayList<String>()
                items.add(result.path)
                val intent = Intent(mContext, FullImageView::class.java)
                intent.putExtra("images", items)
                intent.putExtra("title", "")
                mContext.startActivity(intent)
            }
            holder.imgView.setOnLongClickListener{
                Log.d("cardView", "onClick")
                val result = it.tag as ChatMsgModel
                callback.showOption(holder.adapterPosition, result)
                return@setOnLongClickListener true
            }
        }

    }

    /**
     * Custom class to hold Object of View which helps to reuse view easily
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val textView: TextView = itemView.findViewById(R.id.txtView)

    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val imgView: ImageView = itemView.findViewById(R.id.img_chat)

    }

}
