// Stand-in for the old support library's ContextCompat (superseded by androidx): the member the
// SmartRefreshLayout 2.0.6 headers call, handed on to androidx.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
