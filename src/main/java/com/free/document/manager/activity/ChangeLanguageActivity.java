/*
 * Lists a fixed set of language codes with display names and lets the user pick one. Picking a row
 * hands its code to LanguageHelper.setLanguage and then restarts the app at SplashScreen in a
 * fresh task, so every screen is built again after the change. The list lives only in onCreate and
 * is handed to an inner BaseAdapter that inflates one text cell per language.
 */
package com.free.document.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.model.Language;
import com.free.document.manager.util.LanguageHelper;

import java.util.ArrayList;

public class ChangeLanguageActivity extends BaseActivity {


    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(this, R.color.setting_dark);

        // Order here is the on-screen order; the first letter code of each entry is what gets
        // passed to LanguageHelper, the second string is only display text.
        ArrayList<Language> dataModels = new ArrayList<>();
        dataModels.add(new Language("en", "English (Recommended)"));
        dataModels.add(new Language("hi", "Hindi"));
        dataModels.add(new Language("ar", "Arabic"));
        dataModels.add(new Language("bn", "Bangla"));
        dataModels.add(new Language("de", "German"));
        dataModels.add(new Language("fa", "Persian"));
        dataModels.add(new Language("fr", "French"));
        dataModels.add(new Language("id", "Indonesian"));
        dataModels.add(new Language("it", "Italian"));
        dataModels.add(new Language("ja", "Japanese"));
        dataModels.add(new Language("ko", "Korean"));
        dataModels.add(new Language("mr", "Marathi"));
        dataModels.add(new Language("pt", "Portuguese"));
        dataModels.add(new Language("ru", "Russian"));
        dataModels.add(new Language("th", "Thai"));
        dataModels.add(new Language("tr", "Turkish"));
        dataModels.add(new Language("vi", "Vietnamese"));
        dataModels.add(new Language("zh", "Chinese"));
        listView = (ListView) findViewById(R.id.listView);
        CustomAdapter adapter = new CustomAdapter(dataModels, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Inner, non-static class so getView can call the activity's getSystemService, startActivity
     * and finish directly.
     */
    public class CustomAdapter extends BaseAdapter {

        private ArrayList<Language> dataSet;
        Context mContext;

        // View lookup cache
        private class ViewHolder {
            TextView txt_language;
        }

        public CustomAdapter(ArrayList<Language> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Language dataModel = dataSet.get(position);
            ViewHolder viewHolder;

            final View result;

            // Rows are recycled: a new cell is inflated and its ViewHolder stored as the tag only
            // when no view is offered, otherwise the tag is reused to skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_lanaguage, parent, false);
                viewHolder.txt_language = (TextView) convertView.findViewById(R.id.txt_language);
                result = convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                result = convertView;
            }
            viewHolder.txt_language.setText(dataModel.getDisplayName());
            // The listener is set again on every bind, so a recycled cell always acts on the
            // language now shown in it, not the one it was first built for.
            viewHolder.txt_language.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LanguageHelper.setLanguage(ChangeLanguageActivity.this, dataModel.getKey());
                    Intent i = new Intent(ChangeLanguageActivity.this, SplashScreen.class);
                    // NEW_TASK together with CLEAR_TASK empties the current task, so no activity
                    // from before the change stays on the back stack; finish closes this screen as
                    // well.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            });
            return result;
        }
    }
}
