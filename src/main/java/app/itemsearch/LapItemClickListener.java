package app.itemsearch;

import android.view.View;
import android.widget.AdapterView;

import welneza.android.TakingOrder.Mdl_TakingOrder_Lap;

public class LapItemClickListener implements AdapterView.OnItemClickListener {

	public final Mdl_TakingOrder_Lap.ListLoader owner;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Id and index are stored before the new DetailLoader starts. The clicked position indexes
		// records directly.
		owner.lap.selectedOrderId = owner.lap.records.get(position).id;
		owner.lap.currentIndex = position;
		owner.lap.new DetailLoader().execute();
	}

	public LapItemClickListener(Mdl_TakingOrder_Lap.ListLoader owner) {
		this.owner = owner;
	}

}
