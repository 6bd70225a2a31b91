/*
 * Shows one fixed tutorial slide, inflating its layout afresh on each onCreateView without
 * attaching it to the container.
 */
package com.free.document.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ThirdTutorialFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_third_tutorial,container,false);
	}
}
