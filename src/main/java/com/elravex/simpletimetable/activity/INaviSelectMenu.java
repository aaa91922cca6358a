package com.elravex.simpletimetable.activity;

/**
 * Entries of the navigation drawer, one method each.
 */
public interface INaviSelectMenu {
	void onStartActivityTableTheme();
	void onStartActivityTableEdit();
	void onStartActivityTableTimeSet();
	void onStartActivityTableHelp();
	void onStartActivityAppInfo();
}
