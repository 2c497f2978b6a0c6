// Stand-in for the old support library's Fragment (superseded by androidx): Glide 3 names it in
// its overloads. No fragment of this app is one, so it is never made.
package android.support.v4.app;

public class Fragment {
}
