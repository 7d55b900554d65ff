/*
 * Opens a dialog listing the bonded Bluetooth devices so that one can be chosen as the printer. A
 * click first checks Bluetooth through the owner activity and drops any current printer
 * connection. It then builds a new dialog and a new DeviceListAdapter on the owner and adds one
 * name/address item per bonded device. Finally it attaches a DeviceSelectListener, which writes
 * the choice back to the owner and to nameView and addressView.
 */
package app.database;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import app.list.BluetoothDeviceItem;
import app.list.DeviceListAdapter;

import welneza.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PickPrinterListener implements View.OnClickListener {

    public final PrinterSetupActivity owner;
    public final TextView nameView;
    public final TextView addressView;

    public PickPrinterListener(PrinterSetupActivity owner,TextView nameView,TextView addressView) {
        this.owner = owner;
        this.nameView = nameView;
        this.addressView = addressView;
    }

    @Override
    public void onClick(View view) {
        // initBluetooth also sets the static bluetoothAdapter used below. It returns false when
        // the adapter is absent or switched off, and then nothing is shown.
        if(owner.initBluetooth()){
            owner.disconnectPrinter();
            Set<BluetoothDevice> pairedDevices= PrinterSetupActivity.bluetoothAdapter.getBondedDevices();
            // A null set shows no dialog, while an empty set still opens an empty list.
            if(pairedDevices!=null){
                List<BluetoothDevice> foundDevices=new ArrayList<BluetoothDevice>();
                foundDevices.addAll(pairedDevices);
                // The dialog and adapter are replaced on every click and kept on the owner, where
                // DeviceSelectListener reads the tapped item and hides this dialog.
                owner.deviceListDialog=null;
                owner.deviceListDialog=new Dialog(owner);
                owner.deviceListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                owner.deviceListDialog.setContentView(R.layout.btp_listview);
                ListView list=(ListView) owner.deviceListDialog.findViewById(R.id.bpl_listbluetooth);

                owner.deviceAdapter=null;
                owner.deviceAdapter=new DeviceListAdapter(owner);
                int size=foundDevices.size();
                for(int j=0;j<size;j++){
                    owner.deviceAdapter.items.add(new BluetoothDeviceItem(foundDevices.get(j).getName(),foundDevices.get(j).getAddress()));
                }
                list.setAdapter(owner.deviceAdapter);
                list.setClickable(true);
                // The listener gets this object so that it can reach both the owner and the two
                // text views.
                list.setOnItemClickListener(new DeviceSelectListener(PickPrinterListener.this));
                owner.deviceListDialog.show();
            }
        }
    }
}
