package app.database;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a tap in the paired-device list. It stores the chosen printer in memory and in
 * printPrefs, updates the setup dialog's labels, hides the list and connects at once.
 */
public class DeviceSelectListener implements AdapterView.OnItemClickListener {
    public final PickPrinterListener pickListener;

    public DeviceSelectListener(PickPrinterListener pickPrinterListener) {
        pickListener = pickPrinterListener;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3){
        pickListener.owner.BTdevice=pickListener.owner.deviceAdapter.items.get(arg2).title;
        pickListener.owner.BTaddress=pickListener.owner.deviceAdapter.items.get(arg2).subTitle;
        SharedPreferences.Editor editor= AppSettings.printPrefs.edit();
        editor.putString("Nama Device", pickListener.owner.BTdevice);
        editor.putString("MAC Device", pickListener.owner.BTaddress);
        editor.commit();
        pickListener.nameView.setText(pickListener.owner.BTdevice);
        pickListener.addressView.setText(pickListener.owner.BTaddress);
        pickListener.owner.deviceListDialog.hide();
        pickListener.owner.connectToSelectedDevice();
    }
}
