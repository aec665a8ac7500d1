package com.blogspot.calrefen.swrvigilance.utilities;

import java.util.HashMap;

public class SharedData {
    public static HashMap<String, Object> sharedData = new HashMap<>();
    public static String server = "http://203.0.113.10";
}
