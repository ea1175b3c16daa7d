/*
 * Receives package broadcasts and, once a non-empty license key is set, hands the package named by
 * the data string to OnInstallService. Two of the matched actions share that path. The three other
 * matched actions only log their data string in debug mode. The service is started in the
 * foreground with the package string and the current debug flag as extras.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.IntentActions;
import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.solrelia.smartmedic.core.Constants;

public final class ScanReceiver extends BroadcastReceiver
{
   public static String LOG_TAG = "";
   public Context mContext = null;

   public void onReceive(Context context, Intent intent)
   {
      // The field is overwritten on every broadcast, so it always holds the context of the
      // broadcast currently being handled.
      mContext = context;

      try
      {
         // nothing is handled without a license key
         if (Constants.license_key.length() > 0)
         {
            // Either of these two actions takes the same path, which is the only one that starts
            // the service.
            if (StringDecoder.decode("").equals(intent.getAction()) ||
                  IntentActions.get("").equals(intent.getAction())) {
               if (Global.debug)
                  Log.d(LOG_TAG,
                        new StringBuilder().insert(0, StringDecoder.decode("")).
                              append(intent.getDataString()).
                              append(IntentActions.get("")).
                              append(CommonUtil.isRunFromScanActivity).
                              append(StringDecoder.decode("")).
                              append(CommonUtil.isRunFromBackgroundScanActivity).
                              toString());

               // skip the 8-character prefix of the data string
               String apkPath = intent.getDataString().substring(8);
               // For a data string such as "package:com.example", apkPath becomes "com.example". A
               // string shorter than eight characters throws StringIndexOutOfBoundsException,
               // which neither catch clause handles.
               Intent intentService = new Intent(mContext, OnInstallService.class);
               intentService.setAction(IntentActions.get(""));
               intentService.putExtra(StringDecoder.decode(""), apkPath);
               // Passing the receiver's debug flag lets the service copy it into its own
               // process-wide settings before doing any work.
               intentService.putExtra(IntentActions.get(""), Global.debug);
               Log.d(LOG_TAG, StringDecoder.decode(""));
               // A service started this way must call startForeground soon after it starts.
               // OnInstallService does so only when the action and path extra match.
               mContext.startForegroundService(intentService);
            } else if (IntentActions.get("").equals(intent.getAction())) {
               if (Global.debug)
                  Log.d(LOG_TAG,
                        new StringBuilder().insert(0, StringDecoder.decode("")).
                              append(intent.getDataString()).
                              toString());
            } else if (IntentActions.get("").equals(intent.getAction())) {
               if (Global.debug)
                  Log.d(LOG_TAG,
                        new StringBuilder().insert(0, StringDecoder.decode("")).
                              append(intent.getDataString()).
                              toString());
            } else if (IntentActions.get("").equals(intent.getAction())) {
               if (Global.debug)
                  Log.d(LOG_TAG,
                        new StringBuilder().insert(0, StringDecoder.decode("")).
                              append(intent.getDataString()).
                              toString());
            }
         }
      } catch (NoSuchFieldError e) {
         // Only these two errors are caught, and each is printed without being rethrown. Other
         // throwables, such as runtime exceptions from substring, leave onReceive.
         e.printStackTrace();
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
      }
   }
}
