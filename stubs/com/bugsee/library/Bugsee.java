// Stand-in for the Bugsee bug-reporting SDK: the served release needs the old Android support library
// and does not load here. It keeps the attributes and e-mail the app reports and sends nothing.
package com.bugsee.library;

import java.util.HashMap;
import java.util.Map;

public final class Bugsee {
    private static final Map<String, Object> attributes = new HashMap<>();
    private static String email;

    private Bugsee() {
    }

    public static synchronized boolean setAttribute(String key, Object value) {
        // Attributes are only kept here; Bugsee itself attaches them to its reports.
        attributes.put(key, value);
        return true;
    }

    public static synchronized void setEmail(String userEmail) {
        email = userEmail;
    }
}
