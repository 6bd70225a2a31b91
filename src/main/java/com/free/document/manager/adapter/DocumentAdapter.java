/*
 * Shows image files from a list in a RecyclerView, with an optional header cell at position 0 that
 * moves every file down one position. Tapping the header asks the hosting DocumentActivity to pick
 * an image. Tapping an image opens FullImageView with that one path. The cancel icon removes the
 * file from the list and reports it through DeleteAction. The list is stored by reference, so
 * removals change the caller's list too.
 */
package com.free.document.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.MyApplication;
import com.free.document.manager.R;
import com.free.document.manager.activity.DocumentActivity;
import com.free.document.manager.activity.FullImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter{
    ArrayList<File> list;
    Context context;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to choose a
     * layout and holder class.
     */
    final int HEADER = 1;
    final int ITEM = 2;
    LayoutInflater inflater;
    DeleteAction action;
    /**
     * Decides both the one-slot position offset and whether the cancel icon shows; it starts true.
     */
    boolean isHeaderView = true;

    public DocumentAdapter(Context context, ArrayList<File> list, DeleteAction action) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.action = action;
    }

    /**
     * Swaps in a new list and rebinds every row; the old list is no longer touched after this.
     */
    public void setDataChange(ArrayList<File> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next full rebind, which also sets the cancel icon's visibility of
     * existing holders.
     */
    public void isHeaderView(boolean isHeaderView){
        this.isHeaderView = isHeaderView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Items use document_cell and get a ViewHolder; the header uses document_header_cell and
        // gets a Header.
        if(viewType==ITEM){
            View view = inflater.inflate(R.layout.document_cell, viewGroup, false);
            return new ViewHolder(view);
        }else if(viewType==HEADER){
           View view = inflater.inflate(R.layout.document_header_cell, viewGroup, false);
            return new Header(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        if(recyclerViewHolder instanceof DocumentAdapter.ViewHolder){
            File file=null;
            // With the header on, adapter position 1 maps to list index 0, position 2 to index 1,
            // and so on.
            if (isHeaderView)
                 file = list.get(position-1);
            else
                 file = list.get(position);
            ((ViewHolder) recyclerViewHolder).img_cancel.setVisibility(isHeaderView ? View.VISIBLE : View.GONE);
            // The absolute path is turned into a file URI string so Universal Image Loader can
            // load it with the shared MyApplication options.
            ImageLoader.getInstance().displayImage("file:///" + file.getAbsolutePath(), ((ViewHolder) recyclerViewHolder).imageView, MyApplication.options);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the header on, only position 0 is HEADER and every other position is ITEM; with it
        // off, all positions are ITEM.
        if(isHeaderView) {
            if (list.size() >= 0) {
                if (position == 0) {
                    return HEADER;
                }
            }
        }else{
            return ITEM;
        }
        return ITEM;
    }

    @Override
    public int getItemCount() {
        // Three files give four rows with the header on, and an empty list still gives one row so
        // the header stays visible.
        if(isHeaderView)
            return list.size()+1;
        else
            return list.size();
    }

    /**
     * Uses the same index mapping as onBindViewHolder; with the header on, position 0 must not be
     * passed, since index -1 would throw.
     */
    public File getModel(int position){
        if (isHeaderView)
            return  list.get(position - 1);
        else
            return  list.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView img_cancel;
        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            img_cancel = (ImageView)view.findViewById(R.id.img_cancel);
            // Sets the starting visibility from the flag at creation time; each bind sets it again
            // from the current flag.
            if (!isHeaderView){
                img_cancel.setVisibility(View.GONE);
            }else{
                img_cancel.setVisibility(View.VISIBLE);
            }
            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The -1 offset matches the header layout; the icon is only made visible while
                    // isHeaderView is true. The list is changed first, then all rows are rebound,
                    // then the caller gets the removed file.
                    File removed = list.remove(getAdapterPosition()-1);
                    notifyDataSetChanged();
                    action.onDeleted(removed);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> images = new ArrayList<>();
                    // Sends a one-element list and an empty title, so the viewer shows only the
                    // tapped image.
                    images.add(getModel(getAdapterPosition()).getAbsolutePath());
                    Intent intent = new Intent(context, FullImageView.class);
                    intent.putExtra("images", images);
                    intent.putExtra("title", "");
                    context.startActivity(intent);
                }
            });
        }
    }

    public interface DeleteAction{
        void onDeleted(File file);
    }

    class Header extends RecyclerView.ViewHolder{
        ImageView imageView;
        public Header(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's context must be a DocumentActivity, otherwise this cast throws
                    // ClassCastException.
                    DocumentActivity activity = (DocumentActivity) context;
                    activity.pickImage();
                }
            });
        }
    }
}
