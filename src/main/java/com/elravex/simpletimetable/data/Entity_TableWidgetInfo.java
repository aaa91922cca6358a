/*
 * Holds one widget entry's settings: a record id, the widget id, the linked table's id and name,
 * cell height, a Trancerate value, table height and an auto-fit flag. Every field but the name
 * starts with a fixed default, so a new entry has values before any setter runs; no setter checks
 * its input.
 */
package com.elravex.simpletimetable.data;

public class Entity_TableWidgetInfo {
	public static final int INVALID = -1;

	 private int mID = 0; 
	 private int mWidgetId = 0;
	 /**
	  * INVALID (-1) means no table is linked yet.
	  */
	 private int mTableId = INVALID; 
	 /**
	  * Stays null until set_TableName runs.
	  */
	 private String mszTableName; 
	 private int mCellHeigth = 40; 
	 private int mTrancerate = 50;
	 private int mTableHeight = 284; 
	 private boolean mbTableAutoFit = true; 

	public int get_id() {
		return mID;
	}
	public void set_ID(int id) {
		this.mID = id;
	}
	
	public int get_WidgetID() {
		return mWidgetId;
	}
	public void set_WidgetID(int id) {
		this.mWidgetId = id;
	}
	
	public int get_TableID() {
		return mTableId;
	}
	public void set_TableID(int id) {
		this.mTableId = id;
	}
	
	
	public boolean get_TableAutoFit() {
		return mbTableAutoFit;
	}
	public void set_TableAutoFit(boolean bAutofit) {
		this.mbTableAutoFit = bAutofit;
	}
	
	
	public int get_CellHeight() {
		return mCellHeigth;
	}
	public void set_CellHeight(int nHeight) {
		this.mCellHeigth = nHeight;
	}
	
	public int get_Trancerate() {
		return mTrancerate;
	}
	public void set_Trancerate(int nTranceRate) {
		this.mTrancerate = nTranceRate;
	}
	
	public int get_TableHeight() {
		return mTableHeight;
	}
	public void set_TableHeight(int nTableHeight) {
		this.mTableHeight = nTableHeight;
	}
	
	public String get_TableName() {
		return mszTableName;
	}
	public void set_TableName(String szTableName) {
		this.mszTableName = szTableName;
	}
}
