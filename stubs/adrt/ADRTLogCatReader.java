// Stand-in for AIDE's log bridge (adrt), which exists only inside the AIDE IDE: it does nothing here.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
	public static void onContext(Context context, String ideName) {
	}
}
