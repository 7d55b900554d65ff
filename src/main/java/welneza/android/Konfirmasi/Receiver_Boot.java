/*
 * Starts Serv_Alarm with an empty intent on every broadcast it receives, so that service's
 * defaults schedule polling from now.
 */
package welneza.android.Konfirmasi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver_Boot extends BroadcastReceiver{
	
	public void onReceive(Context context, Intent intent) {
		Intent in = new Intent(context, Serv_Alarm.class);
		context.startService(in);
	}
}
