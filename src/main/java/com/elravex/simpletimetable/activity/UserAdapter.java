/*
 * Binds a list of table names to list rows and reuses each row view through a ViewHolder stored as
 * its tag. The row at the base-table position gets a check-mark drawable and never a checkbox. In
 * delete mode every other row shows a checkbox, and toggling it adds or removes that row's
 * position in a shared list that the caller reads through getCheckList. Changes made by
 * setBaseItem or setDeleteMode appear only when rows are bound again through getView.
 */
package com.elravex.simpletimetable.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.DisplayUtil;

import java.util.ArrayList;

/*
 * UserAdapter
 * 
 * Simple extending BaseAdapter
 * base table => check mark
 * delete mode => check boxes
 *
 */
public class UserAdapter extends BaseAdapter {

	private LayoutInflater mAdapterInflater;
	private ArrayList<String> mAdapterList;

	/**
	 * Position of the base table in mAdapterList; it is compared with row positions, so a value
	 * outside 0..size-1 marks no row.
	 */
	private int nBaseTable;

	private Context ctxt;
	private boolean bIsDeleteMode;
	/**
	 * Checked row positions, kept without duplicates, in the order the boxes were checked.
	 */
	private ArrayList<Integer> listCheckItem;

	public UserAdapter(Context context, ArrayList<String> listAll, int nBassTable) {
		
		mAdapterInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAdapterList = listAll;
		nBaseTable = nBassTable;
		ctxt = context;
		bIsDeleteMode = false;
		listCheckItem = new ArrayList<Integer>();
	}
	
	@Override
	public int getCount() {
		return mAdapterList.size();
	}
	
	@Override
	public String getItem(int position) {
		return mAdapterList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	// set the base-table
	public void setBaseItem(int position) {
		nBaseTable = position;
	}

	// delete-mode
	public void setDeleteMode(boolean bMode) {
		bIsDeleteMode = bMode;
		// The selection is cleared both on entering and on leaving delete mode, so each delete
		// session starts with no rows checked.
		listCheckItem.clear();
	}
	
	// get checked positions
	public ArrayList<Integer> getCheckList() {
		// Returns the live list, not a copy, so later checkbox clicks still change what the caller
		// holds.
		return listCheckItem;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		final ViewHolder holder;
		
		if (view == null) {
			view = mAdapterInflater.inflate(R.layout.timetable_tablelist_item, null);
			holder = new ViewHolder();
			holder.txttableName = (TextView) view.findViewById(R.id.txttableName);
			holder.checkbox = (CheckBox) view.findViewById(R.id.checklist);
			
			view.setTag(holder);
			DLog.d("pos:" + position);
			
		} else {
			holder = (ViewHolder) view.getTag();
			DLog.d("pos:" + position);
		}
		
		final String item = mAdapterList.get(position);
		
		holder.txttableName.setText(item.toString());
		
		// The base row hides its checkbox, so its position can never be added to the checked list.
		if(nBaseTable == position) {
			Drawable d = ctxt.getResources().getDrawable(R.drawable.listcheck);
			// Compound drawables need their bounds set by hand; 26 dp is converted to pixels by
			// DisplayUtil.dp2px.
			d.setBounds(0,0,DisplayUtil.dp2px(26),DisplayUtil.dp2px(26));
			
			holder.txttableName.setCompoundDrawables(null, null, d, null);
			
			holder.checkbox.setVisibility(View.GONE);

		} else {
			holder.txttableName.setCompoundDrawables(null, null, null, null);
			
			if(bIsDeleteMode) {
				holder.checkbox.setVisibility(View.VISIBLE);
				
				// The listener is replaced on every bind, so a recycled checkbox reports this
				// row's position rather than the position it showed before.
				holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						boolean bDuplicate = false;
						
						int checkBoxPosition = position;
						
						if(isChecked) {
							for(int i=0; i<listCheckItem.size(); i++) {
								if(listCheckItem.get(i) == checkBoxPosition) {
									bDuplicate = true;
									break;
								}
							}
							
							if(!bDuplicate) {
								listCheckItem.add(checkBoxPosition);
							}
						} else {
							for(int i=0; i<listCheckItem.size(); i++) {
								if(listCheckItem.get(i) == checkBoxPosition) {
									listCheckItem.remove(i);
									break;
								}
							}
						}
					}
				});
				
				// The box's state is restored after the new listener is set, so setChecked fires
				// this row's listener. Its duplicate check and lookup leave the list unchanged;
				// for example, position 2 already in the list is not added twice.
				boolean bChecked = false;
				
				for(int i=0; i<listCheckItem.size(); i++) {
					if(listCheckItem.get(i) == position) {
						holder.checkbox.setChecked(true);
						bChecked = true;
						break;
					}
				}

				if(!bChecked)
					holder.checkbox.setChecked(false);

			} else {
				holder.checkbox.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	static class ViewHolder {
		TextView txttableName;
		CheckBox checkbox;
	}
}
