// Stand-in for the old support library's FragmentManager (superseded by androidx): Glide 3 names
// it beside Fragment and FragmentActivity. It is never made.
package android.support.v4.app;

public abstract class FragmentManager {
}
