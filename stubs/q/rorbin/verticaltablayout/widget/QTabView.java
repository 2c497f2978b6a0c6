// Stand-in for VerticalTabLayout (q.rorbin, not served): a tab showing a title, coloured by its
// selection.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This stub shows only a title; the library's QTabView also shows an icon and a badge.
 */
public class QTabView extends TabView {

    private final TextView title;
    private TabTitle tabTitle = new TabTitle.Builder().build();
    private boolean checked;

    public QTabView(Context context) {
        super(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        apply();
    }

    public QTabView setTitle(TabTitle tabTitle) {
        this.tabTitle = tabTitle;
        apply();
        return this;
    }

    public TextView getTitleView() {
        return title;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        apply();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private void apply() {
        title.setText(tabTitle.content);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTitle.textSize);
        title.setTextColor(checked ? tabTitle.colorSelected : tabTitle.colorNormal);
    }
}
