/*
 * Entry screen that decides where the app starts. When getTableTest() returns a positive count, it
 * asks whether to create a timetable. Otherwise it opens SimpleTimeTable_TableView2 in view mode
 * for the stored base table. The activity finishes on its first pause. It shares one database
 * manager instance across its methods and closes it in onDestroy.
 */
package com.elravex.simpletimetable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.activity.common.CommonDialogFragment;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "SimpleTimeTable";

    private SimpleTimeTable_DBMng _dbTableMng = null;

    static final int DIALOG_ID_CREATE_DB = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.main);
        DLog.d("onCreate()");

        _dbTableMng = SimpleTimeTable_DBMng.getInstance(this);

        //데이터가 없으면 만든다.
        if (_dbTableMng.getTableTest() > 0 ) {
            showDialog();
        } else {
            Intent intent = new Intent(this, SimpleTimeTable_TableView2.class);
            intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
            // Reads the saved BaseTableId from the BaseTablesetting preferences and falls back to
            // table 1 when nothing has been saved.
            int nprefId = getSharedPreferences("BaseTablesetting", MODE_PRIVATE)
                    .getInt("BaseTableId", 1);
            intent.putExtra("TableID", nprefId);

            overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
            startActivity(intent);
            DLog.d("start()");
        }
    }

    /**
     * Confirm opens SimpleTimeTable_MakeTable. Cancel closes the database manager and finishes,
     * which ends the app at this entry screen.
     */
    void showDialog() {
        CommonDialogFragment dialog = new CommonDialogFragment.Builder(this)
                .setTitle(getString(R.string.timetablecreate))
                .setMessage(getString(R.string.question_create)) //시간표 생성
                .setPositiveButton(getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,SimpleTimeTable_MakeTable.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _dbTableMng.close();
                        finish();
                    }
                }).create();
        dialog.show(getSupportFragmentManager(), "");

    }

    @Override
    protected void onPause() {
        super.onPause();
        DLog.d("finish()");
        // Finishing on every pause keeps this screen off the back stack, so Back from a launched
        // screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager fetched in onCreate.
        _dbTableMng.close();

        DLog.d("onDestroy()");

    }

}
