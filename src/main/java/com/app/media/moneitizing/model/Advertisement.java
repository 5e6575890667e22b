package com.app.media.moneitizing.model;

import java.util.List;

/**
 * The promotion server's answer for one app: which banner to show (addState 0 the in-house
 * promotion, 1 Google, 2 Facebook) and the apps the promotion takes turns with. Read by Gson.
 */
public class Advertisement {

    private String id;
    private int addState;
    /**
     * Null when the answer has no apps field, since Gson leaves missing fields at their defaults.
     */
    private List<AppData> apps;

    public String getId() {
        return id;
    }

    public int getAddState() {
        return addState;
    }

    public List<AppData> getApps() {
        return apps;
    }
}
