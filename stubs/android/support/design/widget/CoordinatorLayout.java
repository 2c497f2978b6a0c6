// Stand-in for the old support library's CoordinatorLayout (superseded by androidx): SmartRefreshLayout
// 2.0.6 looks for it around its content. No view of this app is one.
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class CoordinatorLayout extends ViewGroup {

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
