package com.jalvolix.ar;

/**
 * Targets found by one update of the tracker.
 */
public class TrackingResult {
    private int count;

    TrackingResult(int count) {
        this.count = count;
    }

    /**
     * @return number of tracked targets
     */
    public int getCount() {
        return count;
    }
}
