/*
 * Schedules or cancels a repeating inexact RTC alarm that starts Serv_GetNotifKonfirmasi. Each
 * call reads its settings from the intent's extras, and any missing extra falls back to now or to
 * the saved interval.
 */
package welneza.android.Konfirmasi;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class Serv_Alarm extends IntentService{
	public boolean alarmOn = false;
	public boolean alarmTomorrow = false;
	public int startHour = 0;
	public int startMinute = 0;
	public int startSecond = 0;
	public float repeatMinutes = 10;
	 
	/**
	 * Static, so every instance of this service schedules and cancels the same object; it is built
	 * once per process.
	 */
	public static PendingIntent alarmIntent;

	public Serv_Alarm() {
		super(Serv_Alarm.class.getName());
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		//ambil data start hour hari ini atau besok
		alarmOn = intent.getBooleanExtra("alarm", true);
		alarmTomorrow = intent.getBooleanExtra("alarmbesok", false);
		// When the start extras are missing, the start is the current hour, minute and second.
		startHour = intent.getIntExtra("mulaijam", 
				Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		startMinute = intent.getIntExtra("mulaimenit", 
				Integer.parseInt(new SimpleDateFormat("mm").format(
						Calendar.getInstance().getTime())));
		startSecond = intent.getIntExtra("mulaidetik", 
				Integer.parseInt(new SimpleDateFormat("ss").format(
						Calendar.getInstance().getTime())));
		// The default interval is the int "Setiap" preference widened to float; 10 minutes gives
		// 10*60*1000 = 600000 ms below.
		repeatMinutes = intent.getFloatExtra("repeat", 
				getSharedPreferences("GFKonfig_Konfirmasi", 
				Context.MODE_PRIVATE).getInt("Setiap", 10));
		
		//calendar obj untuk start hour
		Calendar startAlarm = Calendar.getInstance();
		startAlarm.set(Calendar.HOUR_OF_DAY, startHour);
		startAlarm.set(Calendar.MINUTE, startMinute);
		startAlarm.set(Calendar.SECOND, startSecond);
		// Only when alarmbesok is set is a start that has already passed moved to the next day.
		// Otherwise a past start goes to AlarmManager unchanged.
		if(alarmTomorrow)
			if(startAlarm.before(Calendar.getInstance()))
				startAlarm.add(Calendar.DATE, 1);
		
		//call the Alarm Manager and the Pending Intent
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		if(alarmIntent == null)
			alarmIntent = PendingIntent.getService(
					this, 0, new Intent(this, Serv_GetNotifKonfirmasi.class), 
					PendingIntent.FLAG_UPDATE_CURRENT);
		
		// An alarm extra of false cancels the pending alarm instead of scheduling it.
		if(alarmOn)
			alarmMgr.setInexactRepeating(AlarmManager.RTC, 
					startAlarm.getTimeInMillis(), 
					(long) (repeatMinutes*60.0F*(1000.0F)), 
					alarmIntent);
		else
			alarmMgr.cancel(alarmIntent);
	}
}
