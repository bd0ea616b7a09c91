/*
 * Reports whether the device has an active network that is both available and connected, using the
 * platform connectivity service; each fragment calls it before loading its remote page.
 */
package zenlaren.megaleste;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionNetwork {

    public boolean verifyConnection(Context context) {

        boolean connected;

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if ( (connectivity.getActiveNetworkInfo() != null) && (connectivity.getActiveNetworkInfo().isAvailable()) && (connectivity.getActiveNetworkInfo().isConnected()) ) {

            connected = true;

        } else {

            connected =  false;

        }

        return connected;

    }
}
