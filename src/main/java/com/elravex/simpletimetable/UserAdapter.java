/*
 * Binds a list of table names to rows that show each name, put a check drawable on the row at the
 * base index and, in delete mode, show a checkbox on every other row. Checkbox changes write row
 * positions into a shared list that getView reads back to restore the check state of recycled
 * rows. setDeleteMode switches modes and empties that list, and getCheckList hands the same list
 * to callers.
 */
package com.elravex.simpletimetable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {

    private Context ctxt;
    private LayoutInflater mAdapterInflater;
    private ArrayList<String> mAdapterList;
    /**
     * Row positions ticked in delete mode, kept free of duplicates; they are indices into
     * mAdapterList, not names.
     */
    private ArrayList<Integer> listCheckItem;
    /**
     * Index of the row that gets the check drawable; a value outside 0..size-1 marks no row.
     */
    private int nBaseTable;
    private boolean bIsDeleteMode;

    public UserAdapter(Context ctx, ArrayList<String> list, int nSelectIndex) {
        mAdapterInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdapterList = list;
        nBaseTable = nSelectIndex;

        ctxt = ctx;  //Context

        bIsDeleteMode = false;
        listCheckItem = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return mAdapterList.size();
    }

    @Override
    public String getItem(int id) {
        return mAdapterList.get(id);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as its ID.
        return id;
    }

    public void setBaseItem(int id) {
        nBaseTable = id;
    }

    public void setDeleteMode(boolean bMode) {
        bIsDeleteMode = bMode;
        // Clearing here means switching mode in either direction starts with nothing ticked.
        listCheckItem.clear();
    }

    /**
     * Returns the adapter's own list rather than a copy, so later ticks change what the caller
     * holds.
     */
    public ArrayList<Integer> getCheckList() {
        return listCheckItem;
    }

    @Override
    public View getView(int nPosition, View convertView, ViewGroup parent) {
        // Final copy so the listener created below captures the position this row was bound for.
        final int checkBoxPosition = nPosition;
        ViewHolder mViewHolder = null;
        // A new row is inflated only when there is no recycled view, and its holder is stored as
        // the tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = mAdapterInflater.inflate(R.layout.timetable_tablelist_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.txttableName = (TextView) convertView.findViewById(R.id.txttableName);
            mViewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checklist);

            convertView.setTag(mViewHolder);

            Debug.Log("devlog11", "pos:" + nPosition);

        }else {
            mViewHolder = (ViewHolder) convertView.getTag();

            Debug.Log("devlog22", "pos:" + nPosition);
        }

        String rowData = mAdapterList.get(nPosition);
        mViewHolder.txttableName.setText(rowData.toString());

        if (nBaseTable == nPosition) {
            Drawable drawCheck = ctxt.getResources().getDrawable(R.drawable.listcheck);
            // setCompoundDrawables draws nothing without bounds, so a 32x32 pixel box is set
            // first.
            drawCheck.setBounds(0, 0, 32, 32);
            mViewHolder.txttableName.setCompoundDrawables(null, null, drawCheck, null);

            mViewHolder.checkbox.setVisibility(View.GONE);
        } else {
            // Cleared because a recycled view may last have shown the base row.
            mViewHolder.txttableName.setCompoundDrawables(null, null, null, null);

            if (bIsDeleteMode) {
                mViewHolder.checkbox.setVisibility(View.VISIBLE);
                // The listener is replaced before setChecked below, so restoring the state fires
                // it for this position rather than the one the recycled view showed before; add
                // and remove are both no-ops when already applied.
                mViewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (isChecked)
                        {
                            // Skips the add when the position is present, keeping the list
                            // duplicate-free.
                            for (int i = 0; i < listCheckItem.size(); ++i) {
                                if (listCheckItem.get(i) == checkBoxPosition) {
                                    return;
                                }
                            }

                            listCheckItem.add(checkBoxPosition);
                        }
                        else
                        {
                            for (int i = 0; i < listCheckItem.size(); ++i) {
                                if (listCheckItem.get(i) == checkBoxPosition) {
                                    // remove(int) drops the entry at index i, not the element
                                    // equal to i.
                                    listCheckItem.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                });

                // For example, with the list [1, 4], position 4 is shown ticked and position 2
                // unticked.
                int bCheck = 0;
                for (int i = 0; i < listCheckItem.size(); ++i) {
                    if (listCheckItem.get(i) == checkBoxPosition) {
                        mViewHolder.checkbox.setChecked(true);
                        bCheck = 1;
                        break;
                    }
                }

                if (bCheck == 0) mViewHolder.checkbox.setChecked(false);
            }
            else
            {
                mViewHolder.checkbox.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class ViewHolder{
        TextView txttableName;
        CheckBox checkbox;
    }

}
