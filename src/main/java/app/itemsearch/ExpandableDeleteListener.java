/*
 * Handles long presses on the item search's expandable list. A long press on an available child
 * row does one of two things. In view mode 0 it asks for confirmation, then deletes the row's
 * T_Tempd record and resets the child's quantity, unit, bonus and note in memory. In any other
 * mode it opens the order form to edit that row and suspends the dialog. Long presses on group
 * rows return false.
 */
package app.itemsearch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.data.DataHelper;
import app.database.NumberUtil;
import welneza.android.R;

public class ExpandableDeleteListener implements AdapterView.OnItemLongClickListener {

	public final ItemSearchDialog.ExpandPanel holder;
	
	public ExpandableDeleteListener(ItemSearchDialog.ExpandPanel holder, ItemSearchDialog owner) {
		this.holder = holder;
	}

	public boolean onItemLongClick(AdapterView<?> lv, View view, int listPosition, long id) {

		// The flat list position is converted to a packed position, so the row type and the group
		// and child indexes can be read from it.
		long longPos = holder.expandableList.getExpandableListPosition(listPosition);
		int itemType = ExpandableListView.getPackedPositionType(longPos);

		if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

			final int groupPosition = ExpandableListView.getPackedPositionGroup(longPos);
			final int childPosition = ExpandableListView.getPackedPositionChild(longPos);
			// tempdId is the T_Tempd _ID; only values above 0 lead to a delete prompt.
			final int tempdId=holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).tempdId;
			final int itemId=holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).id;
			final String name=holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).nama;
			
			// A row whose unavailable flag is not 0 gets no action, but the press is still
			// consumed below.
			if (holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).unavailable==0) {

				if (holder.viewMode==0) {
					// A tempdId of 0 means there is no T_Tempd record, which is also the value set
					// after a delete, so no prompt appears.
					if (tempdId>0) {
	        	    DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
	        	        public void onClick(DialogInterface dialog, int which) {
	        	        	// The selection becomes e.g. "_ID=42" for tempdId 42. It runs only
	        	        	// after the user confirms.
	        	        	holder.owner.database.delete("T_Tempd", DataHelper.newStringBuilder("_ID=").append(tempdId).toString(), null);
	        	        	// cukupkan dengan menyetel nilai 0 pd item2 yg bersangkutan
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).tempdId=0;
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).jumlah=0;
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).satPos=1;
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).satuan="";
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).bonusCount=0;
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).bonusSatPos=1;
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).bonusSatuan="";
	        	        	holder.groupAdapter.groups.get(groupPosition).children.get(childPosition).note="";
	        	        	// Redraws the rows so the cleared quantity, units and note show at
	        	        	// once, without reloading from the database.
	        	        	holder.groupAdapter.notifyDataSetChanged();

	        	        	Toast.makeText(holder.owner.context, name+"\n"+holder.owner.context.getResources().getString(R.string.m_sudahdihapus),Toast.LENGTH_SHORT).show();
	        	         }
	        	    };    
	        	    
	        	    // The prompt text is the confirm message, a line break, then the item name.
	        	    // The negative button gets no listener, so declining changes nothing.
	        	    NumberUtil.showConfirmDialog(view.getContext(), holder.owner.context.getResources().getString(R.string.m_yakinhapus)+"\n"+name, positive, null);	        	        	
	        		}
				}
				else {
					// in mode edit
					holder.owner.orderForm.openForEdit(tempdId, itemId, 0, groupPosition, childPosition);
					// In modes other than 0 the row's tempdId, itemId and positions go to the order
					// form before the dialog is suspended.
					holder.owner.suspendDialog();
				}
			}

			// Child rows return true even when no action was taken, so the press counts as
			// handled; any other row type returns false.
			return true;
		}
		else {
			return false;
		}        	        
	}



}
