// Stand-in for the host framework: the comparator codes a Criteria takes.
package com.adventnet.ds.query;

public interface QueryConstants {
    int EQUAL = 0;
    int NOT_EQUAL = 1;
    int IN = 8;
    int CONTAINS = 12;
}
