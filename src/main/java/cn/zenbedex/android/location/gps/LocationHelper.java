package cn.zenbedex.android.location.gps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

import cn.zenbedex.android.location.permission.PermissionChecker;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
 
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    static RetryListener retryListener;
    static FixListener fixListener;

    static {
        decryptString("", 49);
        decryptString("", 67);
    }

    public static int getProviderFlags(Context context, LocationManager manager, boolean gpsEnabled) {
    	if(gpsEnabled){
	    	String [] permissions = {decryptString("", 41), decryptString("", 115)};
	    	int flags = 0, permissionGranted = 0;
	    	
    		for(String permission : permissions) {
    	        if(context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())==PackageManager.PERMISSION_GRANTED) {  
    	        	permissionGranted = 1;
    	        }
    	    }
    		
         	int firstProviderEnabled = manager.isProviderEnabled(decryptString("", 120))?1:0;
         	int secondProviderEnabled = manager.isProviderEnabled(decryptString("", 123))?1:0;
         	
         	if (firstProviderEnabled == 1 || secondProviderEnabled == 1) {
         		flags |= 1;
         	}
         	
         	if (Build.VERSION.SDK_INT < 23) {
         		flags |= 2;
         		return flags;
         	}
         	
         	if (permissionGranted == 1) {
         		flags |= 2;
         	}
         	
         	if (Build.VERSION.SDK_INT > 28) {
        	   	if (PermissionChecker.hasPermission(context, decryptString("", 60))){
        	   		flags |= 4;
        	   	}
        	}
             	
        	return flags;
        	
    	} else {
    		return -1;
    	}
        
    }

    static void requestUpdates(LocationManager manager, Context context) {
        if (manager != null && manager.getProviders(true) != null) {
            try {
                if (manager.isProviderEnabled(decryptString("", 44))) {
                    if (retryListener == null) {
                        retryListener = new RetryListener(manager);
                    }
                    manager.requestLocationUpdates(decryptString("", 87), 0/* minTimeMs */,
                            1.f/* minDistanceM */, retryListener);
                }
            } catch (Throwable unused) {}

            try {
                if (manager.isProviderEnabled(decryptString("", 126))) {
                    if (fixListener == null) {
                        fixListener = new FixListener(manager);
                    }
                    manager.requestLocationUpdates(decryptString("", 29), 0/* minTimeMs */,
                            1.f/* minDistanceM */, fixListener);
                }
            } catch (Throwable unused) {}
        }
    }
 
    private static synchronized void postRequest(LocationManager manager, Context context) {
    	if (workerThread == null) {
            workerThread = new HandlerThread(/* name */decryptString("", 94));
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    	//申请定位
        workerHandler.post(new RequestUpdatesTask(manager, context));
    }
    
    public static String getLocationJson(Context context, LocationManager manager, boolean gpsEnabled, int extraArg) {
    	String locationJsonStr = "";
        if (!gpsEnabled
                || !(PermissionChecker.hasPermission(context, decryptString("", 91))
                		|| PermissionChecker.hasPermission(context, decryptString("", 57)))) {
            return locationJsonStr;
        }
        JSONObject locationJson = new JSONObject();
        if (manager.getProviders(true) == null) {
            return locationJsonStr;
        }
        Location location = null;
        String providerName = null;
        String[] providerNames = {decryptString("", 86), decryptString("", 28)};
        for (String name : providerNames) {
            try {
                location = manager.getLastKnownLocation(name);
            } catch (Throwable unused) {
            }
            if (location != null) {
                providerName = name;
                break;
            }
        }
        
        if ((location == null)) {
        	//申请定位
            postRequest(manager, context);
        	return locationJsonStr;
        } 
        
        boolean fakeAttackFlag = invokeLocationCheck(location, providerName, extraArg);
            
        if (fakeAttackFlag) {
        	//申请定位
            postRequest(manager, context);
        }
        
        try {
            locationJson.put(decryptString("", 103), location.getProvider()); 
            locationJson.put(decryptString("", 124), location.getLatitude()); 
            locationJson.put(decryptString("", 123), location.getLongitude());
            locationJson.put(decryptString("", 126), location.getAccuracy());
            if(fakeAttackFlag) {
            	locationJson.put(decryptString("", 95), 1);
  		    }
  		       
            locationJsonStr = locationJson.toString();
        } catch (JSONException ignored) {
            return locationJsonStr;
        }
        return locationJsonStr;
    }
    
	public static String getSsid(WifiInfo wifiInfo) {
		String ssid = "";
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
		}
		return ssid;
	}
	
    public static String getWifiScanJson(WifiManager wifiManager) {
		try {
			List<ScanResult> wifiList = wifiManager.getScanResults();
			if (wifiList != null && wifiList.size() > 0) {
				int total = wifiList.size();
				if (total > 10) {
					total = 10;
				}
				
				JSONArray array = new JSONArray();
				
				for (int i = 0; i < total; i++) {
					JSONArray entry = new JSONArray();
					entry.put(wifiList.get(i).BSSID);
					entry.put(wifiList.get(i).SSID);
					entry.put(wifiList.get(i).level);
					array.put(entry);
				}
				
				return array.toString();
			}
		} catch (Exception ex) {
		}
	
		return null;
	}

	private final static class RetryListener implements LocationListener {

        private final LocationManager manager;

        private RetryListener(LocationManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onLocationChanged(Location location) {
            if (manager != null) {
                if (fixListener != null) {
                    manager.removeUpdates(fixListener);
                    fixListener = null;
                }

                if (retryListener != null) {
                    manager.removeUpdates(retryListener);
                    retryListener = null;
                }
            }

            synchronized (LocationHelper.class) {
                if (workerThread != null) {
                    workerHandler.removeCallbacksAndMessages(null);
                    workerThread.quit();
                    workerThread = null;
                    workerHandler = null;
                }
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
            if (manager != null) {
                if (fixListener != null) {
                    manager.removeUpdates(fixListener);
                    fixListener = null;
                }

                if (retryListener != null) {
                    manager.removeUpdates(retryListener);
                    retryListener = null;
                }
            }

            synchronized (LocationHelper.class) {
                if (workerThread != null) {
                    workerHandler.removeCallbacksAndMessages(null);
                    workerThread.quit();
                    workerThread = null;
                    workerHandler = null;
                }
            }
        }

        @Override
        public final void onStatusChanged(String p, int s, Bundle e) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onFlushComplete(int requestCode) {
        }
    }

    private final static class FixListener implements LocationListener {

        private final LocationManager manager;

        private FixListener(LocationManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onLocationChanged(Location location) {
            if (manager != null) {
                if (fixListener != null) {
                    manager.removeUpdates(fixListener);
                    fixListener = null;
                }

                if (retryListener != null) {
                    manager.removeUpdates(retryListener);
                    retryListener = null;
                }
            }

            synchronized (LocationHelper.class) {
                if (workerThread != null) {
                    workerHandler.removeCallbacksAndMessages(null);
                    workerThread.quit();
                    workerThread = null;
                    workerHandler = null;
                }
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
            if (manager != null) {
                if (fixListener != null) {
                    manager.removeUpdates(fixListener);
                    fixListener = null;
                }

                if (retryListener != null) {
                    manager.removeUpdates(retryListener);
                    retryListener = null;
                }
            }

            synchronized (LocationHelper.class) {
                if (workerThread != null) {
                    workerHandler.removeCallbacksAndMessages(null);
                    workerThread.quit();
                    workerThread = null;
                    workerHandler = null;
                }
            }
        }

        @Override
        public final void onStatusChanged(String p, int s, Bundle e) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onFlushComplete(int requestCode) {
        }
    }
 
    // decodes a hex-encoded, xor-chained string constant
    static String decryptString(String encoded, int version)
	{
		try
		{
			byte[] bytes = new byte[encoded.length() / 2];
			char[] chars = encoded.toCharArray();

			for (int i = 0; i < bytes.length; i++)
				bytes[i] = ((byte)("".indexOf(chars[(i
								<< 1)])
						<< 4 | "".indexOf(chars[(i <<
								1)
								+ 1])));
			byte b = (byte) (version ^ 2);
	        bytes[0] = (byte) (bytes[0] ^ 0x61);
	        
	        for(int i = 1; i < bytes.length; i++) {
	        	bytes[i] = (byte) (bytes[i] ^ bytes[(i-1)] ^ b);
	        }
	        
	        return new String(bytes, "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private static boolean invokeLocationCheck(Location location, String providerName, int extraArg) {
		Object value = null;
		try {
			Class<?> clazz = Class.forName(decryptString("", 70)); 
			value = clazz.getDeclaredMethod(decryptString("", 51), int.class, Object.class)
					.invoke(clazz, extraArg, new Object[]{location, providerName}); 
		} catch (Throwable unused){}
		return (value != null) ? ((Boolean) value).booleanValue() : false; 
	}
}
