// Stand-in for the host framework: a module's service handler type; the project only names it.
package com.me.devicemanagement.framework.server.service;

public interface ServiceHandlerAPI {
}
