/*
 * Lazily creates one shared DCMetaDataUtil subclass; synchronized getInstance ensures that
 * concurrent first calls still build only one instance.
 */
package com.me.smp.common.collections;

import com.adventnet.sym.server.util.DCMetaDataUtil;

public class SMPMetaDataUtilCore extends DCMetaDataUtil {
	 public static SMPMetaDataUtilCore smpMetaDataUtilCore = null;
	 public SMPMetaDataUtilCore() {
		 
	 }
	 public static synchronized SMPMetaDataUtilCore getInstance() {
	     if (smpMetaDataUtilCore == null) {
	    	 smpMetaDataUtilCore = new SMPMetaDataUtilCore();
	     }
	     return smpMetaDataUtilCore;
	 }
}
