// Stand-in for the old support library's ViewCompat (superseded by androidx): the member SmartRefreshLayout
// 2.0.6 calls, handed on to androidx.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
