/*
 * Carries one timetable cell as plain get/set pairs: its position by day of week and period, an
 * _nRunning value, its color, subject, classroom, teacher and memo text, a used flag and an ID. No
 * method checks or converts a value; each setter stores its argument exactly as given.
 */
package com.elravex.simpletimetable;

/**
 * TableItem information class
 * 
 */
public class Entity_TableItemInfo
{
	/**
	 * Stays at the int default of 0 until set_nUsed is called.
	 */
	private int _nUsed;

	private int _nDayofWeek = 0;
	private int _nPeriod = 0;
	private int _nRunning = 0;

	/**
	 * All text fields start as empty strings, so a getter returns null only after its setter was
	 * given null.
	 */
	private String _szColor = "";
	private String _szSubject = "";
	private String _szClassroom = "";
	private String _szTeacher = "";
	private String _szMemo = "";
	private int _nID = 0;
	

	Entity_TableItemInfo()
	{}
	
	public int get_nUsed()	{ return this._nUsed; }
	public void set_nUsed(int nUsed)	{ this._nUsed = nUsed; }
	
	public int get_nDayofWeek()	{ return this._nDayofWeek; }
	public void set_nDayofWeek(int nDayofWeek)	{ this._nDayofWeek = nDayofWeek; }
	public int get_nPeriod()	{ return this._nPeriod; }
	public void set_nPeriod(int nPeriod)	{ this._nPeriod = nPeriod; }
	public int get_nRunning()	{ return this._nRunning; }
	public void set_nRunning(int nRunning)	{ this._nRunning = nRunning; }
	
	
	public String get_szColor()	{ return this._szColor; }
	public void set_szColor(String szColor)	{ this._szColor = szColor; }
	public String get_szSubject()	{ return this._szSubject; }
	public void set_szSubject(String szSubject)	{ this._szSubject = szSubject; }
	public String get_szClassroom()	{ return this._szClassroom; }
	public void set_szClassroom(String szClassroom)	{ this._szClassroom = szClassroom; }
	public String get_szTeacher()	{ return this._szTeacher; }
	public void set_szTeacher(String szTeacher)	{ this._szTeacher = szTeacher; }
	public String get_szMemo()	{ return this._szMemo; }
	public void set_szMemo(String szMemo)	{ this._szMemo = szMemo; }
	
	public int get_nID()	{ return this._nID; }
	public void set_nID(int nID)	{ this._nID = nID; }
}
