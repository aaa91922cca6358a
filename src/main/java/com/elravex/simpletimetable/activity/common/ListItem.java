/*
 * Holds one table's id and name; the fields are public and also reachable through getter and
 * setter pairs.
 */
package com.elravex.simpletimetable.activity.common;

public class ListItem {
	
	public int mtableid = 0;
	public String mszTableName = "";
	
	public void setTableId(int nTableID){
		mtableid = nTableID;
	}
	public int getTableId(){
		return mtableid;
	}
	
	public void setTableName(String szTableName){
		mszTableName = szTableName;
	}
	public String getTableName(){
		return mszTableName;
	}
	
}
