/*
 * Holds one timetable's id, title, row count, time setting and a one-byte day mask. set_WeekMode
 * builds the mask. get_WeekMode and get_Colscnt return how many of bits 0 to 6 are set, and
 * is_ColsUse tests a single bit, so the column count and the per-day flags both come from the same
 * byte.
 */
package com.elravex.simpletimetable.data;

import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;

public class Entity_TableInfo {

	private int _ID = -1;
	private int _WeekMode = 0; 
	private int _Rowcnt = 0;  
	private String _TableTitle = "";  
	private int _TimeSetting = 0; 
	
	public int get_ID() {
		return _ID;
	}
	public void set_ID(int _id) {
		this._ID = _id;
	}
	
	public int get_TimeSetting() {
		return _TimeSetting;
	}
	public void set_TimeSetting(int _nTimeSetting) {
		this._TimeSetting = _nTimeSetting;
	}
	
	
	
	
	/**
	 * Bit 7 is never counted, so at most 7 columns result.
	 */
	public int get_WeekMode() {
		
		int colum = _WeekMode;
		int columCnt = 0;
		
		byte[] dest = new byte[4];
		
		dest[3] = (byte) (colum & 0xFF);

		for(int i=0;i<7;i++)
		{
			if( (dest[3] & ( 1 << i )) > 0)
				 columCnt++;
		}
		
		return columCnt;
	}
	
	// values below 1000 are a day count, values from 1000 on carry a day bit mask
	public void set_WeekMode(int _WeekMode) {
		
		int ib = 0;
		if(_WeekMode < 1000)
		{
			// A count n gives mask 2^n - 1, e.g. 5 gives 31 (bits 0 to 4), while 1096 takes the
			// other branch and gives 96 (bits 5 and 6).
			ib = (int)(Math.pow(2,_WeekMode)-1);
		}else
			ib = _WeekMode - 1000;
		_WeekMode = SimpleTimeTable_UtilMode.int2byte(ib)[3];
		this._WeekMode = _WeekMode;
	}
	
	
	public boolean is_ColsUse(int index) {
		
		int colum = _WeekMode;
		byte[] dest = new byte[4];
		
		dest[3] = (byte) (colum & 0xFF);
		
		return (dest[3] & ( 1 << index )) > 0;
	}
	public int get_Colscnt() {
		return get_WeekMode();
	}
	public int get_Rowcnt() {
		return _Rowcnt;
	}
	public void set_Rowcnt(int _rowcnt) {
		this._Rowcnt = _rowcnt;
	}
	public String get_TableTitle() {
		return _TableTitle;
	}
	public void set_TableTitle(String _tableTitle) {
		this._TableTitle = _tableTitle;
	}
}
