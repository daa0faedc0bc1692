// Stand-in for the Kika pluto ad SDK (com.kika.pluto)'s SessionState: the ad config version last
// seen in this process.
package com.kika.pluto.state;

public class SessionState {
    public static long lastShowTime;
}
