/*
 * Launch screen that uses the database manager's getTableTest result to choose between asking the
 * user to create a timetable and opening the table view for the table ID stored in preferences.
 * The manager is obtained in onCreate and closed in onDestroy. The confirmation dialog is built
 * through onCreateDialog, and its OK button opens the table maker screen. Because onPause calls
 * finish, this activity ends as soon as another screen covers it.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SimpleTimeTable extends Activity {
	
	private static final String TAG = "SimpleTimeTable";
	
	static final int DIALOG_ID_CREATE_DB = 0;
	private SimpleTimeTable_DBMng _dbTableMng = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        Debug.Log(TAG, "onCreate()");
        
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
        
        // A result above zero shows the create prompt; zero or below opens the table view
        // directly.
        int nTableCnt = _dbTableMng.getTableTest();

        if(nTableCnt > 0)
        	showDialog(DIALOG_ID_CREATE_DB);
        else
        {			           
        	Intent intent = new Intent(this, SimpleTimeTable_TableView.class);
	        intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
	        
	        SharedPreferences prefs = getSharedPreferences("BaseTablesetting", MODE_PRIVATE);
	        // Falls back to table ID 1 when no base table has been saved.
	        int basetableid = prefs.getInt("BaseTableId", 1);
	        intent.putExtra("TableID", basetableid);
	        startActivity(intent);
	        
	        Debug.Log(TAG, "start()");
        }
    }

    @Override
    protected void onPause() 
    {
    	super.onPause();

		Debug.Log(TAG, "finish()");
        // Finishing here means that opening the view or maker screen also ends this launcher, so
        // Back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Releases the manager obtained in onCreate.
        _dbTableMng.close();

        Debug.Log(TAG, "onDestroy()");
    }

    @Override
	protected Dialog onCreateDialog(int id) 
	{
    	Dialog dialog=null;
    	
		switch ( id )
		{
			case DIALOG_ID_CREATE_DB :	// ask to create a table
			{
				dialog = new AlertDialog.Builder(this)
							.setIcon(R.drawable.alert_dialog_icon)
							.setTitle(getText(R.string.timetablecreate))
							.setMessage(getText(R.string.question_create))
							.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
				                public void onClick(DialogInterface dialog, int whichButton) 
				                {
						            // This activity is not finished here; onPause finishes it once
						            // the maker screen covers it.
						            Intent intent = new Intent(SimpleTimeTable.this, SimpleTimeTable_MakeTable.class);
						            startActivity(intent);			                	
				                }
				            })
				            .setNegativeButton("cancel", new DialogInterface.OnClickListener() 
				            {
				                public void onClick(DialogInterface dialog, int whichButton) 
				                {
				                	/* User clicked Cancel */
				                	_dbTableMng.close();
					                finish();
					                
					                Debug.Log(TAG, "NoButton()");
				                }
				            })
				            .setOnCancelListener(new DialogInterface.OnCancelListener() 
				            {
				                public void onCancel(DialogInterface dialog) 
				                {
				                	// Called when cancel
				                	Debug.Log(TAG, "onCancel()");
				                	
					                // Dismissing the dialog without a button closes this screen,
					                // just as Cancel does.
					                finish();
				                }
				            })
				            .create();
				break;
			}
			default : {}
			
		}
		// Stays null for any id other than DIALOG_ID_CREATE_DB.
		return dialog;
	}
    
}
