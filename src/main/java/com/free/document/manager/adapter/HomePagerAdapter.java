/*
 * Supplies pages for a recycling pager, one per image path in the list. Each page loads its path
 * as a file URI, and a tap opens FullImageView with the whole list and the title. With the
 * infinite loop on, the pager reports Integer.MAX_VALUE pages, and getPosition wraps each page
 * number back into the list with a modulo.
 */
package com.free.document.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.free.document.manager.MyApplication;
import com.free.document.manager.R;
import com.free.document.manager.activity.FullImageView;
import com.free.document.manager.util.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    ArrayList<String> list;
    private boolean isInfiniteLoop;
    String title;

    public HomePagerAdapter(Context context, ArrayList<String> list, String title) {
        this.context = context;
        this.list = list;
        // The loop is off until setInfiniteLoop(true) is called.
        this.isInfiniteLoop = false;
        this.title = title;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
    }

    /**
     * Maps a pager position to an index in the list.
     */
    private int getPosition(int position) {
        // For example, with three images, page 7 maps to index 1. With the loop on, the list must
        // not be empty, since position % 0 throws ArithmeticException.
        return isInfiniteLoop ? position % list.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A recycled view keeps its holder in its tag, so the inflate and lookup only happen for
        // new views.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_home_slider, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.img_cover);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new listener is attached on every call, since the recycled view may be reused; it
        // passes the whole list, not just the tapped image.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullImageView.class);
                intent.putExtra("images", list);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage("file:///" + list.get(getPosition(position)), holder.imageView, MyApplication.options);
        return view;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public HomePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so it can be chained after the constructor. It does not notify the pager,
        // so the new count is only seen after the pager asks again.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
