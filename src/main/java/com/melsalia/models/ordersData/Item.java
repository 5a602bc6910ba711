package com.melsalia.models.ordersData;

import java.io.Serializable;

/**
 * A row of the items checklist: its title, estimated time and whether it is ticked.
 */
public class Item implements Serializable {

    private String title;

    private String estimatedTime;

    private boolean selected;

    public Item(String title, String estimatedTime) {
        this.title = title;
        this.estimatedTime = estimatedTime;
    }

    public String getTitle() {
        return title;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
