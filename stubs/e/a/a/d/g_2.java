// Stand-in for the OpenVPN engine (a device-level service, not rebuilt).
// The log-file writer: message 102 with a folder opens vpnlog.txt there and writes the buffer,
// message 103 appends one line.
package e.a.a.d;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class g_2 extends Handler {
    private Writer writer;

    public g_2(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if (message.what == 102) {
                if (writer != null) writer.close();
                writer = new FileWriter(new File((File) message.obj, "vpnlog.txt"));
                ArrayList<h_2> lines;
                synchronized (r.a_4) {
                    lines = new ArrayList<>(r.a_4);
                }
                for (h_2 line : lines) writer.write(line + "\n");
                writer.flush();
            } else if (message.what == 103 && writer != null) {
                writer.write(message.obj + "\n");
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
