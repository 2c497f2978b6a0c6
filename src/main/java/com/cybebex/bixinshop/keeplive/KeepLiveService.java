/*
 * Interface with two no-argument callbacks, onWorking and onStop, for implementers to supply.
 */
package com.cybebex.bixinshop.keeplive;

public interface KeepLiveService {

  void onWorking();

  void onStop();
}
