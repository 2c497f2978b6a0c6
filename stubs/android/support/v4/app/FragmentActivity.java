// Stand-in for the old support library's FragmentActivity (superseded by androidx): Glide 3 names
// it in its overloads and instanceof checks. No screen of this app is one, so it is never made.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
