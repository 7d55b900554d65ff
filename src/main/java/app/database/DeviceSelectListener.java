/*
 * Handles a tap in the paired-device list. It copies the tapped row's title and subtitle into the
 * owner activity's BTdevice and BTaddress, saves them to printPrefs, shows them in the
 * PickPrinterListener's two text views, hides the list dialog and starts a connection.
 */
package app.database;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public class DeviceSelectListener implements AdapterView.OnItemClickListener {
    public final PickPrinterListener pickListener;

    public DeviceSelectListener(PickPrinterListener pickPrinterListener) {
        pickListener = pickPrinterListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        // Position indexes deviceAdapter.items directly, because PickPrinterListener filled that
        // list row by row for this dialog.
        pickListener.owner.BTdevice=pickListener.owner.deviceAdapter.items.get(position).title;
        pickListener.owner.BTaddress=pickListener.owner.deviceAdapter.items.get(position).subTitle;
        SharedPreferences.Editor editor= AppSettings.printPrefs.edit();
        editor.putString("Nama Device", pickListener.owner.BTdevice);
        editor.putString("MAC Device", pickListener.owner.BTaddress);
        editor.commit();
        pickListener.nameView.setText(pickListener.owner.BTdevice);
        pickListener.addressView.setText(pickListener.owner.BTaddress);
        pickListener.owner.deviceListDialog.hide();
        // This runs last because connectToSelectedDevice looks the device up by the BTaddress set
        // above.
        pickListener.owner.connectToSelectedDevice();
    }
}
