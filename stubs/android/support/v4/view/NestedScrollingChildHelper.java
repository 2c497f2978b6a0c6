// Stand-in for the old support library's NestedScrollingChildHelper (superseded by androidx), which
// SmartRefreshLayout 2.0.6 uses: androidx's helper.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {

    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
