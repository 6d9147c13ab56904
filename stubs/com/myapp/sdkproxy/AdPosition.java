// Stand-in for the SDK aggregator (the host that loads this plug-in): where a banner is placed.
package com.myapp.sdkproxy;

public enum AdPosition {
    TOP,
    BOTTOM
}
