/*
 * Shows BluetoothDeviceItem rows in a list, one text view per row holding the title and subtitle
 * on two lines. Rows come from the adapter's own items list, not ArrayAdapter's internal storage,
 * so callers add devices to items and the list view then reads count and content from there.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import welneza.android.R;

import java.util.ArrayList;

public class DeviceListAdapter extends ArrayAdapter<BluetoothDeviceItem> {

    public Context context;
    /**
     * Starts empty; getCount and getView read only this list.
     */
    public ArrayList<BluetoothDeviceItem> items;

    public TextView titleView;

    public DeviceListAdapter (Context context) {
        super(context, R.layout.btp_listviewcontent);
        this.context=context;
        this.items= new ArrayList<BluetoothDeviceItem>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.btp_listviewcontent, parent, false);
        }
        // Kept in a field, so it always refers to the view of the row drawn last.
        titleView=(TextView)convertView.findViewById(R.id.bpl_listcontent);
        titleView.setText(items.get(position).title + "\n" + items.get(position).subTitle);
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
