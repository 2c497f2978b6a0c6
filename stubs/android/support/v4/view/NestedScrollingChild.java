// Stand-in for the old support library's NestedScrollingChild (superseded by androidx), which SmartRefreshLayout
// 2.0.6 names. It is androidx's interface.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
