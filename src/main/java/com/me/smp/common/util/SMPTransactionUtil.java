/*
 * Wraps the platform TransactionManager from SyMUtil: startTransaction begins a transaction and
 * returns the manager, which the caller later passes to commitTransaction or rollBackTransaction.
 * Rollback failures are only logged, while commit failures are logged and rethrown.
 */
package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

public class SMPTransactionUtil {
	private static Logger logger=Logger.getLogger("APILogger");
	
	
	/**
	 * Returns null when begin fails or SyMUtil supplies no manager, so callers must check for null
	 * before commit or rollback.
	 */
	public static TransactionManager startTransaction(){
		TransactionManager transactionManager=SyMUtil.getUserTransaction();
		 try {
			 transactionManager.begin();
		 } 
		 catch (NotSupportedException nse) {
			 logger.log(Level.SEVERE,"Exception in transaction manager {0}",new Object[]{nse});
			return null;
		 } 
		 catch (SystemException systemException) {
			 logger.log(Level.SEVERE,"Exception in transaction manager {0}",new Object[]{systemException});
			return null;
		 }
		catch (NullPointerException nullExp) {
			logger.log(Level.SEVERE,"transaction manager is null {0}",new Object[]{nullExp});
			return null;
		}
		return transactionManager;
	}
	
	/**
	 * Rollback the Transaction 
	 * @param transactionManager
	 */	
	public static void rollBackTransaction(TransactionManager transactionManager){
		logger.log(Level.INFO,"Transaction going to rollback...");
		try {
			// Only SystemException is caught; other exceptions from rollback reach the caller.
			transactionManager.rollback();
		} catch (SystemException s) {
			logger.log(Level.SEVERE,"Exception while rolling back the transaction {0}",new Object[]{s});
		}
	}
	
	/**
	 * Commit the Transaction 
	 * @param transactionManager
	 * @throws Exception 
	 */	
	public static void commitTransaction(TransactionManager transactionManager) throws Exception{
		try {
			// Any commit failure is logged and then rethrown unchanged, so the caller decides how
			// to recover.
			transactionManager.commit();
		} catch(Exception e){
			logger.log(Level.SEVERE,"Exception while committing the transaction {0}",new Object[]{e});
			throw e;
		} 
	}

}
