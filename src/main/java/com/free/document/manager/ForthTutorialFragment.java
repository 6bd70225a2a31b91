/*
 * Shows a tutorial slide holding a Lottie animation view; the inflated layout is kept in a field
 * and handed back on later onCreateView calls rather than being inflated again.
 */
package com.free.document.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

public class ForthTutorialFragment extends Fragment {
	View view;
	LottieAnimationView lottieAnimationView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view==null){
			view = inflater.inflate(R.layout.fragment_forth_tutorial,container,false);
			lottieAnimationView = view.findViewById(R.id.lav_actionBar);
		}
		return view;
	}
}
