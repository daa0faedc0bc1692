// Stand-in for the Batmobi SDK (com.batmobi)'s BatAdType: the kind of ad a load asks for.
package com.batmobi;

public enum BatAdType {
    NATIVE;

    public int getType() {
        return ordinal();
    }
}
