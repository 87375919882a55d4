/*
 * Tracks internet reachability for a Unity game by requesting a configured HTTPS URL and grading
 * how many whole seconds the answer took. initializeInternetMonitoring stores the URL, interval
 * and Unity target that every check uses, registers a connectivity receiver and runs one check on
 * a new thread. startMonitoringInternetConnection repeats checks on a background thread until
 * stopMonitoringInternetConnection clears the loop flag. Each check, whether from the loop, the
 * receiver or a one-shot thread, writes the shared volatile status fields and messages Unity only
 * on change.
 */
package com.veldatro.plugins.utilities;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RGInternetConnectionUtil {
	
	private static volatile String urlToPing;
	private static volatile boolean isInternetReachable = false;
	
	
	/**
	 * Holds an ordinal of ReachabilityStrength (NONE 0, GOOD 1, AVERAGE 2, BAD 3);
	 * getReachabilityStrength hands out this int.
	 */
	private static volatile int reachabliltyStrength;
	/**
	 * Seconds the monitor thread sleeps between checks. It is read on every loop pass, so a new
	 * value takes effect after the current sleep.
	 */
	private static volatile int updateTimeIntervalInSec = 5;

	/**
	 * Status from the previous check. Its starting values are false and 0 (NONE), so a first check
	 * that finds no internet sends no Unity message.
	 */
	private static volatile boolean lastInternetStatus;
	private static volatile int lastStrength;
    /**
     * Upper limits, in whole seconds, for GOOD, AVERAGE and BAD; the bad limit is also the connect
     * and read timeout.
     */
    private static volatile int goodReachableTime = 2;	
    private static volatile int averageReachableTime = 7;
    private static volatile int badReachableTime = 10;
    private static volatile boolean canMonitorInternetConn = true;
    private static volatile boolean isInternetMonitorInProgress;
    
    private static Thread monitoringThread;
    
    private static String gameObjectName;
    private static String internetChangeReceiverFunction;
	
	enum ReachabilityStrength {
        
        NONE,
        GOOD,
        AVERAGE,
        BAD
    }
	
	/**
	 * Takes effect on the next check. setReachabilityStrength tests the limits in ascending order,
	 * so unless good <= average <= bad, some ranges can never match.
	 */
	public static void setReachabilityStrengthTime(int goodTimeInSec, int averageTimeInSec, int badTimeInSec) {
		
		goodReachableTime = goodTimeInSec;
		averageReachableTime = averageTimeInSec;
		badReachableTime = badTimeInSec;
		
	}
	
	public static void initializeInternetMonitoring(Context context, String urlToPing, int updateIntervalInSec, String gameObjectName, String functionName) {
		
		RGPluginsLog.d("URL to ping from game: " + urlToPing);
		RGPluginsLog.d("Update Time Interval: " + updateIntervalInSec);
		RGInternetConnectionUtil.urlToPing = urlToPing;
		updateTimeIntervalInSec = updateIntervalInSec;
		RGInternetConnectionUtil.gameObjectName = gameObjectName;
		RGInternetConnectionUtil.internetChangeReceiverFunction = functionName;
		// Registers a new receiver on every call; each connectivity broadcast it gets triggers
		// another check.
		registerNetworkChangeReceiver(context);
		// Runs once on its own thread, so a first status is known without starting the monitor.
		checkInternetConnectivity();
		
	}
	
	public static void startMonitoringInternetConnection() {
		
		// The flags are set before the new thread starts, so a second quick call finds it in
		// progress and a stop right after the start still ends it.
		if(isInternetMonitorInProgress) {
			
			RGPluginsLog.d("Internet Monitoring already in progress");
			
		} else {
		
			RGPluginsLog.d("URL to ping from game: " + urlToPing);
			isInternetMonitorInProgress = true;
			canMonitorInternetConn = true;
			
			monitoringThread = new Thread(new Runnable() {
					
				@Override
				public void run() {
					
					RGPluginsLog.d("Start Monitor Internet Connection");
					// An interrupt from stop breaks the sleep; the exception is swallowed and the
					// flag check ends the loop.
					while(canMonitorInternetConn) {

		    			try {
					
		    				canAccessInternet(urlToPing);
		    				RGPluginsLog.d("Thread Running");
		    				
		    				// With the default of 5, checks start about every 5 seconds plus
		    				// however long each request took.
		    				Thread.sleep(1000 * updateTimeIntervalInSec);
	    				
		    			} catch (Exception e) {
							
		    				
						}
						
					}
					// Cleared only once the loop has ended, so a start issued before then is
					// refused as still in progress.
					isInternetMonitorInProgress = false;
					RGPluginsLog.d("IsInternetMonitorInProgress: " + isInternetMonitorInProgress);
				}
			});
			monitoringThread.start();
			
		}
	}
	
	public static void stopMonitoringInternetConnection() {
		
		RGPluginsLog.d("Stop Monitor Internet Connection");
		// The interrupt cuts a pending sleep short, but a request already under way still finishes
		// or times out before the loop sees the flag.
		canMonitorInternetConn = false;
		if(monitoringThread != null)
			monitoringThread.interrupt();
		
	}
	
	/*
     * Requests the given URL over HTTPS, stores whether it was reachable and
     * how long it took, and notifies Unity when the state changes.
     */
    private static void canAccessInternet(String urlString) {
    	
    	// The value stays -1 only when the request throws, and setReachabilityStrength maps -1 to
    	// NONE.
    	long timeToRequest = -1;
    	
        try {	
        	
        	long startTime = System.currentTimeMillis();
        	
            URL url = new URL(urlString);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Test");
            urlConnection.setRequestProperty("Connection", "Close");
            // Connecting and reading each time out at the bad limit, so a server that never
            // answers counts as unreachable.
            urlConnection.setConnectTimeout(1000 * badReachableTime);
            urlConnection.setReadTimeout(1000 * badReachableTime);
            // getResponseCode performs the request; a timeout or connection error throws into the
            // catch below.
            int responseCode = urlConnection.getResponseCode();
            urlConnection.disconnect();
            RGPluginsLog.d("Response Code: " + responseCode);
            
            // Only 200 and 204 count as reachable, plus the four client-error codes below, which
            // still show that a server answered; any other code, such as 500, counts as
            // unreachable.
            boolean reachable = (responseCode == 204 || responseCode == 200);
            
            if(responseCode == 429 || responseCode == 403 || responseCode == 401 || responseCode == 400) {
            	
                RGPluginsLog.d("Blocked by google, so returning true");
            	reachable = true;
            	
            }
            long endTime = System.currentTimeMillis();
            
            // Integer division truncates to whole seconds: 2,999 ms gives 2.
            timeToRequest = ((endTime - startTime) / 1000);
            Log.d("TAG", "Time To Request: " + ((float)(endTime - startTime) / 1000f));
            
            isInternetReachable = reachable;
            
        } catch (Exception e) {
        
            isInternetReachable = false;	
            e.printStackTrace();
        	
        }
        // Strength follows the elapsed time even when the response code counted as unreachable, so
        // a fast 500 reads as unreachable with GOOD strength.
        setReachabilityStrength(timeToRequest);
        callUnityCallbackFunction();
        
    }
	
    private static void setReachabilityStrength(long time) {
    	
		// With the defaults 2, 7 and 10: 0 to 2 s is GOOD, 3 to 7 AVERAGE and 8 to 10 BAD. -1, or
		// anything above 10 (possible when connect and read together pass the limit), is NONE.
		if(time >= 0 && (time <= goodReachableTime)) {

    		reachabliltyStrength = ReachabilityStrength.GOOD.ordinal();
    		
    	} else if (time > goodReachableTime && (time <= averageReachableTime)) {
    		
    		reachabliltyStrength = ReachabilityStrength.AVERAGE.ordinal();
    		
    	} else if (time > averageReachableTime && (time <= badReachableTime)) {
    		
    		reachabliltyStrength = ReachabilityStrength.BAD.ordinal();
    		
    	} else {
    		
    		reachabliltyStrength = ReachabilityStrength.NONE.ordinal();
    		
    	}
	}
    
    
	private static void callUnityCallbackFunction() {
		
		// The payload is always "hello", so the receiving Unity method must call
		// isInternetAvailable and getReachabilityStrength to learn the actual state.
		if(lastStrength != reachabliltyStrength || lastInternetStatus != isInternetReachable) {
			
			UnityController.sendMessageToUnity(gameObjectName, internetChangeReceiverFunction, "hello");
			
		}
		lastStrength = reachabliltyStrength;
		lastInternetStatus = isInternetReachable;
		
	}
	
	protected static void checkInternetConnectivity() {
		
        new Thread(new Runnable() {
            
			@Override
            public void run() {
                canAccessInternet(urlToPing);
            }
        }).start();
        
    }
	
	private static void registerNetworkChangeReceiver(Context context) {
		
        // With a null context no receiver is registered, and only the loop and the one-shot check
        // update the status.
        if (context != null) {
        	
            RGNetworkChangeReceiver networkChangeReceiver = new RGNetworkChangeReceiver();
            context.registerReceiver(networkChangeReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            
        }
        
    }
	
	public static boolean isInternetAvailable() {
		
		return isInternetReachable;
		
	}
	
	public static int getReachabilityStrength() {
		
		return reachabliltyStrength;
		
	}
	
	public static boolean isInternetMonitoringInProgress() {
		
		return isInternetMonitorInProgress;
		
	}
	
}
