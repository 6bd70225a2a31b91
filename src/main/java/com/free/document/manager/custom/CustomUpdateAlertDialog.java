/*
 * Shows a dialog that cannot be cancelled and lists fixed update notes. onCreateView inflates the
 * layout once, shows the information icon and the positive button, and fills the ListView through
 * the inner UpdateAdapter. Either button saves true under "APP_UPDATE_16" and dismisses the
 * dialog. The positive button then opens SettingActivity with the boolean extra "remove_ads" set
 * to true.
 */
package com.free.document.manager.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.free.document.manager.R;
import com.free.document.manager.activity.SettingActivity;
import com.free.document.manager.database.AppData;

import java.util.ArrayList;

public class CustomUpdateAlertDialog extends DialogFragment implements View.OnClickListener {
    TextView txt_title;
    View view;
    Button bt_positive,bt_negative;
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    ListView listView;
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls return the cached one
        // unchanged.
        if (view == null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            view = inflater.inflate(R.layout.dialog_custom_alert, container, false);
            listView = view.findViewById(R.id.listView);
            ImageView img_icon = view.findViewById(R.id.img_icon);
            img_icon.setImageResource(R.drawable.information);
            txt_title = view.findViewById(R.id.txt_title);
            bt_positive = view.findViewById(R.id.bt_positive);
            bt_positive.setVisibility(View.VISIBLE);
            bt_negative = view.findViewById(R.id.bt_negative);
            // Back presses and outside taps are both ignored while the dialog is showing.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            bt_positive.setOnClickListener(this);
            bt_negative.setOnClickListener(this);

            // Each string becomes one row, because the adapter's count is this list's size; adding
            // a line here adds a row.
            ArrayList<String> updateInfo = new ArrayList<>();
            updateInfo.add("Custom Template bug fixed");
            updateInfo.add("App name updated.");
            updateInfo.add("Keep sharing your love by sharing feedback on google play review.");
            // getActivity() is non-null while the fragment is attached, which holds during
            // onCreateView.
            UpdateAdapter adapter = new UpdateAdapter(getActivity(), updateInfo);
            listView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The width spans the screen and the height wraps the list and buttons; this sizing is
        // applied to the already-created dialog window.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == bt_negative.getId()){
            AppData.save(context,"APP_UPDATE_16",true);
            dismiss();
        } else if (view.getId() == bt_positive.getId()){
            // Both buttons write the same key and value; only the positive button goes on to open
            // another screen.
            AppData.save(context,"APP_UPDATE_16",true);
            dismiss();
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("remove_ads", true);
            // The settings screen is started from this fragment right after dismiss() is
            // requested.
            startActivity(intent);
        }
    }

    /**
     * Adapter over a list of strings that gives each row its own freshly inflated single-TextView
     * cell.
     */
    class UpdateAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<String> list;

        public UpdateAdapter(Context mContext,ArrayList<String> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            // The row count is the list size, so an empty list shows no rows.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view passed in is ignored, so each call inflates a new cell; with three
            // rows the cost is small.
            LayoutInflater cellInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false keeps the cell's XML layout params and
            // leaves adding the cell to the ListView.
            View cellView = cellInflater.inflate(R.layout.cell_update_textview, viewGroup, false);
            TextView txtView = cellView.findViewById(R.id.txtView);
            txtView.setText(list.get(i));
            return cellView;
        }
    }
}
