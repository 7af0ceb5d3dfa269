// Stand-in for the host framework's licence event: the event object the licence code creates; it carries nothing.
package com.me.devicemanagement.framework.server.license;

public class LicenseEvent {
}
