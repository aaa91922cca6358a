package com.elravex.simpletimetable.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.data.Entity_TableWidgetInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.DisplayUtil;
import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves a single item whose image is the whole timetable drawn onto one bitmap 365 dp wide.
 * onDataSetChanged loads the data and getViewAt draws it.
 */
class GridRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Sizes here are in dp and are turned into pixels only at draw time. The period column is this
     * wide, and the day columns share the rest of the 365 dp.
     */
    public static final int mPeriodWidth = 44;
    public static final int mWeekHeaderHeight = 22;

    private Context mContext;
    private List<WidgetItem> mWidgetItems = new ArrayList<WidgetItem>();
    private int mAppWidgetId;
    private SimpleTimeTable_DBMng _dbTableMng = null;
    private Entity_TableInfo _tableInfo = null;
    private int mThemeCelltype = -1;
    private String szThemeline = "";
    private String szThemeWeekHeaderBG = "";
    private String szThemeTableLine1BG = "";

    private int nRow = 0;
    private int nColumnCount = 0;
    private int nTableId = -1;
    private String[] strWeek;
    private List<String> ArrWeekList = new ArrayList<>();
    ArrayList<Entity_TableItemInfo> listAllItem = new ArrayList<Entity_TableItemInfo>();
    HashMap<Integer, Entity_TableItemInfo> mMap = new HashMap<Integer, Entity_TableItemInfo>();

    private Entity_TableWidgetInfo mWidgetInfo = new Entity_TableWidgetInfo();
    int nCalculColumnIndex = 0;
    int nCalculRowIndex = -1;
    private Bitmap m_WidgetlocalBitmap;

    public GridRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        DLog.d(" GridRemoteViewsFactory mAppWidgetId: " + mAppWidgetId);
    }

    @Override
    public void onCreate() {
        DLog.d(" onCreate : ");
        // init db
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(mContext);
        strWeek = mContext.getResources().getStringArray(R.array.weekday);
    }

    @Override
    public void onDataSetChanged() {
        // In onDataSetChanged() we fetch the most up-to-date data. This callback will be called
        // on the in the factory within the AppWidget process.

        mWidgetInfo = _dbTableMng.getWidgetInfo(mAppWidgetId);
        // A table id of 0 in the widget info means no table is assigned. The widget then falls
        // back to the app's base table, which defaults to id 1.
        if (mWidgetInfo != null && mWidgetInfo.get_TableID() != 0) {
            nTableId = mWidgetInfo.get_TableID();
        } else {
            // Without stored settings (the lookup failed) the defaults size and colour the table.
            if (mWidgetInfo == null)
                mWidgetInfo = new Entity_TableWidgetInfo();
            //기본테이블id가져오기
            nTableId = mContext.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE).getInt("BaseTableId", 1);
        }

        DLog.d("onDataSetChanged nTableId:" + nTableId);
        //초기화
        _tableInfo = _dbTableMng.getTableInfo(nTableId);
        // Leaving both counts at 0 makes getViewAt return null instead of drawing.
        if (_tableInfo == null) {
            nRow = 0;
            nColumnCount = 0;
            nTableId = -1;

        } else {
            // One extra row for the weekday header and one extra column for the period labels.
            nRow = _tableInfo.get_Rowcnt() + 1;
            nColumnCount = _tableInfo.get_Colscnt() + 1;

            //weekheader bitmap하기 위해서 Arraylist만들기
            ArrWeekList.clear();
            //string week array list에서 사용하는 날짜만 넣기
            for (int nloop = 0; nloop < strWeek.length; nloop++) {
                // ArrWeekList keeps only the days in use, in order. Header column c shows
                // ArrWeekList.get(c - 1), so it must hold at least nColumnCount - 1 names.
                if (_tableInfo.is_ColsUse(nloop)) {
                    ArrWeekList.add(strWeek[nloop]);
                }
            }

            //현재 테이블 모든 데이터 불러오기
            listAllItem = _dbTableMng.get_TimeItemList(nTableId, _tableInfo.get_Rowcnt(), SimpleTimeTable_DBMng.ORDER_TYPE_ROW);
            mMap.clear();

            DLog.d("MapIndex: list size:" + listAllItem.size());
            for (int nLoop = 0; nLoop < listAllItem.size(); nLoop++) {
                Entity_TableItemInfo item = listAllItem.get(nLoop);
                DLog.d("MapIndex item: " + nLoop + "/ data  x:" + listAllItem.get(nLoop).get_nDayofWeek() + "/ data  y:" + listAllItem.get(nLoop).get_nPeriod() + "/ data subject:" + listAllItem.get(nLoop).get_szSubject());

                // Keys are assigned 0, 1, 2, ... in list order, and getViewAt turns a key into row
                // = key / nColumnCount and col = key % nColumnCount. The list must be row-major
                // with exactly nColumnCount kept items per row, or cells shift.
                if (item.get_nPeriod() == 0 && item.get_nDayofWeek() == 0) {
                    mMap.put(mMap.size(), item);
                } else {
                    //서비스에서 전체데이터를 불러오기 때문에 week가 Insert하나 나중에 바뀔경우 사용하지 않는 요일의 데이터가 남아있을수 있다. 그래서
                    // 다시 한번 비교해서 insert하지 않는다.
                    if (item.get_nDayofWeek() > 0) {
                        // nDayofWeek is 1-based here. Day 1 checks is_ColsUse(0). Items on a day
                        // no longer in use are dropped so the following cells keep their grid
                        // positions.
                        final int nWeekIndex = item.get_nDayofWeek() - 1;
                        if (nWeekIndex >= 0 && _tableInfo.is_ColsUse(nWeekIndex)) {
                            mMap.put(mMap.size(), item);
                        }
                    } else if (item.get_nDayofWeek() == 0) {
                        // Day 0 is the period column and is always kept. Items with a negative day
                        // are never added.
                        mMap.put(mMap.size(), item);
                    }
                }
            }

            // Theme and cell type are re-read on every refresh, so a settings change shows on the
            // next update.
            getTableSetting();
        }
    }

    @Override
    public void onDestroy() {
        DLog.d(" onDestroy : ");

    }

    @Override
    public int getCount() {
        // The whole table is one bitmap, so the collection always has exactly one item.
        return 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = null;
        if (nRow == 0 || nColumnCount == 0) {
            //테이블 정보가 없으면 null 반환

        } else {
            //Item height 계산하기
            int nItemHeight = 30;
            int nItemWidth = 30;

            // Auto fit divides what remains after 28 dp and the header among the period rows.
            // Example: height 300, nRow 8 gives (272 - 22) / 7 = 35 dp per row.
            int nTableTotalHeight = mWidgetInfo.get_TableHeight() - 28;
            // Auto fit은 기본적으로 테이블의 전채 사이즈에 맞춰 높이를 조절한다.
            if (mWidgetInfo.get_TableAutoFit()) {
                //계산방법 크기를 줄이면 계산 수치도 바뀌어야한다.
                DLog.d("@@@@ nRow:" + nRow);
                nItemHeight = (nTableTotalHeight - mWeekHeaderHeight) / (nRow - 1);

            } else {
                nItemHeight = mWidgetInfo.get_CellHeight();
            }

            //Table의 최종 높이 (option에 설정 되어있는 높이가 아닌 autofit이냐 아니냐에 따라 다른 dpi가 계산된다.
            int nTotalHeight = (nRow - 1) * nItemHeight + mWeekHeaderHeight;
            // Example: five days in use gives nColumnCount 6, so each day column is (365 - 44) / 5
            // = 64 dp. Integer division leaves the remainder undrawn.
            nItemWidth = (365 - mPeriodWidth) / (nColumnCount - 1);

            rv = new RemoteViews(mContext.getPackageName(), R.layout.remote_grid_item_image);

            DLog.d("getViewAt nTableTotalHeight:" + nTableTotalHeight);

            //DPI설정
            m_WidgetlocalBitmap = Bitmap.createBitmap(DisplayUtil.dp2px(365), DisplayUtil.dp2px(nTotalHeight), Bitmap.Config.ARGB_8888);
            Canvas localCanvas = new Canvas(m_WidgetlocalBitmap);
            Paint localPaint = new Paint();

            // Trancerate is a percentage turned into an alpha byte. Example: 50 gives round(127.5)
            // = 128, which becomes "#80", so the background is "#80FFFFFF".
            int nTrancerate = Math.round(255 * (mWidgetInfo.get_Trancerate() / 100f));
            String hex = convertTranceRateToString(nTrancerate);
            localPaint.setColor(Color.parseColor(hex + "FFFFFF"));

            localPaint.setStyle(Paint.Style.FILL);
            localCanvas.drawRect(DisplayUtil.dp2px(0), DisplayUtil.dp2px(0), DisplayUtil.dp2px(365), DisplayUtil.dp2px(nTotalHeight), localPaint);

            for (int nLoop = 0; nLoop < mMap.size(); nLoop++) {
                int nGridRealRowIndex = nLoop / nColumnCount;
                int nGridRealColumnIndex = nLoop % nColumnCount;
                int nCellWidth = nItemWidth;
                int nCellHeight = nItemHeight;
                Entity_TableItemInfo item = mMap.get(nLoop);
                setCellItem(nGridRealRowIndex, nGridRealColumnIndex, nCellWidth, nCellHeight, item, localPaint, localCanvas);
            }

            rv.setImageViewBitmap(R.id.widget_item, m_WidgetlocalBitmap);


            final Intent fillInIntent = new Intent();
            // These extras are merged into the click template set on the collection view, so a tap
            // opens table nTableId with MODE 0.
            fillInIntent.putExtra("TableID", nTableId);
            fillInIntent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
            rv.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
        }
        return rv;
    }

    private void setCellItem(int nGridRealRowIndex, int nGridRealColumnIndex, int nItemWidth, int nItemHeight, Entity_TableItemInfo item, Paint localPaint, Canvas localCanvas) {
        //setting hex
        int nTrancerate = Math.round(255 * (mWidgetInfo.get_Trancerate() / 100f));
        String hex = convertTranceRateToString(nTrancerate);
        DLog.d("setCellItem hex:" + hex + "/nTrancerate:" + nTrancerate);
        int nHeight = nItemHeight;

        int nColor = Color.parseColor("#00000000");
        String szItemText = "";
        boolean bEmptyItem = false;
        ArrayList<String> arrText = new ArrayList<>();

        // Row 0 is the weekday header, and its column 0 is the blank corner cell.
        if (nGridRealRowIndex == 0) {
            //요일 및 교시 정보 보여주기
            nHeight = mWeekHeaderHeight;
            if (nGridRealColumnIndex == 0) {
                //요일 교시

            } else {
                String szSubJectData = ArrWeekList.get(nGridRealColumnIndex - 1);
                arrText.add(szSubJectData);

            }

        } else if (nGridRealColumnIndex == 0) {
            // Period cells use the narrower width, and so do this cell's right edge and text
            // centre below.
            nItemWidth = mPeriodWidth;


            if (nGridRealRowIndex == 0) {
            } else {
                String szSubJectData = item.get_szSubject();
                // A period subject holds "|"-separated fields. TimeSetting 1 shows fields 1 and 2,
                // TimeSetting 2 shows fields 0 to 2, and anything else shows field 0 only.
                // Settings 1 and 2 need at least three fields.
                String[] szTimeData = szSubJectData.split("\\|");
                if (_tableInfo.get_TimeSetting() == 1) {
                    arrText.add(szTimeData[1]);
                    arrText.add(szTimeData[2]);

                } else if (_tableInfo.get_TimeSetting() == 2) {
                    arrText.add(szTimeData[0]);
                    arrText.add(szTimeData[1]);
                    arrText.add(szTimeData[2]);

                } else {
                    arrText.add(szTimeData[0]);
                }

            }
        } else {
            //실제 데이타 그려주는 부분 교시, 요일만 아니면 그려주면 된다.음
            if (item.get_nRunning() > 1) {
                // An item lasting several periods is drawn that many rows tall, down from its own
                // row.
                nHeight = nItemHeight * item.get_nRunning();
                arrText.add(item.get_szSubject());
                if (!TextUtils.isEmpty(item.get_szClassroom()))
                    arrText.add(item.get_szClassroom());

                if (!TextUtils.isEmpty(item.get_szColor())) {
                    // "#RRGGBB" becomes "#AARRGGBB" by swapping "#" for the alpha prefix. Example:
                    // "#FF0000" with "#80" gives "#80FF0000". This only works for the six-digit
                    // form.
                    String szColor = item.get_szColor().replace("#", hex);
                    nColor = Color.parseColor(szColor);
                }

            } else if (item.get_nUsed() == 1 && TextUtils.isEmpty(item.get_szSubject())) {
                //비어있는 데이터 체크

                arrText.add(item.get_szSubject());
                if (!TextUtils.isEmpty(item.get_szClassroom()))
                    arrText.add(item.get_szClassroom());

            } else {
                arrText.add(item.get_szSubject());
                if (!TextUtils.isEmpty(item.get_szClassroom()))
                    arrText.add(item.get_szClassroom());

                //비어있지않은 구간에서 컬러값 적용
                if (!TextUtils.isEmpty(item.get_szColor())) {
                    String szColor = item.get_szColor().replace("#", hex);
                    nColor = Color.parseColor(szColor);
                } else if (nGridRealRowIndex % 2 == 0) {
                    //빈데이타 영역일경
                    if (nGridRealColumnIndex == 0 || TextUtils.isEmpty(szItemText)) {
                        bEmptyItem = true;
                        nColor = Color.parseColor(szThemeTableLine1BG.replace("#", hex));
                    }
                }
            }
        }


        //개별사각형 처리
        int nLeft, nTop, nRight, nBottom;
        //첫번째 요일 빼고는 전채와 홀수번째 처리
        if (nGridRealColumnIndex == 0) {
            nLeft = 0;
        } else {
            // Day columns start after the period column. Example: column 2 with width 64 has left
            // 64 + 44 = 108 dp.
            nLeft = (nGridRealColumnIndex - 1) * (nItemWidth) + mPeriodWidth;
        }

        //요일 헤더 전채 과 아이템 높이 처리
        if (nGridRealRowIndex == 0) {
            //시작점
            nTop = 0;
        } else {
            // Example: row 3 with 35 dp rows has top 2 * 35 + 22 = 92 dp.
            nTop = (nGridRealRowIndex - 1) * (nItemHeight) + mWeekHeaderHeight;
        }

        nRight = nLeft + nItemWidth;
        nBottom = nTop + nHeight;

        //테이블 면 색실 처리
        if (nGridRealRowIndex == 0) {
            bEmptyItem = true;
            nColor = Color.parseColor(szThemeWeekHeaderBG.replace("#", hex));
        } else if (nGridRealRowIndex % 2 == 0) {
            //빈데이타 영역일경
            if (nGridRealColumnIndex == 0) {
                bEmptyItem = true;
                nColor = Color.parseColor(szThemeTableLine1BG.replace("#", hex));
            }
        }
        localPaint.setColor(nColor);
        localPaint.setStyle(Paint.Style.FILL);

        // Cell type 0 shows a 6 dp color band along the top of a subject cell, type 1 fills the
        // whole cell, and any other type shows a 6 dp band on the left. Header and background
        // cells are always filled fully.
        if (mThemeCelltype == 0) {
            if (!bEmptyItem) {
                localCanvas.drawRect(DisplayUtil.dp2px(nLeft), DisplayUtil.dp2px(nTop), DisplayUtil.dp2px(nRight), DisplayUtil.dp2px(nTop + 6), localPaint);
            } else {
                localCanvas.drawRect(DisplayUtil.dp2px(nLeft), DisplayUtil.dp2px(nTop), DisplayUtil.dp2px(nRight), DisplayUtil.dp2px(nBottom), localPaint);
            }
        } else if (mThemeCelltype == 1) {
            localCanvas.drawRect(DisplayUtil.dp2px(nLeft), DisplayUtil.dp2px(nTop), DisplayUtil.dp2px(nRight), DisplayUtil.dp2px(nBottom), localPaint);

        } else {
            if (!bEmptyItem) {
                localCanvas.drawRect(DisplayUtil.dp2px(nLeft), DisplayUtil.dp2px(nTop), DisplayUtil.dp2px(nLeft + 6), DisplayUtil.dp2px(nBottom), localPaint);
            } else {
                localCanvas.drawRect(DisplayUtil.dp2px(nLeft), DisplayUtil.dp2px(nTop), DisplayUtil.dp2px(nRight), DisplayUtil.dp2px(nBottom), localPaint);
            }
        }

        //세로줄 색선 처리
        localPaint.setColor(Color.parseColor(hex + "000000"));
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(1);
        localCanvas.drawLine(DisplayUtil.dp2px(nRight), DisplayUtil.dp2px(nTop), DisplayUtil.dp2px(nRight), DisplayUtil.dp2px(nBottom), localPaint);


        //가로줄 처리 (빈 데이터 경우 제외)
        if (!(item.get_nUsed() != 1 || !TextUtils.isEmpty(item.get_szSubject()))) {
        } else {
            localPaint.setColor(Color.parseColor(hex + "000000"));
            localPaint.setStyle(Paint.Style.STROKE);
            localPaint.setStrokeWidth(1);
            localCanvas.drawLine(DisplayUtil.dp2px(nLeft), DisplayUtil.dp2px(nBottom), DisplayUtil.dp2px(nRight), DisplayUtil.dp2px(nBottom), localPaint);
        }
        //실제 텍스트 그려주는 부분
        int nCenterX = nRight - (nItemWidth / 2);
        int nCenterY = nBottom - (nHeight / 2);

        localPaint.setAntiAlias(true);
        localPaint.setStyle(Paint.Style.FILL);
        localPaint.setColor(Color.BLACK);
        localPaint.setTextAlign(Paint.Align.CENTER);
        localPaint.setTextSize(DisplayUtil.dp2px(12));

        int nCY = DisplayUtil.dp2px(nCenterY);
        // Lines are stepped 15 dp apart. The first line is raised 15 dp for three lines or 8 dp
        // for two, so the block stays roughly centred. A single line sits on the centre.
        if (arrText.size() == 3) {
            nCY = DisplayUtil.dp2px(nCenterY) - DisplayUtil.dp2px(15);
        } else if (arrText.size() == 2) {
            nCY = DisplayUtil.dp2px(nCenterY) - DisplayUtil.dp2px(8);
        }

        for (int nLoop = 0; nLoop < arrText.size(); nLoop++) {
            setDrawText(arrText.get(nLoop), DisplayUtil.dp2px(nCenterX), nCY, nItemWidth, localPaint, localCanvas);
            nCY += DisplayUtil.dp2px(15);
        }

    }

    /**
     * Draws text centred at the given pixel position, 5 dp below it. Text wider than the cell is
     * cut to the longest prefix that is at least 10 px narrower than the cell.
     */
    private void setDrawText(String szItemText, int nXPos, int nYPos, int nItemWidth, Paint localPaint, Canvas localCanvas) {
//글자가 길경우에 대해서서
        Rect bounds = new Rect();
        localPaint.getTextBounds(szItemText, 0, szItemText.length(), bounds);
        int nValidLength = szItemText.length();
        //단 1자리도 들어가지 않는 경우가 생길수 있음.
        if (DisplayUtil.dp2px(nItemWidth) < bounds.width()) {
            //글자 줄이기
            for (int nLoop = szItemText.length() - 1; nLoop > 0; nLoop--) {
                localPaint.getTextBounds(szItemText, 0, nLoop, bounds);
                //테이블에서 사용할 데이터
                if ((DisplayUtil.dp2px(nItemWidth) - 10) > bounds.width()) {
                    nValidLength = nLoop;
                    break;
                }
            }
        }
        localCanvas.drawText(szItemText, 0, nValidLength, nXPos, DisplayUtil.dp2px(5) + nYPos, localPaint);

    }

    private String convertTranceRateToString(int nTrancerate) {
        // Integer.toHexString gives lower case with no padding, so one digit gets a leading zero.
        // Example: 5 becomes "#05" and 255 becomes "#ff".
        String HexString = Integer.toHexString(nTrancerate);

        if (HexString.length() == 1) {
            HexString = "0" + HexString;
        }
        return "#" + HexString;
    }

    @Override
    public RemoteViews getLoadingView() {
        DLog.d(" getLoadingView : ");
        // 이부분은 시간이나, 시간표 선택시간이 오래 걸릴경우 로딩화면을 리턴하모녀 된다.
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.remote_grid_item_image);
        // Until the first draw there is no bitmap, so the loading view is an empty image. After
        // that it repeats the last drawn table.
        if (m_WidgetlocalBitmap != null)
            rv.setImageViewBitmap(R.id.widget_item, m_WidgetlocalBitmap);
        return rv;
    }

    @Override
    public int getViewTypeCount() {
        // Treat all items in the ListView the same
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        DLog.d(" hasStableIds : ");
        return false;
    }


    private void getTableSetting() {
        final SharedPreferences pref = mContext.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
        // Themes 0 to 9 are known. Even numbers use a white header and odd numbers a tinted one.
        // Any other value leaves the strings from the previous call.
        int theme = pref.getInt("DisplaySetting", 0);
        mThemeCelltype = pref.getInt("CelltypeSetting", 0);

        //테마 및 칼라 적용
        if (theme == 0) {
            szThemeline = "#787878";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#F8F8F8";
        } else if (theme == 1)
        {
            szThemeline = "#787878";
            szThemeWeekHeaderBG = "#E0E0E0";
            szThemeTableLine1BG = "#F8F8F8";
        } else if (theme == 2)
        {
            szThemeline = "#94c3ef";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#eff7ff";
        } else if (theme == 3) {
            szThemeline = "#94c3ef";
            szThemeWeekHeaderBG = "#bbddff";
            szThemeTableLine1BG = "#eff7ff";
        } else if (theme == 4)
        {
            szThemeline = "#aada14";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#f5ffd9";
        } else if (theme == 5)
        {
            szThemeline = "#aada14";
            szThemeWeekHeaderBG = "#ddffaa";
            szThemeTableLine1BG = "#f5ffd9";
        } else if (theme == 6)
        {
            szThemeline = "#ed8cf2";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#fff0ff";
        } else if (theme == 7) {
            szThemeline = "#ed8cf2";
            szThemeWeekHeaderBG = "#f4c8ff";
            szThemeTableLine1BG = "#fff0ff";
        } else if (theme == 8)
        {
            szThemeline = "#FF9900";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#FFDDDD";
        } else if (theme == 9) {
            szThemeline = "#FF9900";
            szThemeWeekHeaderBG = "#FFCC00";
            szThemeTableLine1BG = "#FFDDDD";
        }

    }


    private int getConvertXPosGridLayouttoData(int ntarget_Xpos) {
        int nXpos = 0;
        int nFoundDataIndex = 0;
        for (int nloop = 0; nloop < strWeek.length; nloop++) {
            if (_tableInfo.is_ColsUse(nloop)) {
                //해당 cell이 그려지는 x위치에 해당한던
                DLog.d("AAAAAAA:" + nloop + "/strWeek:" + strWeek[nloop]);
                nXpos++;
                if (nXpos == ntarget_Xpos) {
                    DLog.d("bbbbbb:" + nloop + "/strWeek:" + strWeek[nloop] + "/nXpos:" + nXpos);

                    nFoundDataIndex = nloop + 1;
                    break;
                }
            }
        }
        return nFoundDataIndex;
    }

}
