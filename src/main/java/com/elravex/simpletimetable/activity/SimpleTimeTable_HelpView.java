/*
 * Help screen whose confirm and cancel buttons both just close it. Each time it stops, it ensures
 * the read_aleady flag in the Pref_HelpView preferences is set to 1, which records that help has
 * been seen at least once.
 */
package com.elravex.simpletimetable.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elravex.simpletimetable.R;

public class SimpleTimeTable_HelpView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.timetable_helpview);

		Button btnClose = (Button) this.findViewById(R.id.btnHelpConfirm);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleTimeTable_HelpView.this.finish();
			}
		});

		Button btnBack = (Button) this.findViewById(R.id.btnHelpCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleTimeTable_HelpView.this.finish();
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();

		// onStop runs whenever the screen leaves view, not only when a button closes it.
		SharedPreferences pref = getSharedPreferences("Pref_HelpView", Activity.MODE_PRIVATE);

		int read_aleady = pref.getInt("read_aleady", 0);

		// The flag is written only while it is still 0, so later visits skip the write.
		if (read_aleady == 0) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("read_aleady", 1);
			// commit writes synchronously, so the flag is already stored when onStop returns.
			edit.commit();
		}
	}

}
