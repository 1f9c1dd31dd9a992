/*
 * Converts time strings to whole seconds and takes a percentage of such a duration. Both methods
 * catch their exceptions and return 0 on bad input instead of throwing.
 */
package com.teldezo.lanmelix.util;

import android.util.Log;

public class TimeUtils {
	
	private static final String logTag = TimeUtils.class.getSimpleName();
	

	/**
	 * Parses a time in "hh:mm:ss" or "mm:ss" form into seconds.
	 */
	public static int parseTimeToInt(String strTime) {
		int total = 0;
		    try {
		        int h = 0;
		        int m = 0;
		        int s = 0;
		        // A null strTime throws here; the outer catch logs it, and the method returns 0.
		        String[] strTimeElements = strTime.split(":");

		        //if time format hh:mm:ss
		        if (strTime.length()==8 && strTimeElements.length ==3) {
		            try {
		                // Each part is parsed on its own, so a bad part becomes 0 while the others
		                // keep their values.
		                h = Integer.valueOf(strTimeElements[0]);
		            } 
		            catch (Exception e) {
		                e.printStackTrace();
		            }
		            try {
		                m = Integer.valueOf(strTimeElements[1]);
		            }
		            catch (Exception e){
		                e.printStackTrace();
		            }
		            try {
		                    s = Integer.valueOf(strTimeElements[2]);
		            }
		            catch (Exception e){
		                e.printStackTrace();
		            }
		        }
		        //if time format mm:ss
		        else if (strTime.length() == 5 && strTimeElements.length == 2) {
		            try {
		                m = Integer.valueOf(strTimeElements[0]);
		            }
		            catch (Exception e){
		                e.printStackTrace();
		            }
		            try {
		                s = Integer.valueOf(strTimeElements[1]);
		            }
		            catch (Exception e){
		                e.printStackTrace();
		            }
		        }
		        // Example: "01:02:03" gives 1*3600 + 2*60 + 3 = 3723.
		        total = ((h * 3600) + (m * 60) + s);
		    } catch (Exception e) {
		        Log.e(logTag, "parseTimeToInt", e);
		    }
		return total;
	}
	
	/**
	 * calculate percentage of duration of mediafile.
	 */
	public static int calculateDurationInPercent(String duration, String percentage) {
		int intDuration = 0;
		int intpercentage = 0;
		int percentDuration = 0;
		
		try {
			intDuration = parseTimeToInt(duration);

			try{
				// Every "%" is removed and the string trimmed, so "25%" and " 25" both give 25.
				intpercentage=Integer.parseInt(percentage.trim().replace("%", ""));            	  
			}catch (Exception e) {
				Log.e(logTag, "calculateDurationInPercent", e);
			}
			// A zero or unparseable duration or percentage gives 0.
			if(intDuration !=0 && intpercentage !=0){
				// Integer division truncates: "00:01:40" at 25% gives 100*25/100 = 25, and
				// "00:00:10" at 33% gives 330/100 = 3.
				percentDuration = (intDuration * intpercentage) / 100;
			}
		} catch (Exception e) {
			Log.e(logTag, "calculateDurationInPercent", e);
		}
		
		return percentDuration;
	}
	
	


	}
