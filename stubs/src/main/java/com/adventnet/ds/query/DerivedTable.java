// Stand-in for the host framework: a sub-query used as a table; the project only names the type.
package com.adventnet.ds.query;

public class DerivedTable {
}
