// Stand-in for the old support library's NestedScrollingParent (superseded by androidx): SmartRefreshLayout
// 2.0.6 is built against the support library and implements it. It is androidx's interface.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
