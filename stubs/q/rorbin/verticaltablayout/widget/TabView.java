// Stand-in for VerticalTabLayout (q.rorbin, not served): one tab of the layout.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements ITabView {

    public TabView(Context context) {
        super(context);
    }

    /** Shows the tab as selected or not. */
    public abstract void setChecked(boolean checked);

    public abstract boolean isChecked();

    @Override
    public TabView setBackground(int resId) {
        if (resId == 0) {
            setBackground((android.graphics.drawable.Drawable) null);
        } else {
            setBackgroundResource(resId);
        }
        return this;
    }
}
