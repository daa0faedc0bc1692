/*
 * Holds three strings, a URL, a data value and a version, either passed in directly or parsed from
 * a character buffer of key=value lines, plus a fourth value that is only set later through
 * a(String).
 */
package com.appsflyer.a;

import java.util.Scanner;

public class b_2 {
    private String c;
    private String b;
    private String a;
    private String d;

    public b_2(String url, String data, String version) {
        this.c = url;
        this.b = data;
        this.a = version;
    }

    // Parses "url=", "version=" and "data=" lines
    public b_2(char[] buffer) {
        // Each line is tested for the url= prefix first, then version=, then data=. Values are
        // trimmed after the prefix, the last matching line for a key wins, other lines are
        // skipped, and a key with no line stays null.
        Scanner scanner = new Scanner(new String(buffer));

        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (!line.startsWith("url=")) {
                if (line.startsWith("version=")) {
                    this.a = line.substring(8).trim();
                } else if (line.startsWith("data=")) {
                    this.b = line.substring(5).trim();
                }
            } else {
                this.c = line.substring(4).trim();
            }
        }

        scanner.close();
    }

    public String a() {
        return this.a;
    }

    public void a(String value) {
        this.d = value;
    }

    public String b() {
        return this.b;
    }

    public String c() {
        return this.c;
    }

    public String d() {
        return this.d;
    }
}
