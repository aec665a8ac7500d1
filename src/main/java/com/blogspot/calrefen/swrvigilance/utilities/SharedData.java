package com.blogspot.calrefen.swrvigilance.utilities;

import java.util.HashMap;

public class SharedData {
    /**
     * One map for the whole process. HashMap does no locking of its own.
     */
    public static HashMap<String, Object> sharedData = new HashMap<>();
    // The build and the tests point this at the back end stand-in with -Dswr.server.
    public static String server = System.getProperty("swr.server", "http://203.0.113.10");
}
