/*
 * Handles a tap on a sales order list row by storing the tapped order's id and list position on
 * the owning task's outer object, then starting a detail task that reads them.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import welneza.android.SalesOrder.Mdl_SalesOrder_Lap;

public class SalesOrderItemClickListener implements AdapterView.OnItemClickListener
{
    public final Mdl_SalesOrder_Lap.ListTask owner;

    public SalesOrderItemClickListener(Mdl_SalesOrder_Lap.ListTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        this.owner.outer.selectedOrderId = owner.outer.orders.get(position).id;
        this.owner.outer.currentIndex = position;
        this.owner.outer.new DetailTask().execute();
    }
}
