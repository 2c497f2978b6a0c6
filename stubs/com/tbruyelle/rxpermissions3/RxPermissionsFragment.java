// Part of the RxPermissions stand-in (not served by any registry): the headless fragment that
// makes the framework permission request and receives its answer.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsFragment extends Fragment {

    interface Result {
        void onResult(boolean granted);
    }

    private final List<Result> pending = new ArrayList<>();

    void request(String[] permissions, Result result) {
        pending.add(result);
        requestPermissions(permissions, pending.size());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode < 1 || requestCode > pending.size() || pending.get(requestCode - 1) == null) {
            return;
        }
        Result result = pending.set(requestCode - 1, null);
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        result.onResult(granted);
    }
}
