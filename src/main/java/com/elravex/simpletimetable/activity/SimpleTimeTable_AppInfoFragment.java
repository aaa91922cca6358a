/*
 * Fragment for the app-information screen. It inflates its layout, restyles the host's action bar
 * with the pressed-button shape, and shows the installed version name in the version field.
 */
package com.elravex.simpletimetable.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.util.PackageUtil;

public class SimpleTimeTable_AppInfoFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is not attached to the container here, because the fragment manager
        // adds the returned view itself.
        rootView = inflater.inflate(
                R.layout.fragment_simple_time_table__app_info, container, false);

        Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_button_pressed, null);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(draw);

        TextView tv = (TextView) rootView.findViewById(R.id.version_info);

        // The version name is looked up from the package info of the hosting activity.
        String szVersion = PackageUtil.getVersionName(getActivity());
        tv.setText(szVersion);

        return rootView;
    }
}
