/*
 * Shows files in a RecyclerView with an icon picked from the file extension, plus an optional
 * header at position 0 that shifts file positions by one. Tapping the header asks the hosting
 * FileManagerActivity for permission. Tapping a file opens it through the BaseActivity context if
 * it still exists on disk, otherwise an error toast is shown. The cancel icon removes the entry
 * from the stored list (the same list object the caller passed in) and rebinds, without telling
 * anyone else.
 */
package com.free.document.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.MyApplication;
import com.free.document.manager.R;
import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.activity.FileManagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.free.document.manager.util.TastyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter {
    private ArrayList<File> list;
    private Context context;
    private final int HEADER = 1;
    private final int ITEM = 2;
    boolean isChecked = false;
    private LayoutInflater inflater;
    /**
     * Controls the position offset and the cancel icon's visibility; it starts true.
     */
    private boolean isHeaderView= true;

    public FileAdapter(Context context, ArrayList<File> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Replaces the backing list and rebinds every row.
     */
    public void setDataChange(ArrayList<File> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only changes the flag; rows take the new layout on the next full rebind.
     */
    public void isHeaderView(boolean isHeaderView){
        this.isHeaderView = isHeaderView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // ITEM rows use document_cell with a ViewHolder; the header uses document_header_cell with
        // a Header.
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
        if(recyclerViewHolder instanceof ViewHolder){
            File file=null;
            // With the header on, adapter position 1 reads list index 0.
            if (isHeaderView)
                 file = list.get(position-1);
            else
                 file = list.get(position);

            // The visibility is set again on every bind, because a recycled holder may have been
            // created under the other flag value.
            if (isHeaderView)
                ((ViewHolder) recyclerViewHolder).img_cancel.setVisibility(View.VISIBLE);
            else
                ((ViewHolder) recyclerViewHolder).img_cancel.setVisibility(View.GONE);
            String full = file.getAbsolutePath();
            // Everything after the last dot is taken, so "/docs/report.PDF" gives "PDF", which
            // matches "pdf" in any case. With no dot, lastIndexOf gives -1, so ext is the whole
            // path; it starts with "/", so it matches nothing and falls to ic_file_other.
            String ext = full.substring(full.lastIndexOf(".") + 1);
            // Icon resource ids by file type
            if (ext.equalsIgnoreCase("pdf")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_pdf, ((ViewHolder) recyclerViewHolder).imageView, MyApplication.options);
            }else if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_doc, ((ViewHolder) recyclerViewHolder).imageView, MyApplication.options);
            }else if(ext.equalsIgnoreCase("XLSX")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_xlsx, ((ViewHolder) recyclerViewHolder).imageView, MyApplication.options);
            }else if(ext.equalsIgnoreCase("PPTX")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_pptx, ((ViewHolder) recyclerViewHolder).imageView, MyApplication.options);
            }else if(ext.equalsIgnoreCase("TXT")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_txt, ((ViewHolder) recyclerViewHolder).imageView, MyApplication.options);
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_file_other, ((ViewHolder) recyclerViewHolder).imageView, MyApplication.options);
            }
            // A separate effectively final copy is needed because the anonymous listener cannot
            // capture file, which is reassigned above.
            File finalFile = file;
            ((ViewHolder) recyclerViewHolder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The existence check runs at tap time, so files deleted after binding show
                    // the toast instead of being opened.
                    try {
                        if(finalFile.exists()) {
                            // The context must be a BaseActivity, otherwise this cast throws
                            // ClassCastException.
                            BaseActivity activity = (BaseActivity) context;
                            activity.openFile(finalFile.getAbsolutePath());
                        }else{
                            TastyToast.makeText(context,"File does not exists.", TastyToast.ERROR, 3).show();
                        }
                    } catch (IOException e) {
                        // openFile is declared to throw IOException; the failure is only printed
                        // and the user gets no message.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isHeaderView) {
            // With the header on, position 0 is HEADER and the rest are ITEM; with it off, every
            // position is ITEM.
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
        // For example, two files give three rows with the header, and one row when the list is
        // empty.
        if(isHeaderView)
            return list.size()+1;
        else
            return list.size();
    }

    /**
     * With the header on, position 0 must not be passed, since index -1 would throw.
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
            if (!isHeaderView){
                img_cancel.setVisibility(View.GONE);
            }else{
                img_cancel.setVisibility(View.VISIBLE);
            }

            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The -1 offset assumes the header is present, which holds while the icon is
                    // visible. Unlike DocumentAdapter, no callback reports the removed file.
                    list.remove(getAdapterPosition() - 1);
                    notifyDataSetChanged();
                }
            });
            // A placeholder; onBindViewHolder installs the real open-file listener on each bind.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    class Header extends RecyclerView.ViewHolder{
        ImageView imageView;
        public Header(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a FileManagerActivity context, otherwise the cast throws
                    // ClassCastException.
                    FileManagerActivity activity = (FileManagerActivity) context;
                    activity.askPermission();
                }
            });
        }
    }

    public void setChecked(){
        isChecked =true;
    }
}
