// Stand-in for versionchecklib v2's ForceUpdateListener (not served by any registry): told when the
// user declines a forced update.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
