/*
 * Stand-in for the location SDK's listener (the SDK is not served by any registry): receives each
 * fix that LocationClient delivers.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
