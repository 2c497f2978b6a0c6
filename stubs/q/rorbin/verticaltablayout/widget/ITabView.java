// Stand-in for VerticalTabLayout (q.rorbin, not served): a tab's title settings.
package q.rorbin.verticaltablayout.widget;

/**
 * Holds a tab title's text, its selected and normal colours and its size in sp. Builder starts
 * from an empty title, 16 sp and fixed colours.
 */
public interface ITabView {

    class TabTitle {
        final String content;
        final int colorSelected;
        final int colorNormal;
        final int textSize;

        TabTitle(Builder b) {
            content = b.content;
            colorSelected = b.colorSelected;
            colorNormal = b.colorNormal;
            textSize = b.textSize;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFFFF4081;
            private int colorNormal = 0xFF757575;
            private int textSize = 16;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            /** In sp. */
            public Builder setTextSize(int sp) {
                textSize = sp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /** Sets the tab's background from a drawable or colour resource (0 clears it). */
    TabView setBackground(int resId);
}
