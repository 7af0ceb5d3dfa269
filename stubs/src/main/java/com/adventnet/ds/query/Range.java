// Stand-in for the host framework: a page of rows, start 1-based (below 1 means the first row).
package com.adventnet.ds.query;

public class Range {
    private final int startIndex;
    private final int numOfObjects;

    public Range(int startIndex, int numOfObjects) {
        this.startIndex = startIndex;
        this.numOfObjects = numOfObjects;
    }

    int offset() {
        return Math.max(startIndex, 1) - 1;
    }

    int count() {
        return numOfObjects;
    }
}
