/*
 * Shows ClassicModel items as coloured tiles, each with a title, an icon and an optional count,
 * inflated from cell_classic_item. The context passed in must be a ClassicHomeActivity. A tap
 * hands the tile's model to its onClicked. A long press on any tile except About, RateReview and
 * Setting asks it for a confirm dialog, and on yes calls showHideCategory for the tile's type and
 * then init. The list is kept by reference, so each bind and each click reads whatever the
 * caller's list holds at that moment.
 */
package com.free.document.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.activity.ClassicHomeActivity;
import com.free.document.manager.activity.ClassicModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.ConfirmCallback;

import java.util.ArrayList;

public class ClassicAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference, not copied; binds and click handlers index it by adapter position, so any
     * change the caller makes shows up once the adapter is notified.
     */
    ArrayList<ClassicModel> list;
    /**
     * Used for inflating and, in the holder's listeners, cast to ClassicHomeActivity, so any other
     * kind of context makes a tap throw ClassCastException.
     */
    Context mContext;

    public ClassicAdapter(Context context, ArrayList<ClassicModel> list){
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML are applied.
        View view = inflater.inflate(R.layout.cell_classic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ClassicAdapter.ViewHolder viewHolder  = (ClassicAdapter.ViewHolder)holder;
        // The model's colour string goes through Color.parseColor, which accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException on anything else, so every model needs a
        // parsable colour.
        viewHolder.parent_layout.setBackgroundColor(Color.parseColor(list.get(position).getColor()));
        viewHolder.text_title.setText(list.get(position).getTitle());
        viewHolder.text_title.setText(list.get(position).getTitle());
        viewHolder.grid_images.setImageResource(list.get(position).getIcon());

        // A size of -1 marks a tile with no count and hides the value view. Any other number, 0
        // included, is shown: a size of 5 shows "5".
        int size = list.get(position).getSize();
        if(size!=-1) {//for home view
            viewHolder.text_value.setText(String.valueOf(size));
            viewHolder.text_value.setVisibility(View.VISIBLE);
        }else{
            viewHolder.text_value.setVisibility(View.GONE);//for basic category view
        }

        // The shadow is hidden at positions 0, 3, 6 and 9, which are the first column of a
        // three-wide grid up to the tenth item. It is shown first, since a recycled holder may
        // have had it hidden.
        viewHolder.image_left_shadow.setVisibility(View.VISIBLE);
        if(position == 0){
            viewHolder.image_left_shadow.setVisibility(View.GONE);                }

        if(position == 3){
            viewHolder.image_left_shadow.setVisibility(View.GONE);                }

        if(position == 6){
            viewHolder.image_left_shadow.setVisibility(View.GONE);                }

        if(position == 9){
            viewHolder.image_left_shadow.setVisibility(View.GONE);                }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView text_title, text_value;
        ImageView image_left_shadow, grid_images;
        RelativeLayout parent_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_title = itemView.findViewById(R.id.text_title);
            text_value = itemView.findViewById(R.id.text_value);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            image_left_shadow =itemView.findViewById(R.id.image_left_shadow);
            grid_images = itemView.findViewById(R.id.grid_images);

            // getAdapterPosition is read when the tap happens rather than captured at bind time,
            // so a recycled holder reports the tile it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClassicHomeActivity)mContext).onClicked(list.get(getAdapterPosition()));
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CategoryType type = list.get(getAdapterPosition()).getType();
                    // These three types never offer the hide dialog; returning false leaves the
                    // long press unconsumed.
                    if(type==CategoryType.About ||
                            type==CategoryType.RateReview ||
                            type==CategoryType.Setting) {
                        return false;
                    }

                    ((ClassicHomeActivity)mContext).showConfirmDialog(new ConfirmCallback() {
                        // The position is read again once the user answers, and init runs after
                        // showHideCategory so that it sees the changed setting.
                        @Override
                        public void yesClicked() {
                            ((ClassicHomeActivity)mContext).showHideCategory(list.get(getAdapterPosition()).getType());
                            ((ClassicHomeActivity)mContext).init();
                        }

                        @Override
                        public void noClicked() {

                        }
                    });

                    // The long press is consumed, so the tile's click does not also open the
                    // category.
                    return true;
                }
            });
        }
    }
}
