// Stand-in for the Meizu push channel's receiver (not served by any registry): push is an outside
// service that is not rebuilt here, so this plain receiver takes the broadcasts and does nothing.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
