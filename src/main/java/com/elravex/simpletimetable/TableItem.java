package com.elravex.simpletimetable;

/**
 * One widget row: period label, display text, and color string passed to RGBtoColor.
 */
class TableItem {

	String szTime;
	String szTimeContents;
	String szColor;
}
