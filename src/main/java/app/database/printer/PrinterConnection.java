/*
 * Runs a single Bluetooth RFCOMM link. connect creates the socket and starts a ConnectTask, which
 * connects in the background and reports back on the main thread; only on success are socket and
 * outputStream set. connectTask is non-null only while an attempt runs, which is how connect
 * refuses a second one, and every outcome clears it. disconnect clears the published fields first,
 * then cancels and closes any attempt in flight along with the open socket.
 */
package app.database.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import app.list.PrinterException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The connection to a Bluetooth receipt printer: an RFCOMM socket to its serial port service.
 * connect opens it in the background and reports to the listener on the main thread; while it
 * is open, socket is set and the bytes to print go to outputStream.
 */
public class PrinterConnection {

	/** The serial port profile, which Bluetooth receipt printers offer. */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * onStartConnecting comes from onPreExecute; after it each attempt ends in exactly one of
	 * success, failed or cancelled, because AsyncTask runs onCancelled instead of onPostExecute
	 * once cancel was called.
	 */
	public interface ConnectionListener {
		void onStartConnecting();
		void onConnectionSuccess();
		void onConnectionFailed(String message);
		void onConnectionCancelled();
	}

	public final ConnectionListener listener;
	public BluetoothSocket socket;
	public OutputStream outputStream;
	public ConnectTask connectTask;

	public PrinterConnection(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only a running attempt blocks this; an already open socket does not.
	 */
	public void connect(BluetoothDevice device) throws PrinterException {
		if (connectTask != null) {
			throw new PrinterException("Connection already in progress");
		}
		BluetoothSocket newSocket;
		try {
			// A failure here throws before any task exists, so the listener receives no callback
			// at all.
			newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			throw new PrinterException(e.getMessage());
		}
		connectTask = new ConnectTask(newSocket);
		connectTask.execute();
	}

	/**
	 * Stops a connection in progress (closing its socket ends the wait) and closes an open one.
	 */
	public void disconnect() throws PrinterException {
		// The fields are cleared before anything is closed, so even when a close throws, socket
		// and outputStream no longer point at the link.
		BluetoothSocket open = socket;
		socket = null;
		outputStream = null;
		if (connectTask != null) {
			// Closing the attempt's socket makes its blocking connect throw, which ends
			// doInBackground; connectTask stays set until onCancelled clears it.
			connectTask.cancel(true);
			close(connectTask.newSocket);
		}
		close(open);
	}

	public static void close(BluetoothSocket closing) throws PrinterException {
		if (closing != null) {
			try {
				closing.close();
			} catch (IOException e) {
				throw new PrinterException(e.getMessage());
			}
		}
	}

	public class ConnectTask extends AsyncTask<Void, Void, String> {
		public final BluetoothSocket newSocket;
		public OutputStream newOutputStream;

		public ConnectTask(BluetoothSocket newSocket) {
			this.newSocket = newSocket;
		}

		@Override
		protected void onPreExecute() {
			listener.onStartConnecting();
		}

		/** Null when the socket is open, else why it is not. */
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Blocks until the printer answers or the socket is closed, which is why it runs
				// off the main thread.
				newSocket.connect();
				newOutputStream = newSocket.getOutputStream();
				return null;
			} catch (IOException e) {
				try {
					// A failed close is ignored so that the connect error is what gets reported.
					newSocket.close();
				} catch (IOException ignored) {
				}
				// Some IOExceptions carry no message; toString still gives at least the class
				// name, so failure is never null here.
				return e.getMessage() == null ? e.toString() : e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String failure) {
			// Cleared before the listener is called, so a listener that calls connect again from
			// its callback is not refused.
			connectTask = null;
			if (failure != null) {
				listener.onConnectionFailed(failure);
				return;
			}
			socket = newSocket;
			outputStream = newOutputStream;
			listener.onConnectionSuccess();
		}

		@Override
		protected void onCancelled(String failure) {
			connectTask = null;
			listener.onConnectionCancelled();
		}
	}
}
