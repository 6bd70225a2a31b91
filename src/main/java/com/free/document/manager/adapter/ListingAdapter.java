/*
 * Shows one category's entries, held as a JSONArray of JSON objects, as cards in a RecyclerView.
 * Each bind sets the title, with a smaller gray account holder suffix for bank details, a sync
 * icon from comparing the entry id with the stored LAST_DRIVE_SYNC value, and a pin icon. Tapping
 * the pin flips "is_pinned", moves the entry with JsonUtility.addAt, saves the whole array through
 * Database and redraws every row. Card taps, the popup menu and the long-press dialog hand edit,
 * delete and PDF export to the hosting ListingActivity, so the context must be that activity.
 */
package com.free.document.manager.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.activity.ListingActivity;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.JsonUtility;
import com.free.document.manager.util.Mode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Replaced by each pin toggle with the reordered array, so positions read by later clicks
     * refer to the new order; getItemCount reads its length.
     */
    private JSONArray array;
    private final CategoryType type;
    /**
     * Rebuilt on every long press; the dialog's click handler compares the chosen label against
     * this array.
     */
    private CharSequence[] options;
    /**
     * Storage key used in place of the category name when type is Custom; it is also passed on
     * with every open request.
     */
    String customId;

    public ListingAdapter(JSONArray array, Context context, CategoryType type,String customId) {
        this.array = array;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        this.customId=customId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listing_cell_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try {
            JSONObject object = array.getJSONObject(position);
            try {
                // optLong gives 0 when "id" is missing or not a number. An id of 2000 against a
                // last sync of 1500 shows the sync-problem icon; an id equal to or below the last
                // sync shows sync-done.
                long date = object.optLong("id");

                long lastSyncDate = AppData.getLong(context, "LAST_DRIVE_SYNC");

                ((ViewHolder) holder).img_sync_state.setVisibility(View.VISIBLE);
                if (date > lastSyncDate) {
                    ((ViewHolder) holder).img_sync_state.setImageResource(R.drawable.ic_sync_problem);
                } else {
                    ((ViewHolder) holder).img_sync_state.setImageResource(R.drawable.ic_sync_done);

                }
            } catch (Exception e) {
                // A failure here only affects the sync icon; the rest of the row is still bound.
                e.printStackTrace();
            }
            if (type == CategoryType.BankDetails) {

                // The account holder suffix is drawn smaller and gray. For "Main (Ann)", both
                // spans run from index 5, the '(' after the title, to the end, 10.
                int sizeInPixel = context.getResources().getDimensionPixelSize(R.dimen.dp_12);

                // getString throws JSONException when the key is absent, which jumps to the catch
                // at the end and skips the rest of this bind.
                String accountHolderName = object.getString("accountHolderName");
                if (!accountHolderName.isEmpty()) {
                    String str = object.getString("title") + " (" + accountHolderName + ")";
                    // The +1 skips the space after the title, so both spans start at the opening
                    // parenthesis.
                    int holderStart = object.getString("title").length() + 1;

                    Spannable span = new SpannableString(str);
                    span.setSpan(
                            new AbsoluteSizeSpan(sizeInPixel),
                            holderStart,
                            str.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    span.setSpan(new ForegroundColorSpan(Color.GRAY), holderStart, str.length(), 0);

                    ((ViewHolder) holder).txt_title.setText(span);
                } else {
                    ((ViewHolder) holder).txt_title.setText(object.getString("title"));
                }
            } else {
                ((ViewHolder) holder).txt_title.setText(object.getString("title"));
            }
            ((ViewHolder) holder).img_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; after a reorder, notifyDataSetChanged
                    // rebinds the row and installs a new listener with the new position.
                    showPopupMenu(((ViewHolder) holder).img_more, position);
                }
            });
            // The icon is set to pinned first, so if reading the flag fails the row keeps showing
            // pinned.
            try {
                ((ViewHolder) holder).img_pinned.setImageResource(R.drawable.pinned);

                try {
                    // optBoolean returns false when "is_pinned" is missing, so entries without the
                    // key show as unpinned.
                    if (array.getJSONObject(position).optBoolean("is_pinned")) {
                        ((ViewHolder) holder).img_pinned.setImageResource(R.drawable.pinned);
                    } else {
                        ((ViewHolder) holder).img_pinned.setImageResource(R.drawable.unpinned);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((ViewHolder) holder).img_pinned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewHolder) holder).img_pinned.setImageResource(R.drawable.pinned);
                    try {

                        // The stored flag is inverted: a missing or false value becomes true, and
                        // true becomes false.
                        boolean isPinned = array.getJSONObject(position).optBoolean("is_pinned");
                        if (!isPinned) {
                            isPinned = true;
                        } else {
                            isPinned = false;
                        }

                        array.getJSONObject(position).put("is_pinned", isPinned);

                        if (isPinned) {
                            // addAt is given the entry's current index and a target index, 0 when
                            // pinning and the last index when unpinning; the array it returns
                            // replaces the field.
                            array = JsonUtility.addAt(position, 0, array);
                        } else {
                            array = JsonUtility.addAt(position, (array.length() - 1), array);
                        }

                        Database database = new Database(context);

                        // Custom categories are saved under customId, every other category under
                        // its enum name, so the stored array replaces the one read for this list.
                        if(type==CategoryType.Custom){
                            database.addJSonArray(customId, array);
                        }else {
                            database.addJSonArray(type.toString(), array);
                        }
                        // A full refresh is needed because the toggled entry may now sit at a
                        // different position.
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three-dot menu for one row: Document rows get the listing_menu_paid items, other
     * types get listing_menu_free.
     */
    public void showPopupMenu(View view, int position) {
        PopupMenu menu = new PopupMenu(context, view);
        MenuInflater inflater = menu.getMenuInflater();
        menu.getMenu().clear();

        if (type == CategoryType.Document) {
            inflater.inflate(R.menu.listing_menu_paid, menu.getMenu());
        } else {
            inflater.inflate(R.menu.listing_menu_free, menu.getMenu());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by their title text, so the menu resources must use the same
                // edit and delete strings and the literal "Export as PDF" for their titles.
                if (item.getTitle().equals(context.getString(R.string.edit_action))) {
                    edit(position);
                } else if (item.getTitle().equals(context.getString(R.string.delete_action))) {
                    try {
                        ((ListingActivity) context).onItemDelete(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (item.getTitle().equals("Export as PDF")) {
                    try {
                        ((ListingActivity) context).askPermission(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returns true for every item, even one that matches no branch, so the click is
                // always treated as handled.
                return true;
            }
        });
        menu.show();
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    /**
     * The title icon depends only on the adapter's fixed type, so it is set once when the holder
     * is created rather than on each bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        ImageView img_more, img_pinned;
        CardView cardView;
        ImageView img_sync_state;

        public ViewHolder(View view) {
            super(view);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            img_pinned = (ImageView) view.findViewById(R.id.img_pinned);
            cardView = (CardView) view.findViewById(R.id.cardView);
            img_sync_state = view.findViewById(R.id.img_sync_state);
            // The pin icon is always shown in this list, unlike the search results, which reuse
            // the same layout.
            img_pinned.setVisibility(View.VISIBLE);
            img_more = (ImageView) view.findViewById(R.id.img_more);

            if (type == CategoryType.BankDetails) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_detail_dark, 0, 0, 0);
            } else if (type == CategoryType.Cards) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cards_dark, 0, 0, 0);
            } else if (type == CategoryType.PasswordManager) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_manager_dark, 0, 0, 0);
            } else if (type == CategoryType.SecretNotes) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.secret_notes_dark, 0, 0, 0);
            } else if (type == CategoryType.Document) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_dark, 0, 0, 0);
            } else if (type == CategoryType.BusinessCard) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
            } else if (type == CategoryType.FileManager) {
                // FileManager and RecordingManager reuse the business card icon; any other type,
                // such as Custom, gets no icon.
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
            } else if (type == CategoryType.RecordingManager) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
            }
            // getAdapterPosition is read at tap time, so the entry opened is the one at the
            // holder's current place after any reorder. During a layout change it can be
            // NO_POSITION (-1), and getJSONObject(-1) throws JSONException, which is caught.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((ListingActivity) context).onItemClick(array.getJSONObject(getAdapterPosition()), type, Mode.VIEW, customId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // A long press on the whole cell opens the option dialog instead of the popup menu.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOptionMenu(getAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Edit, from the popup and the long-press menu. Recordings cannot be edited, so a snackbar is
     * shown instead of opening the editor. The context must therefore be a BaseActivity.
     */
    private void edit(int position) {
        if(type==CategoryType.RecordingManager) {
            ((BaseActivity)context).showSnackBar("Audio can't be edited.");
        }
        else {
            try {
                ((ListingActivity) context).onItemClick(array.getJSONObject(position), type, Mode.EDIT,customId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Document rows get three options, every other type two; the labels match the popup menu
     * titles, so both menus call the same actions.
     */
    private void showOptionMenu(final int position) {

        if (type == CategoryType.Document) {
            options = new CharSequence[3];
            options[0] = context.getString(R.string.edit_action);
            options[1] = context.getString(R.string.delete_action);
            options[2] = "Export as PDF";
        } else {
            options = new CharSequence[2];
            options[0] = context.getString(R.string.edit_action);
            options[1] = context.getString(R.string.delete_action);

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The chosen label is compared with options[0], then options[1], then options[2].
                // With two options, i is 0 or 1 and one of the first two checks always matches, so
                // options[2] is never read.
                if (options[i].equals(options[0])) {
                    edit(position);
                } else if (options[i].equals(options[1])) {
                    try {
                        ((ListingActivity) context).onItemDelete(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (options[i].equals(options[2])) {
                    try {
                        ((ListingActivity) context).askPermission(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        builder.show();
    }
}
