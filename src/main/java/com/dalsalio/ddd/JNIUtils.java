/*
 * Gives native-side callers a set of device and app helpers: a colon-free MAC string, opening a
 * URL, the version code and name, and local notifications. Notifications use slot ids 1 to 5, held
 * in notifyID. notifyPhone either shows one at once through notifyNow or arms an alarm whose
 * broadcast payload is later handed to delayNotify. cancleNotify clears every slot and resets the
 * counter.
 */
package com.dalsalio.ddd;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.telnoto.hzyz.qihoo.R;

public class JNIUtils {
	private int notifyID = InitNotify;
	private static final int InitNotify = 1;
	private static final int MaxNotify = 5;

	/**
	 * Removes the separators from the Wi-Fi MAC, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A
	 * null address gives "".
	 */
	public String getMac(){
		//Return the MAC address
		WifiManager wifi = (WifiManager) DDD.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAdd = info.getMacAddress();
		String ret = "";
		if (macAdd != null) {
			String []macs= macAdd.split(":");
			for (int i=0; i<macs.length; i++)
			{
				ret += macs[i];
			}
		}
		Log.d("main", ret);
		return ret;
	}
	
	/**
	 * Any failure, such as a malformed URI or no app to handle it, is only printed, and the call
	 * returns normally.
	 */
	public void openURL(String s) {
		// Open a URL
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(s));
			DDD.getInstance().startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 if the package lookup fails.
	 */
	public int getAppVersion() {
		// Get program version
		int versionCode = 0;
		try {
			PackageInfo info = DDD.getInstance().getPackageManager()
					.getPackageInfo(DDD.getInstance().getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Returns "" if the package lookup fails.
	 */
	public String getStrAppVersion() {
		// Get program version
		String versionName = "";
		try {
			PackageInfo info = DDD.getInstance().getPackageManager()
					.getPackageInfo(DDD.getInstance().getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	//通知 title text nTime 单位：秒  notifyID 从1开始每次加1
	public void notifyPhone(String title, String text, int nTime) {
		 // Once five ids are used, further calls do nothing until cancleNotify resets notifyID.
		 if (notifyID <= MaxNotify) {
			 // nTime is compared against currentTimeMillis, so it is an epoch time in seconds. The
			 // 1000L keeps the product in long. For example, nTime 2000000000 gives 2000000000000
			 // ms.
			 long miliSecs = nTime*1000L;
			 long curMiliSecs=System.currentTimeMillis();
			 
			 if(curMiliSecs >= miliSecs) {//马上发通知
				 notifyNow(title, text, nTime, notifyID);
			 } else {//定时通知
				 Intent intent = new Intent(ClockReceiver.ACTION_SEND);
				 // delayNotify expects exactly the fields "title;text;nTime;id". Title and text are
				 // encoded, so a ';' inside them stays in its field.
				 String msg = Uri.encode(title) + ";" + Uri.encode(text) + ";" + nTime + ";" +notifyID;
				 intent.putExtra(ClockReceiver.EXTAR_DATA, msg);
				 // Using notifyID as the request code gives each slot its own PendingIntent.
				 // FLAG_UPDATE_CURRENT swaps in the new payload, and cancel then drops any alarm
				 // already armed for that slot.
				 PendingIntent sendIntent =PendingIntent.getBroadcast(DDD.getInstance(),notifyID,intent, PendingIntent.FLAG_UPDATE_CURRENT);
				 AlarmManager am = (AlarmManager)DDD.getInstance().getSystemService(Context.ALARM_SERVICE);
				 am.cancel(sendIntent);
				 am.set(AlarmManager.RTC, miliSecs, sendIntent);
			 }
		 
			 // The counter advances on both the immediate and the scheduled path.
			 notifyID++;//本地通知从1开始
		 }
	}
	
	public void cancleNotify() {
		  NotificationManager notificationManager = (NotificationManager) DDD.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		  //清除可能没显示的通知
		  for (int i=InitNotify; i<=MaxNotify; i++) {
			  notificationManager.cancel(i);
		  }
		  notifyID = InitNotify;
		  //清除定时等待通知
		   AlarmManager am = (AlarmManager)DDD.getInstance().getSystemService(Context.ALARM_SERVICE);
		   for (int i=InitNotify; i<=MaxNotify; i++) {
			   Intent intent = new Intent(ClockReceiver.ACTION_SEND);
			   // This rebuilds the same action and request code as notifyPhone. Extras are not
			   // part of PendingIntent matching, so it finds that slot's alarm without the
			   // payload.
			   PendingIntent sendIntent=PendingIntent.getBroadcast(DDD.getInstance(), i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			   am.cancel(sendIntent);
		   }
	}
	
	public void delayNotify(String msg) {
		// Uri.encode escapes ';', so only the three separators split the string. Any payload that
		// does not split into exactly four parts is ignored.
		String []array = msg.split(";");

		if(array.length == 4) {
			notifyNow(Uri.decode(array[0]), Uri.decode(array[1]), Integer.valueOf(array[2]), Integer.valueOf(array[3]));
		}
	}
	
	/**
	 * Fallback path for platforms before Honeycomb, using the older Notification constructor and
	 * setLatestEventInfo.
	 */
	protected void showNotification(String title, String text, int notifyId) {
		NotificationManager notificationManager = (NotificationManager)DDD.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(DDD.getInstance(), 
				0, new Intent(DDD.getInstance(), DDD.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(DDD.getInstance(), title, text, contentIntent);
		notificationManager.notify(notifyId, notification);
	}
	
	@SuppressLint("NewApi")
	private void notifyNow(String title, String text, int nTime, int notifyId) {
		// The scheduled epoch time is shown as the notification's timestamp, even when it is in
		// the past.
		long miliSecs = nTime*1000L;
		NotificationManager notificationManager = (NotificationManager)DDD.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			//获取一个Notification构造器 
			Log.i("notify", "create notification with new API...");
			Notification.Builder nb = new Notification.Builder(DDD.getInstance())
			//设置标题
			.setContentTitle(title)
			//设置通知内容
			.setContentText(text)
			.setSmallIcon(R.drawable.icon)
			//设置通知时间
			.setWhen(miliSecs);
			//获取一个Notification
			Notification notification = nb.build();
			
			notification.defaults = Notification.DEFAULT_SOUND;
			// Assigning the flag replaces any flags the builder set. Tapping the notification
			// reopens DDD and dismisses it.
			notification.flags = Notification.FLAG_AUTO_CANCEL; 
			RemoteViews remoteViews = new RemoteViews(DDD.getInstance().getPackageName(),R.layout.notify_view);
			remoteViews.setImageViewResource(R.id.image, R.drawable.icon);
			Intent notificationIntent = new Intent(DDD.getInstance(), DDD.class);    
			PendingIntent contentIntent = PendingIntent.getActivity(DDD.getInstance(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);  
			notification.contentIntent = contentIntent;    
			notificationManager.notify(notifyId, notification);
		}else {
			Log.i("notify", "create notification...");
			showNotification(title, text, notifyId);
		}
		Log.i("notify", "create notification OK!");
	}
}
