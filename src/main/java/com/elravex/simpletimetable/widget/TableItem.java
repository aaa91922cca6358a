/*
 * Holds one widget row's label, contents text and color string.
 */
package com.elravex.simpletimetable.widget;

public class TableItem {

	public String szTime;
	public String szTimeContents;
	public String szColor;
}
