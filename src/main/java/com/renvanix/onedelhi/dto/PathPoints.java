/*
 * Groups a path as a list of SlotPoints segments. The list is null until setSlotPoints stores one.
 */
package com.renvanix.onedelhi.dto;

import java.util.ArrayList;

public class PathPoints {
    private ArrayList<SlotPoints> slotPoints;

    public ArrayList<SlotPoints> getSlotPoints() {
        return slotPoints;
    }

    public void setSlotPoints(ArrayList<SlotPoints> slotPoints) {
        this.slotPoints = slotPoints;
    }
}
