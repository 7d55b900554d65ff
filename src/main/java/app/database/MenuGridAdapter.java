/*
 * Adapter for a grid of buttons, each showing an icon and a title from two parallel lists of
 * resource ids. The caller must fill iconIds and titleIds before the grid asks for rows; titleIds
 * sets the count, so iconIds needs at least as many entries.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import welneza.android.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MenuGridAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<Integer> iconIds;
	public ArrayList<Integer> titleIds;
	public ImageView icon;
	public TextView title;

	public MenuGridAdapter(Context context){
		this.context = context;	
	}
	public int getCount(){
		return this.titleIds.size();
	}
	/**
	 * Rows carry no item objects and no ids; only getView returns real content.
	 */
	public Object getItem(int position){
		return null;
	}
	public long getItemId(int position){
		return 0;
	}
	public View getView(int position, View child, ViewGroup parent){
		// A recycled cell is rebound in place; only a missing cell is inflated.
		if (child == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	  
			child = inflater.inflate(R.layout.gfmain_gridbtn, parent, false);			
		}
		// Views are looked up again on every call, and the fields keep only the last bound row.
		icon = (ImageView)child.findViewById(R.id.gfmgb_imageView);
		title = (TextView)child.findViewById(R.id.gfmgb_title);
		icon.setImageResource(iconIds.get(position));
		title.setText(this.context.getResources().getString((titleIds.get(position))));
		return child;
	}	
}
