/*
 * Lists saved custom templates from a JSONArray, with an optional header row of recommended
 * category cards placed above them. When the recommended list is non-empty, position 0 is the
 * header and every template row is shifted down by one, which getPosition undoes when binding. A
 * template row opens CreateCustomTemplateActivity in edit mode, and its more icon offers a delete
 * that passes the template's id to CustomTemplateActivity. A header card stores a "show" flag for
 * its category through AppData, then shows an "Added" dialog whose dismissal asks
 * CustomTemplateActivity to rebuild its adapter. The context must therefore be a
 * CustomTemplateActivity and, for the header, also a BaseActivity.
 */
package com.free.document.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.activity.CreateCustomTemplateActivity;
import com.free.document.manager.activity.CustomTemplateActivity;
import com.free.document.manager.controller.DialogCallback;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Mode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomListingAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type for the recommended-categories header, returned only for position 0 and only while
     * the recommended list has entries.
     */
    final int ITEM_HEADER = 1;
    /**
     * View type for a template row, used for every other position.
     */
    final int ITEM_MAIN = 2;

    /**
     * Each entry is a template object that must hold string keys "id" and "name"; the whole object
     * is also forwarded as the edit payload.
     */
    private final JSONArray array;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Its size alone decides whether the header row exists, and its contents decide which header
     * cards are visible.
     */
    ArrayList<CategoryType> recommendedList;

    public CustomListingAdapter(Context context, JSONArray array, ArrayList<CategoryType> list) {
        this.array = array;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.recommendedList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with two recommended types position 0 is the header; with an empty list
        // position 0 is already the first template.
        if (position == 0 && recommendedList.size()>0) return ITEM_HEADER;
        return ITEM_MAIN;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are picked by view type, and each is wrapped in the matching holder class that
        // onBindViewHolder tests with instanceof.
        if (viewType == ITEM_MAIN) {
            View view = inflater.inflate(R.layout.listing_cell_1, parent, false);
            return new ViewHolder(view);
        }

        if (viewType == ITEM_HEADER) {
            View view = inflater.inflate(R.layout.recommended_header_view, parent, false);
            return new HeaderHolder(view);
        }

        return null;
    }

    /**
     * Maps an adapter position to an array index by removing the header slot. With a header,
     * adapter position 3 becomes array index 2; without one, it stays 3.
     */
    private int getPosition(int position){
        if(recommendedList.size()>0) {
            return position-1;
        }else{
            return position;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int p) {
        if (holder instanceof ViewHolder) {
            // The shifted index is captured as final so the more-icon listener deletes the same
            // entry that was bound here.
            final int position = getPosition(p);
            try {
                // getJSONObject and getString throw if the index or a key is missing; the catch
                // below prints the trace and leaves this bind unfinished.
                final JSONObject object = array.getJSONObject(position);

                final String id = object.getString("id");
                final String name = object.getString("name");

                (((ViewHolder) holder)).txt_title.setText(name);
                (((ViewHolder) holder)).img_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id, not the position, is handed on, so the delete targets the
                        // template itself even if rows shift before the menu is used.
                        showPopupMenu((((ViewHolder) holder)).img_more, position, id);
                    }
                });

                (((ViewHolder) holder)).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The edit screen gets Mode.EDIT, the template name and the full JSON
                        // object serialised as a string under "data".
                        Intent intent = new Intent(context, CreateCustomTemplateActivity.class);
                        intent.putExtra("mode", Mode.EDIT);
                        intent.putExtra("template_name", name);
                        intent.putExtra("data", object.toString());

                        context.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (holder instanceof HeaderHolder) {

            ((HeaderHolder) holder).bank_manager.setVisibility(View.GONE);
            ((HeaderHolder) holder).card_manger.setVisibility(View.GONE);
            ((HeaderHolder) holder).password_manager.setVisibility(View.GONE);
            ((HeaderHolder) holder).doc_manger.setVisibility(View.GONE);
            ((HeaderHolder) holder).file_manger.setVisibility(View.GONE);
            ((HeaderHolder) holder).business_manger.setVisibility(View.GONE);
            ((HeaderHolder) holder).insurance_manger.setVisibility(View.GONE);
            ((HeaderHolder) holder).notes_manger.setVisibility(View.GONE);
            ((HeaderHolder) holder).record_manger.setVisibility(View.GONE);

            // All nine cards were hidden just above, so only the types in the recommended list end
            // up visible, and a rebound header keeps no card from an earlier list. Each card is
            // then tagged with its CategoryType and given this adapter as its click listener,
            // which lets the single onClick tell the cards apart by tag.
            for(CategoryType type  : recommendedList){

                if(type==CategoryType.BankDetails){
                    ((HeaderHolder) holder).bank_manager.setVisibility(View.VISIBLE);
                }else if(type==CategoryType.Cards){
                    ((HeaderHolder) holder).card_manger.setVisibility(View.VISIBLE);
                }else if(type==CategoryType.PasswordManager){
                    ((HeaderHolder) holder).password_manager.setVisibility(View.VISIBLE);
                }else if(type==CategoryType.Document){
                    ((HeaderHolder) holder).doc_manger.setVisibility(View.VISIBLE);
                }else if(type==CategoryType.SecretNotes) {
                    ((HeaderHolder) holder).notes_manger.setVisibility(View.VISIBLE);
                }else if(type==CategoryType.FileManager){
                    ((HeaderHolder) holder).file_manger.setVisibility(View.VISIBLE);
                }else if(type==CategoryType.InsuraceManager) {
                    ((HeaderHolder) holder).insurance_manger.setVisibility(View.VISIBLE);
                }else if(type==CategoryType.BusinessCard){
                    ((HeaderHolder) holder).business_manger.setVisibility(View.VISIBLE);
                } else if(type==CategoryType.RecordingManager) {
                    ((HeaderHolder) holder).record_manger.setVisibility(View.VISIBLE);
                }
            }

            ((HeaderHolder) holder).bank_manager.setTag(CategoryType.BankDetails);
            ((HeaderHolder) holder).card_manger.setTag(CategoryType.Cards);
            ((HeaderHolder) holder).password_manager.setTag(CategoryType.PasswordManager);
            ((HeaderHolder) holder).doc_manger.setTag(CategoryType.Document);
            ((HeaderHolder) holder).notes_manger.setTag(CategoryType.SecretNotes);
            ((HeaderHolder) holder).file_manger.setTag(CategoryType.FileManager);
            ((HeaderHolder) holder).insurance_manger.setTag(CategoryType.InsuraceManager);
            ((HeaderHolder) holder).business_manger.setTag(CategoryType.BusinessCard);
            ((HeaderHolder) holder).record_manger.setTag(CategoryType.RecordingManager);

            ((HeaderHolder) holder).bank_manager.setOnClickListener(this);
            ((HeaderHolder) holder).card_manger.setOnClickListener(this);
            ((HeaderHolder) holder).password_manager.setOnClickListener(this);
            ((HeaderHolder) holder).doc_manger.setOnClickListener(this);
            ((HeaderHolder) holder).notes_manger.setOnClickListener(this);
            ((HeaderHolder) holder).file_manger.setOnClickListener(this);
            ((HeaderHolder) holder).insurance_manger.setOnClickListener(this);
            ((HeaderHolder) holder).business_manger.setOnClickListener(this);
            ((HeaderHolder) holder).record_manger.setOnClickListener(this);
        }
    }

    /**
     * Builds a one-action popup anchored to the row's more icon and removes the template by id
     * when the delete entry is picked.
     */
    public void showPopupMenu(View v,int position,final String id){
        PopupMenu popupMenu = new PopupMenu(context, v);

        MenuInflater menuInflater = popupMenu.getMenuInflater();
        // The menu is cleared before inflating so it holds only the entries from
        // listing_menu_delete.
        popupMenu.getMenu().clear();
        menuInflater.inflate(R.menu.listing_menu_delete, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The picked item is matched by its title against the delete_action string, so the
                // menu title and that string have to stay identical.
                if(item.getTitle().equals(context.getString(R.string.delete_action))){
                    ((CustomTemplateActivity)context).onDelete(id);
                }
                // Every menu pick is reported as handled, including titles that match nothing
                // here.
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header. Two templates with a non-empty recommended list give 3
        // rows; with an empty list they give 2.
        if(recommendedList.size()>0){
            return array.length()+1;
        }else{
            return array.length();
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set during header binding says which card was tapped, and each category maps to
        // its own AppData key stored as true. A tag outside these nine types saves nothing, but
        // the "Added" dialog still appears, and dismissing it calls initAdapter on the host.
        CategoryType type = (CategoryType) view.getTag();
        if (type == CategoryType.BankDetails) {
            AppData.save(context, "SHOW_BANK_MANAGER", true);
        }else if (type == CategoryType.Cards) {
            AppData.save(context, "SHOW_CARD_MANAGER", true);
        }else if (type == CategoryType.PasswordManager) {
            AppData.save(context, "SHOW_PASSWORD_MANAGER", true);
        }else if (type == CategoryType.Document) {
            AppData.save(context, "SHOW_DOC_MANAGER", true);
        }else if (type == CategoryType.SecretNotes) {
            AppData.save(context, "SHOW_NOTES_MANAGER", true);
        }else if (type == CategoryType.FileManager) {
            AppData.save(context, "SHOW_FILE_MANAGER", true);
        }else if (type == CategoryType.InsuraceManager) {
            AppData.save(context, "SHOW_INSURANCE_MANAGER", true);
        }else if (type == CategoryType.BusinessCard) {
            AppData.save(context, "SHOW_BUSINESS_CARD_MANAGER", true);
        }else if(type==CategoryType.RecordingManager){
            AppData.save(context, "SHOW_AUDIO_MANAGER", true);
        }

        ((BaseActivity)context).showDefaultDialog("Added", true, new DialogCallback() {
            @Override
            public void onDismiss() {
                ((CustomTemplateActivity)context).initAdapter();
            }
        });
    }

    private void showConfirmation(){
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView txt_title;
        ImageView img_pinned, img_more;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_pinned = itemView.findViewById(R.id.img_pinned);
            // Template rows never show the pin icon but always show the more icon, so both are
            // fixed once when the holder is created.
            img_pinned.setVisibility(View.GONE);
            img_more = itemView.findViewById(R.id.img_more);
            img_more.setVisibility(View.VISIBLE);
            // Puts the doc_dark drawable on the left of the title; the zeros leave the top, right
            // and bottom without drawables.
            txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_dark,0,0,0);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        /**
         * One card per recommendable category; onBindViewHolder toggles each card's visibility and
         * sets its tag.
         */
        CardView bank_manager,card_manger,password_manager,doc_manger,notes_manger,business_manger,file_manger,insurance_manger,record_manger;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            card_manger = itemView.findViewById(R.id.card_manger);
            bank_manager = itemView.findViewById(R.id.bank_manager);
            password_manager = itemView.findViewById(R.id.password_manager);
            doc_manger = itemView.findViewById(R.id.doc_manger);
            notes_manger = itemView.findViewById(R.id.notes_manger);
            business_manger = itemView.findViewById(R.id.business_manger);
            file_manger = itemView.findViewById(R.id.file_manger);
            insurance_manger = itemView.findViewById(R.id.insurance_manger);
            record_manger = itemView.findViewById(R.id.record_manger);
        }
    }
}
