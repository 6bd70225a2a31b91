/*
 * Builds intro pages for a ViewPager from AppIntroModel entries, each page inflated from
 * pager_item with an image and a description. A page is added to the container when created and
 * removed when destroyed, and the page view itself serves as the key the pager tracks.
 */
package com.free.document.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.free.document.manager.R;
import com.free.document.manager.model.AppIntroModel;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    ArrayList<AppIntroModel> list;

    public ViewPagerAdapter(Context mContext, ArrayList<AppIntroModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view, so an identity check is enough;
        // the cast requires pager_item's root to be a LinearLayout.
        return view == ((LinearLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated unattached so the view can be added to the container explicitly below.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView img_pager_item = (ImageView) itemView.findViewById(R.id.img_pager_item);
        img_pager_item.setImageResource(list.get(position).getImageRes());

        TextView txt_title=(TextView)itemView.findViewById(R.id.txt_title);
        txt_title.setText(list.get(position).getDesc());



        // The pager expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
