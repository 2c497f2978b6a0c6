// Stand-in for the Baidu map SDK (not served). The real view renders map tiles; this one keeps the
// map's state (BaiduMap) and shows a plain surface with the location dot, a logo, a scale bar and
// zoom buttons (children 0 to 3), and lays out added views at their MapViewLayoutParams point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View scale;
    private final View zoom;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dot.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xe8, 0xf0, 0xe0));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(label(context, "地图"), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        // The scale bar always reads 200米 here, whatever the zoom, while Baidu's scale control
        // changes with the zoom level.
        scale = label(context, "200米");
        scale.setVisibility(GONE);
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // These zoom buttons have no click handlers and never change the map's zoom, unlike
        // Baidu's zoom controls.
        buttons.addView(label(context, "+"));
        buttons.addView(label(context, "-"));
        zoom = buttons;
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private static TextView label(Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.DKGRAY);
        t.setPadding(8, 4, 8, 4);
        return t;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    public void showZoomControls(boolean show) {
        zoom.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * This is empty here, while Baidu's MapView resumes and pauses its map drawing in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // This only drops the child views here, while Baidu's MapView releases the map itself.
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MapViewLayoutParams) {
                Point p = ((MapViewLayoutParams) lp).point;
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                // Anchored at the bottom centre, like a pin.
                child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        MyLocationData d = map.myLocation;
        if (map.myLocationEnabled && d != null) {
            Point p = map.getProjection().toScreenLocation(new LatLng(d.latitude, d.longitude));
            canvas.drawCircle(p.x, p.y, 12, dot);
        }
    }
}
