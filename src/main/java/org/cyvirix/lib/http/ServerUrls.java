package org.cyvirix.lib.http;

/**
 * Where the app's servers are: the system property "lisquaresnap.server", by default the local
 * replacement server (stubs/localserver) at http://127.0.0.1:18080. Each server URL of the code is
 * base() + its path.
 */
public class ServerUrls {
    public static String base() {
        return System.getProperty("lisquaresnap.server", "http://127.0.0.1:18080");
    }
}
