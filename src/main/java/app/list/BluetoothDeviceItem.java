/*
 * Holds the two text lines for one device row, which DeviceListAdapter shows as title above
 * subtitle.
 */
package app.list;

public class BluetoothDeviceItem {
    public String title = "";
    public String subTitle = "";

    public BluetoothDeviceItem(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }
}
