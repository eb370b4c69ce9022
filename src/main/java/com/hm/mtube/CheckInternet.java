/*
 * Reports whether the device has an active network that is connected or connecting. It reaches the
 * connectivity service through the context given to the constructor, and a missing active network
 * counts as off.
 */
package com.hm.mtube;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {
	Context context;

    public CheckInternet(Context c) {
        context = c;
    }

    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
       ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null
                && (connec.getActiveNetworkInfo().isConnectedOrConnecting())) {

            return true;
        } else
            return false;

    }

}
