/*
 * Supplies one tutorial slide whose background the slider library can recolour. onCreateView
 * inflates the layout and keeps it in view, and the two ISlideBackgroundColorHolder methods report
 * a default colour and paint later colours onto that kept view.
 */
package com.free.document.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

public class FirstTutorialFragment extends Fragment implements ISlideBackgroundColorHolder {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first_tutorial, container, false);

        return view;
    }

    @Override
    public int getDefaultBackgroundColor() {
        return Color.parseColor("#000000");
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Before onCreateView has run there is no view, so a colour set then is dropped.
        if (view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }
}
