package com.galvovo.mcc.events;

/**
 * type 2: back to MainActivity, 3: loan apply failed (PayLeanResultEvent), 4: pay password set.
 */
public class RefreshUIEvent {
    private int type;

    public RefreshUIEvent(int type) {
        this.type = type;
    }

    public int getType() { return type; }
}
