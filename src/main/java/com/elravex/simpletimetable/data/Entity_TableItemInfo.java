/*
 * Holds the data of one timetable cell: day of week, period, an _nRunning value, a color string,
 * subject, classroom, teacher and memo text, and an id. Grid column and row indices are kept apart
 * from day and period, so one item can carry both its timetable position and its grid position. It
 * only stores values: no setter checks ranges or nulls, and every string field starts empty, so a
 * getter returns null only after a setter passed one.
 */
package com.elravex.simpletimetable.data;

public class Entity_TableItemInfo {
	/**
	 * Starts at 0 only as the Java default, unlike the other fields, which are set explicitly.
	 */
	private int _nUsed;
	
	private int _nDayofWeek = 0;
	private int _nPeriod = 0;
	private int _nRunning = 0;
	
	private String _szColor = "";
	private String _szSubject = "";
	private String _szClassroom = "";
	private String _szTeacher = "";
	private String _szMemo = "";
	private int _nID = 0;
	
	private int _nGridColumnIndex = 0;
	private int _nGridRowIndex = 0;
	
	
	public void set_nGridColumnIndex(int _nGridColumnIndex) {
		this._nGridColumnIndex = _nGridColumnIndex;
	}
	public void set_nGridRowIndex(int _nGridRowIndex) {
		this._nGridRowIndex = _nGridRowIndex;
	}
	public int get_nGridColumnIndex() {
		return _nGridColumnIndex;
	}
	public int get_nGridRowIndex() {
		return _nGridRowIndex;
	}
	
	public int get_nUsed() {
		return _nUsed;
	}
	public void set_nUsed(int _nUsed) {
		this._nUsed = _nUsed;
	}
	public int get_nDayofWeek() {
		return _nDayofWeek;
	}
	public void set_nDayofWeek(int _nDayofWeek) {
		this._nDayofWeek = _nDayofWeek;
	}
	public int get_nPeriod() {
		return _nPeriod;
	}
	public void set_nPeriod(int _nPeriod) {
		this._nPeriod = _nPeriod;
	}
	public int get_nRunning() {
		return _nRunning;
	}
	public void set_nRunning(int _nRunning) {
		this._nRunning = _nRunning;
	}
	public String get_szColor() {
		return _szColor;
	}
	public void set_szColor(String _szColor) {
		this._szColor = _szColor;
	}
	public String get_szSubject() {
		return _szSubject;
	}
	public void set_szSubject(String _szSubject) {
		this._szSubject = _szSubject;
	}
	public String get_szClassroom() {
		return _szClassroom;
	}
	public void set_szClassroom(String _szClassroom) {
		this._szClassroom = _szClassroom;
	}
	public String get_szTeacher() {
		return _szTeacher;
	}
	public void set_szTeacher(String _szTeacher) {
		this._szTeacher = _szTeacher;
	}
	public String get_szMemo() {
		return _szMemo;
	}
	public void set_szMemo(String _szMemo) {
		this._szMemo = _szMemo;
	}
	public int get_nID() {
		return _nID;
	}
	public void set_nID(int _nID) {
		this._nID = _nID;
	}
	
	
}
