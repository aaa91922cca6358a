/*
 * Activity that only sets the app-information layout; it keeps no state and handles no input
 * itself.
 */
package com.elravex.simpletimetable.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elravex.simpletimetable.R;

/**
 * 앱정보
 */
public class SimpleTimeTable_AppInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_time_table__app_info);

    }

}
