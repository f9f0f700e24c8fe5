// Stand-in for the Google Analytics SDK: keeps the hits sent, with the screen name set at the time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String m_Screen;

    public void setScreenName(String screen) {
        m_Screen = screen;
    }

    /**
     * Keeps the hit in hits instead of sending it.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        if (m_Screen != null) {
            sent.put("screen", m_Screen);
        }
        hits.add(sent);
    }
}
