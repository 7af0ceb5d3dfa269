// Stand-in for the host framework's graph helper: the plain base class the module's dashboard helper extends.
package com.me.devicemanagement.framework.webclient.graphs.util;

public class GraphUtil {
}
