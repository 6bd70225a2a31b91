/*
 * Lists search results from several categories in the same card layout as the category listing,
 * with the pin and more icons hidden. Each bind sets the result's title and an icon picked from
 * the result's own category. A tap hands the result at the holder's current position to
 * SearchActivity.onItemClicked, so the context must be that activity.
 */
package com.free.document.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.activity.SearchActivity;
import com.free.document.manager.model.SearchModel;
import com.free.document.manager.util.CategoryType;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held as the reference passed in, so the caller's later changes to the list show once the
     * adapter is notified.
     */
    private ArrayList<SearchModel> array;
    private CharSequence[] sequence;

    public SearchAdapter(ArrayList<SearchModel> array, Context context) {
        this.array = array;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listing_cell_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The category icon is set on every bind because holders are recycled across result types.
        SearchModel model = array.get(position);
        ((ViewHolder) holder).txt_title.setText(model.getTitle());

        // Every bind reads the category from the result itself, because one list can mix
        // categories.
        CategoryType type = model.getType();

        // The relative setter places the icon on the start side, which is the right side in
        // right-to-left layouts. Any type not listed, such as Custom, falls back to the document
        // icon.
        if (type == CategoryType.BankDetails) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bank_detail_dark, 0, 0, 0);
        } else if (type == CategoryType.Cards) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cards_dark, 0, 0, 0);
        } else if (type == CategoryType.PasswordManager) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.password_manager_dark, 0, 0, 0);
        } else if (type == CategoryType.SecretNotes) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.secret_notes_dark, 0, 0, 0);
        } else if (type == CategoryType.Document) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doc_dark, 0, 0, 0);
        } else if (type == CategoryType.BusinessCard) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
        } else if (type == CategoryType.FileManager) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
        } else if (type == CategoryType.RecordingManager) {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
        } else {
            ((ViewHolder) holder).txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doc_dark, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // One row per result; the shared layout gets no extra header or footer here.
        return array.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView txt_title;
        ImageView img_pinned, img_more;

        private ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_pinned = itemView.findViewById(R.id.img_pinned);
            // The pin and more icons belong to the shared listing layout but do nothing in search,
            // so both are hidden once per holder.
            img_pinned.setVisibility(View.GONE);

            img_more = itemView.findViewById(R.id.img_more);
            img_more.setVisibility(View.GONE);

            // The position is read at tap time, so the result opened matches the row's current
            // place in the list.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchActivity) context).onItemClicked(array.get(getAdapterPosition()));
                }
            });

        }
    }
}
