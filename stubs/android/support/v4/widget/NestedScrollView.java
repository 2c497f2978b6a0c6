// Stand-in for the old support library's NestedScrollView (superseded by androidx): SmartRefreshLayout 2.0.6
// checks its content against it. No view of this app is one.
package android.support.v4.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NestedScrollView extends FrameLayout {

    public NestedScrollView(Context context) {
        super(context);
    }

    public void fling(int velocityY) {
    }
}
