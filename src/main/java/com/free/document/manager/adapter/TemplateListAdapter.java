/*
 * Edits the field list of a custom template: each CustomTemplate gets a row with a name box and a
 * type box, followed by one footer row whose button asks the callback for a new field. Changes are
 * written straight into the CustomTemplate objects in the list, the name on every text change and
 * the type from a two-choice dialog. getItemCount adds one for the footer, and getItemViewType
 * gives the last position the footer type. setDataChange swaps in a new list and redraws every
 * row.
 */
package com.free.document.manager.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.model.CustomTemplate;
import com.free.document.manager.util.ClickCallback;

import java.util.ArrayList;

public class TemplateListAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns only ITEM or FOOTER, and onCreateViewHolder builds holders for those
     * two types only.
     */
    final int HEADER = 1;
    final int ITEM = 0;
    final int FOOTER = 2;

    Context context;
    ArrayList<CustomTemplate> list;
    ClickCallback callback;
    LayoutInflater inflater;

    public TemplateListAdapter(Context context, ArrayList<CustomTemplate> list, ClickCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list itself, so rows edit the caller's templates directly.
     */
    public void setDataChange(ArrayList<CustomTemplate> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM) {
            View view = inflater.inflate(R.layout.cell_input_box, parent, false);
            return new ViewHolder(view);

        }

        else if (viewType == FOOTER) {
            View view = inflater.inflate(R.layout.cell_add_button, parent, false);

            return new Footer(view);
        }
        return null;
    }
    private void showTypeDialog(EditText editText,CustomTemplate template){
        // The chosen label is both shown in the box and stored as the field type, so saved types
        // are exactly "Input Field" or "Date Picker".
        final String[] arr={"Input Field","Date Picker"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                editText.setText(arr[i]);
                template.setFieldType(arr[i]);
            }
        });
        builder.show();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){

            // The type box is made non-focusable but clickable, so a tap opens the choice dialog
            // instead of the keyboard.
            final CustomTemplate template=list.get(position);

            ((ViewHolder) holder).ed_fieldType.setFocusable(false);
            ((ViewHolder) holder).ed_fieldType.setClickable(true);
            ((ViewHolder) holder).ed_fieldType.setCursorVisible(false);

            ((ViewHolder) holder).ed_fieldType.setText(template.getFieldType());

            // The old watcher comes off before setText, so it cannot write this row's name into
            // the template the holder showed before.
            ((ViewHolder) holder).ed_fieldName.removeTextChangedListener(((ViewHolder) holder).textWatcher);
            ((ViewHolder) holder).ed_fieldName.setText(template.getFieldName());

            ((ViewHolder) holder).ed_fieldType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTypeDialog(((ViewHolder) holder).ed_fieldType,template);
                }
            });
            ((ViewHolder) holder).ed_fieldName.addTextChangedListener(((ViewHolder) holder).textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs on every edit, keystrokes included, and writes into the template
                    // captured for this bind; the watcher is kept in the holder so the next bind
                    // can remove it.
                    template.setFieldName(editable.toString());
                }
            });
        }else if(holder instanceof Footer){
            ((Footer) holder).txt_new_field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback decides how a field is added; this adapter changes nothing
                    // itself until setDataChange is called.
                    callback.onClick();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With three templates, positions 0 to 2 are fields and position 3 is the footer; with an
        // empty list, position 0 is the footer.
        if (position == list.size()) {
            return FOOTER;
        } else {
            return ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so the count is never below 1.
        return (list.size() + 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        EditText ed_fieldName, ed_fieldType;
        /**
         * The last watcher attached by a bind, kept so the next bind can detach it.
         */
        TextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            ed_fieldName = (EditText) itemView.findViewById(R.id.ed_fieldName);
            ed_fieldType = (EditText) itemView.findViewById(R.id.ed_fieldType);
        }
    }

    class Footer extends RecyclerView.ViewHolder{

        TextView txt_new_field;
        public Footer(View itemView) {
            super(itemView);
            txt_new_field=(TextView)itemView.findViewById(R.id.txt_new_field);
        }
    }

}
