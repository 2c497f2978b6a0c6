// Stand-in for VerticalTabLayout (q.rorbin, not served): a vertical, scrolling column of tabs, one
// selected at a time; a tap selects a tab and tells the listeners.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Holds the tabs in a vertical strip inside the scroll view, and the first tab added starts
 * checked. Selecting a tab checks only that tab, scrolls to it and tells each listener, as a
 * reselection if it was already selected. An index with no tab is ignored.
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout strip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.VERTICAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTab(final TabView tab) {
        strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(v -> setTabSelected(strip.indexOfChild(tab)));
        if (selected < 0) {
            selected = 0;
            tab.setChecked(true);
        }
    }

    public TabView getTabAt(int position) {
        return (TabView) strip.getChildAt(position);
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setTabSelected(int position) {
        setTabSelected(position, true);
    }

    /** Selects the tab; the listeners hear of it only when notify is true. */
    public void setTabSelected(int position, boolean notify) {
        TabView tab = getTabAt(position);
        if (tab == null) return;
        boolean again = position == selected;
        for (int i = 0; i < getTabCount(); i++) getTabAt(i).setChecked(i == position);
        selected = position;
        smoothScrollTo(0, tab.getTop());
        if (!notify) return;
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (again) l.onTabReselected(tab, position);
            else l.onTabSelected(tab, position);
        }
    }
}
