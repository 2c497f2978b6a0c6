// Stand-in for the old support library's ScrollingView (superseded by androidx), which SmartRefreshLayout 2.0.6
// names. It is androidx's interface.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
