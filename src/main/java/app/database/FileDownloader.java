/*
 * Downloads one picture on its own thread and streams it into a file in the given directory. The
 * caller builds it with the owning sync task, a relative path and the target file name, then
 * starts it. Nothing is reported back to the owner, so after the thread ends the only trace of the
 * outcome is whether the file exists.
 */
package app.database;

import welneza.android.GFMain;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends Thread {

    public final GFMain.DataSyncTask owner;
    public final String path;
    public final File directory;
    public final String fileName;

    public FileDownloader(GFMain.DataSyncTask owner, String path, File directory, String fileName) {
        this.owner = owner;
        this.path = path;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // The address is the active location, then the owner's gambarDir, then path, joined
            // with no separators added, so those parts must already carry their slashes.
            URL url = new URL("http://" + AppSettings.activeLocation + owner.gambarDir + path);
            URLConnection conexion = url.openConnection();

            conexion.connect();
            // The length is read but not kept, so the loop below copies until end of stream
            // whatever the size.
            conexion.getContentLength();
            // Both streams are closed on every path; the input is the connection's own, so closing
            // it releases the connection too.
            try (InputStream input = new BufferedInputStream(conexion.getInputStream());
                 OutputStream output = new FileOutputStream(directory + "/" + fileName)) {

                // Data moves in 1024-byte chunks, and only the count actually read is written, so
                // a short last chunk adds no stray bytes.
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A picture that did not come in whole is not left behind as if it had.
            new File(directory, fileName).delete();
        }
    }
}
