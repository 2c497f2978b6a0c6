// Stand-in for the old support library's RecyclerView (superseded by androidx): SmartRefreshLayout 2.0.6
// checks its content against it. The app's lists are androidx RecyclerViews, never this.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
