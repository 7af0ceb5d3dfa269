// Stand-in for the host framework's queue constants: the module's queue constants extend it; it adds none of its own.
package com.me.devicemanagement.framework.server.queue;

public interface DCQueueConstants {
}
