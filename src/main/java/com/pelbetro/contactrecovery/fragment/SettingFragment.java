/*
 * Inflates the description layout with attachToRoot false, because the fragment manager adds the
 * returned view to the container itself.
 */
package com.pelbetro.contactrecovery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbetro.contactrecovery.R;

/**
 * The first tab's page: the app's description.
 */
public class SettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.description_of_the_app, container, false);
	}
}
