/*
 * Static helper that shows toasts and posts notifications through one shared Toast and one shared
 * NotificationCompat.Builder. setContext must run first. It creates the toast, the
 * NotificationManager, and the builder with its small icon and a tap action that opens the given
 * activity on top of its parent stack. Every later call reuses and changes the shared builder, so
 * a notification keeps whatever title, text, ongoing flag or custom view an earlier call left,
 * unless its own method sets that field again.
 */
package com.rennobex.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;
import android.widget.Toast;

public class SSMessageManager
{
	private static Context context = null;
	private static Toast toast = null;
	private static NotificationManager notifManager = null;
	private static NotificationCompat.Builder notifBuilder = null;
	
	@SuppressLint("ShowToast")
	public static void setContext(Class<?> mainActivityClass, Context context, int icon)
	{
		SSMessageManager.context = context;
		
		// Created once with placeholder text. toast() replaces the text on this same object, so a
		// new message updates the shown toast instead of stacking a second one.
		toast = Toast.makeText(context, "toast", Toast.LENGTH_LONG);
		
		notifBuilder = new NotificationCompat.Builder(context);
		notifBuilder.setSmallIcon(icon);
		
		Intent resultIntent = new Intent(context, mainActivityClass);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(mainActivityClass);
		
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT, so calling setContext again updates the
		// existing PendingIntent rather than adding another.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		notifBuilder.setContentIntent(pendingIntent);
		
		notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static void setToastParameters(int duration, int gravity, int xOffset, int yOffset)
	{
		// Each method checks the context this way; when setContext has not run, this check only
		// prints a stack trace.
		if(context == null)
		try { throw new Exception("Context missing, do you forgot the call to setContext?"); }
		catch(Exception e) { e.printStackTrace(); }
		
		toast.setDuration(duration);
		toast.setGravity(gravity, xOffset, yOffset);
	}
	
	public static void toast(String message)
	{
		if(context == null)
		try { throw new Exception("Context missing, do you forgot the call to setContext?"); }
		catch(Exception e) { e.printStackTrace(); }
		
		toast.setText(message);
		toast.show();
	}
	
	public static void notification(int id, boolean onGoing, String title, String message)
	{
		if(context == null)
		try { throw new Exception("Context missing, do you forgot the call to setContext?"); }
		catch(Exception e) { e.printStackTrace(); }
		
		// Clears any RemoteViews left by notificationCustom so the standard title and text layout
		// is used.
		notifBuilder.setContent(null);
		notifBuilder.setContentTitle(title);
		notifBuilder.setContentText(message);
		notifBuilder.setOngoing(onGoing);
		notifManager.notify(id, notifBuilder.build());
	}
	
	public static void notificationCustom(int id, boolean onGoing, RemoteViews views)
	{
		if(context == null)
		try { throw new Exception("Context missing, do you forgot the call to setContext?"); }
		catch(Exception e) { e.printStackTrace(); }
		
		// Only the ongoing flag and the custom view are set here; title and text from earlier
		// calls stay on the builder.
		notifBuilder.setOngoing(onGoing);
		notifBuilder.setContent(views);
		notifManager.notify(id, notifBuilder.build());
	}
	
	/**
	 * Returns the notification without posting it, and does not clear a custom view left on the
	 * builder.
	 */
	public static Notification buildNotification(int id, boolean onGoing, String title, String message)
	{
		if(context == null)
		try { throw new Exception("Context missing, do you forgot the call to setContext?"); }
		catch(Exception e) { e.printStackTrace(); }
		
		notifBuilder.setContentTitle(title);
		notifBuilder.setContentText(message);
		notifBuilder.setOngoing(onGoing);
		return notifBuilder.build();
	}
	
	public static void removeNotification(int id)
	{
		if(context == null)
		try { throw new Exception("Context missing, do you forgot the call to setContext?"); }
		catch(Exception e) { e.printStackTrace(); }
		
		notifManager.cancel(id);
	}
}
