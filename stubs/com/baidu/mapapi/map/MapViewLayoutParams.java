// Stand-in for the Baidu map SDK (not served): places a child view of the MapView at a screen point.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.widget.FrameLayout;

public final class MapViewLayoutParams extends FrameLayout.LayoutParams {

    public enum ELayoutMode { mapMode, absoluteMode }

    final ELayoutMode layoutMode;
    final Point point;

    MapViewLayoutParams(int width, int height, ELayoutMode layoutMode, Point point) {
        super(width, height);
        this.layoutMode = layoutMode;
        this.point = point;
    }

    public static final class Builder {
        private int width = WRAP_CONTENT, height = WRAP_CONTENT;
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private Point point = new Point();

        public Builder layoutMode(ELayoutMode mode) {
            layoutMode = mode;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public MapViewLayoutParams build() {
            // build() makes no mode check in this stub, while the Baidu SDK's build() throws
            // IllegalStateException when the chosen mode lacks its point or position.
            return new MapViewLayoutParams(width, height, layoutMode, point);
        }
    }
}
