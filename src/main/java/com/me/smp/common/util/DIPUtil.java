package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.logger.SyMLogger;

import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Class points all the DIP details through which we can achieve various values. eg. product id from deviceInstancePath
 * */
public class DIPUtil {
		
		private static final String SOURCE_CLASS = "DIPUtil";
		private static final Logger SM_LOGGER = Logger.getLogger("ECFWLogger");
		
		    /**
		    * This method converts device instance path to vendor ID.
		    * INFO* This method fetches the vendor value from keywords available after the Ven , VID, CDROM, Disk respectively.
		    *
		    * @param instancePath String value of DIP
		    * @return String vendor ID 
		    */
		    public static String convertDIPtoVendorID(String instancePath) {
		        String sourceMethod = "convertPIDtoVendorID";
		        String vendorId = "";
		        try{		 
		            instancePath=instancePath.trim().toUpperCase();
		            if(instancePath.contains("VEN_")){
		                String [] temp = instancePath.split("VEN_");
		                String toSplit = temp[1];
		                if(temp[1].contains("&")){
		                    String [] temp1 = temp[1].split("&");
		                    toSplit = temp1[0];
		                }
		                // Shorter segments leave the result empty. Longer ones are cut to four
		                // characters.
		                if(toSplit.length()>3){
		                    vendorId = toSplit.substring(0,4);
		                }
		            }
		            else if(instancePath.contains("VID_")){
		                String [] temp = instancePath.split("VID_");
		                String toSplit = temp[1];
		                if(temp[1].contains("&")){
		                    String [] temp1 = temp[1].split("&");
		                    toSplit = temp1[0];
		                }
		                if(toSplit.length()>3){
		                    vendorId = toSplit.substring(0,4);
		                }			
		            }
		            else if(instancePath.contains("CDROM")){
		                String [] temp = instancePath.split("CDROM");
		                String toSplit = temp[1];
		                if(temp[1].contains("_")){
		                    String [] temp1 = temp[1].split("_");
		                    toSplit = temp1[0];
		                }
		                if(toSplit.length()>3){
		                    vendorId = toSplit.substring(0,4);
		                }			
		            }
		            else if(instancePath.contains("DISK")){
		                String [] temp = instancePath.split("DISK");
		                String toSplit = temp[1];
		                 if(temp[1].contains("_")){
		                    String [] temp1 = temp[1].split("_");
		                    toSplit = temp1[0];
		                }
		                 if(toSplit.length()>3){
		                    vendorId = toSplit.substring(0,4);
		                }
		            }
		            // Only four hex digits other than 0000 are kept. Anything else, including text
		            // after CDROM or DISK that is not hex, returns an empty string.
		            if(!vendorId.matches("^[0-9A-F]+$") || vendorId.equals("0000")){
		            	vendorId= "";
		            }
		        }
		        catch(Exception e){
		        	SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
		        }
		        return vendorId;
		    }
		    
		    /**
		    * This method returns product ID of the instance path given 
		    * INFO* This method fetches the product value from keywords available after the DEV, PROD, PID respectively.
		    *
		    * @param instancePath String value of DIP
		    * @return String product ID 
		    */
		    public static String convertDIPtoProductID(String instancePath) {
		        String sourceMethod = "convertPIDtoProductID";
		        String productID = "";
		        try{
		            instancePath=instancePath.trim().toUpperCase();
		            if(instancePath.contains("DEV_")){
		                String [] temp = instancePath.split("DEV_");
		                String toSplit = temp[1];
		                if(temp[1].contains("&")){
		                    String [] temp1 = temp[1].split("&");
		                    toSplit = temp1[0];
		                }
		                if(toSplit.length()>3){
		                    productID = toSplit.substring(0,4);
		                }
		            }
		            else if(instancePath.contains("PROD_")){
		                String [] temp = instancePath.split("PROD_");
		                String toSplit = temp[1];
		                if(temp[1].contains("&")){
		                    String [] temp1 = temp[1].split("&");
		                    toSplit = temp1[0];
		                }
		                if(toSplit.length()>3){
		                    productID = toSplit.substring(0,4);
		                }
		            }
		            else if(instancePath.contains("PID_")){
		                String [] temp = instancePath.split("PID_");
		                String toSplit = temp[1];
		                if(temp[1].contains("&")){
		                    String [] temp1 = temp[1].split("&");
		                    toSplit = temp1[0];
		                }
		                if(toSplit.length()>3){
		                    productID = toSplit.substring(0,4);
		                }
		            }                                         
		            // Non-hex values and 0000 are rejected the same way as vendor IDs.
		            if(!productID.matches("^[0-9A-F]+$") || productID.equals("0000")){
		            	productID= "";
		            }
		        }
		            
		        catch(Exception e){
		        	SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
		        }
		        return productID;	        	
		        }
		    
		    /**
		    * This method returns serial number of the device from instance path
			* INFO* This method splits up the instance path value and separates the serial no from "&", and checks 
		    * the value in the iteration practice
		    *
		    * @param instancePath String value of DIP
		    * @return String serial no  
		    */
		    public static String convertDIPtoSerialNo(String instancePath) {
		        String sourceMethod = "convertPIDtoSerialNo";
		        String serialNo = "";
		        try{
		            //checking for serialNo
		            instancePath=instancePath.trim().toUpperCase();
		            // Pattern.quote is needed because split takes a regex and a lone backslash is
		            // not a valid pattern.
		            String [] pidArray = instancePath.split(Pattern.quote("\\"));
		            String toSplit = pidArray[pidArray.length-1];
		            String [] ampSeptdArray = toSplit.split("&");
		                for(String number : ampSeptdArray){
		                    if(number.length() > 3){
		                        serialNo = number;
		                        break;
		                    } 
		                }
		        }
		        catch(Exception e){
		        	SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ", e);
		        }
		         return serialNo;        	
		    }
}
