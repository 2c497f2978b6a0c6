// Stand-in for the old support library's NestedScrollingParentHelper (superseded by androidx), which
// SmartRefreshLayout 2.0.6 uses: androidx's helper.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {

    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
