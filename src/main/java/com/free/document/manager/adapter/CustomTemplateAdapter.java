/*
 * Edits the list of fields of a custom template: one row per CustomTemplate with a name box and a
 * type box, followed by one footer row that asks the caller to add a field. Typing in a name box
 * writes straight into the list, and picking a type from a dialog sets the field type, so getList
 * returns the edited data. Each holder keeps its own TextWatcher, which is removed before the row
 * is refilled and added again afterwards. This stops a recycled row from writing text into the
 * wrong field.
 */
package com.free.document.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.model.CustomTemplate;
import com.free.document.manager.util.ClickCallback;
import com.free.document.manager.util.UpdateCallback;

import java.util.ArrayList;

public class CustomTemplateAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<CustomTemplate> list;
    ClickCallback callback;
    UpdateCallback updateCallback;
    LayoutInflater inflater;

    /**
     * HEADER is declared alongside ITEM and FOOTER, but getItemViewType only ever returns ITEM or
     * FOOTER.
     */
    final int HEADER =1;
    final int ITEM = 0;
    final int FOOTER = 2;

    public CustomTemplateAdapter(Context context, ArrayList<CustomTemplate> list, ClickCallback callback, UpdateCallback updateCallback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
        this.inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.updateCallback = updateCallback;
    }

    /**
     * Replaces the list reference and redraws every row; the new list is the one later edits write
     * into.
     */
    public void setDataChange(ArrayList<CustomTemplate> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addNewField(){

        // Adds a new field at the end of the list, built from an empty string and "Input Field",
        // and redraws so it appears just above the footer.
        CustomTemplate model = new CustomTemplate("","Input Field");
        list.add(model);

        setDataChange(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each view type gets its own layout, and the holder class is what onBindViewHolder checks
        // with instanceof.
        if(viewType==ITEM){
            View view = inflater.inflate(R.layout.cell_input_box, parent, false);
            return new ViewHolder(view);
        }else if(viewType==FOOTER){
            View view = inflater.inflate(R.layout.cell_add_button, parent, false);
            return new Footer(view);
        }
        return null;
    }

    private void showTypeDialog(final EditText editText, final CustomTemplate template){
        // The dialog offers these four labels, and the chosen label is stored verbatim as the
        // field type.
        final String arr[] = {"Input Field","Date Picker","Photo Picker","File Picker"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The chosen text is shown in the box and stored on the template, so the row and
                // the data stay in step without a rebind.
                editText.setText(arr[i]);
                template.setFieldType(arr[i]);
            }
        });
        builder.show();
    }

    /**
     * Returns the live list that the text watchers and the type dialog edit, not a copy.
     */
    public ArrayList<CustomTemplate> getList(){ return list; }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof ViewHolder){

            // Only item rows reach this branch, so position is always below list.size().
            final CustomTemplate template = list.get(position);

            (((ViewHolder) holder)).ed_fieldType.setFocusable(false);
            (((ViewHolder) holder)).ed_fieldType.setClickable(true);
            (((ViewHolder) holder)).ed_fieldType.setCursorVisible(false);
            (((ViewHolder) holder)).ed_fieldType.setText(template.getFieldType());
            (((ViewHolder) holder)).ed_fieldType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTypeDialog((((ViewHolder) holder)).ed_fieldType, template);
                }
            });

            (((ViewHolder) holder)).ed_fieldName.setTag(position);
            // The old watcher must go before setText, or filling this row would fire it and write
            // this field's name into whatever field the holder showed before.
            if(((ViewHolder) holder).textWatcher!=null){
                ((ViewHolder) holder).ed_fieldName.removeTextChangedListener(((ViewHolder) holder).textWatcher);
            }

            (((ViewHolder) holder)).ed_fieldName.setText(template.getFieldName());
            (((ViewHolder) holder)).ed_fieldName.setEnabled(template.isEditable());
            (((ViewHolder) holder)).ed_fieldType.setEnabled(template.isEditable());

            (((ViewHolder) holder)).txt_required.setVisibility(template.isCompulsory()?View.VISIBLE:View.GONE);
            ((ViewHolder) holder).textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    template.setFieldName(editable.toString());
                    // The tag holds the position set at this bind, so the typed name goes to the
                    // list entry this row currently shows.
                    int mPosition = (int) ((ViewHolder) holder).ed_fieldName.getTag();
                    CustomTemplate template = list.get(mPosition);
                    template.setFieldName(editable.toString());
                    list.set(mPosition,template);
                }
            };

            (((ViewHolder) holder)).ed_fieldName.addTextChangedListener(((ViewHolder) holder).textWatcher);

        }else if(holder instanceof Footer){
            (((Footer) holder)).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onClick();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits one past the last field. With 3 fields, positions 0 to 2 are fields and
        // position 3 is the footer; with an empty list, position 0 is the footer.
        if(position==list.size()) return FOOTER; else
        return ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so the count is never zero, even with no fields.
        return list.size()+1;
    }

    /**
     * Swaps the list without notifying, so the caller must trigger a redraw for the new data to
     * appear.
     */
    public void addData(ArrayList<CustomTemplate> list){
        this.list = list;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        EditText ed_fieldName, ed_fieldType;
        TextView txt_required;
        /**
         * The watcher added at the last bind, kept so the next bind can detach it before refilling
         * the name box.
         */
        TextWatcher textWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ed_fieldName = itemView.findViewById(R.id.ed_fieldName);
            ed_fieldType = itemView.findViewById(R.id.ed_fieldType);
            txt_required = itemView.findViewById(R.id.txt_required);
        }
    }

    private class Footer extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView txt_new_field;
        public Footer(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            txt_new_field = itemView.findViewById(R.id.txt_new_field);
        }
    }
}
