package com.me.dc.server.addons.listener;

/**
 * A security module's listener for free-edition computers. SecurityAddonListenerHandler registers
 * every module handler under this type beside AddOnsApplicationHandler.
 */
public interface FreeAddOnsComputerListener {
}
