/*
 * Holds one timetable's settings as plain fields, with used week columns kept as a bit mask:
 * set_WeekMode turns either a column count or a raw mask into bits, and get_WeekMode, get_Colscnt
 * and is_ColsUse read those bits back.
 */
package com.elravex.simpletimetable;

/**
 * Table Setting information class
 * 
 */
public class Entity_TableInfo
{
	private int _ID = 0;
	private int _WeekMode = 0;
	private int _Rowcnt = 0;
	private String _TableTitle  = "";
	private int _TimeSetting = 0;
	
	Entity_TableInfo()
	{}

	public int get_ID()				{ return _ID; }
	public void set_ID(int id)		{ this._ID = id; }

	public int get_TimeSetting()	{ return _TimeSetting;	}
	public void set_TimeSetting(int nTimeSetting)	{ this._TimeSetting = nTimeSetting; }

	// number of used columns (one bit per weekday)
	public int get_WeekMode()
	{
		// Only bits 0 to 6 of the low byte are counted, so bit 7 never adds a column; for example,
		// set_WeekMode(5) stores 31 and this returns 5.
		int nColcnt = 0;
		byte colmode = (byte) (_WeekMode & 0xff);
		for(int i=0; i<7; i++)
		{
			if((colmode & (0x01 << i))>0)
			{
				nColcnt++;
			}
		}
		return nColcnt;
	}
	// values below 1000 are a column count, otherwise a bit mask offset by 1000
	public void set_WeekMode(int nWeekMode)
	{
		int wekercnt = 0;
		// For example, 3 gives 2^3-1 = 7 (bits 0 to 2 set), while 1005 gives the raw mask 5 (bits
		// 0 and 2 set).
		if( nWeekMode < 1000 )
			wekercnt = (int) (Math.pow(2, nWeekMode)-1);
		else
			wekercnt = nWeekMode - 1000;
		
		_WeekMode = SimpleTimeTable_UtilMode.int2byte(wekercnt)[3];
	}
	
	public boolean is_ColsUse(int nPos)
	{
		byte colmode = (byte) (_WeekMode & 0xff);
		// nPos is a bit index; 0 to 6 match the bits that get_WeekMode counts.
		return ((colmode & (0x01 << nPos))>0);
	}
	public int get_Colscnt()	
	{
		return get_WeekMode();
	} 

	public int get_Rowcnt()					{ return this._Rowcnt; }
	public void set_Rowcnt(int nRowcnt)		{ this._Rowcnt = nRowcnt; }
	
	public String get_TableTitle()			{ return this._TableTitle; }
	public void set_TableTitle(String szTableTitle)	{ this._TableTitle = szTableTitle; }
	
}
