// Stand-in for the old support library's ViewPager (superseded by androidx): SmartRefreshLayout 2.0.6 checks
// its content against it. No view of this app is one.
package android.support.v4.view;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ViewPager extends ViewGroup {

    public ViewPager(Context context) {
        super(context);
    }
}
