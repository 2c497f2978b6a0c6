// Stand-in for the Baidu location SDK (a device here): see LocationClient.
package com.baidu.location;

/** Receives the fixes of a LocationClient. */
public abstract class BDAbstractLocationListener implements BDLocationListener {
}
