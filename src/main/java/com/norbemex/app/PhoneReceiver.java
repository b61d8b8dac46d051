/*
 * Watches call broadcasts so the app's own task can be brought back to the front when a call it
 * placed ends. registerBroadcast attaches a new receiver to an activity, and onReceive stores the
 * context; on an outgoing-call broadcast it starts call-state listening. When the state goes from
 * off-hook to idle, the listener moves the stored task id forward and resets it. The static
 * currentTaskId must be set to a positive value before the call ends, or nothing moves.
 */
package com.norbemex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norbemex.library.utils.logger.Logger;

public class PhoneReceiver extends BroadcastReceiver {
	private static final String TAG = PhoneReceiver.class.getSimpleName();
	private int lastState = -1;
	/**
	 * Stays null until the first broadcast reaches onReceive; the listener skips the task move
	 * while it is null.
	 */
	private Context context;
	public static final synchronized void setCurrentTaskId(int taskId){
		currentTaskId = taskId;
	}
	public static final synchronized int getCurrentTaskId(){
		return currentTaskId;
	}
	/**
	 * Shared across every receiver instance and read and written only through the synchronized
	 * accessors; 0 means no task is waiting to return.
	 */
	private static int currentTaskId  = 0;
	private PhoneStateListener phoneStateListener = new PhoneStateListener(){
        @SuppressLint("NewApi")
		@Override  
        public void onCallStateChanged(int state, String incomingNumber) {  
			super.onCallStateChanged(state, incomingNumber);
            Logger.d(TAG, "onCallStateChanged"+state+incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                	Logger.d(TAG, "接听");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                	Logger.d(TAG, "挂断");
                	if(context!=null){
                		ActivityManager am=(ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE);
                		Logger.d(TAG, "currentTaskId"+getCurrentTaskId());
                		// After an outgoing call ends, bring the app's task back to the front
                		if(lastState>0){
                			// Example: OFFHOOK (2) followed by IDLE with a stored task id of 5 on
                			// an API level above HONEYCOMB moves task 5 to the front.
                			if( lastState == TelephonyManager.CALL_STATE_OFFHOOK &&getCurrentTaskId()>0    
                	                && Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB){
                				Logger.d(TAG, "getCurrentTaskId() > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB");
                				am.moveTaskToFront(getCurrentTaskId(), 0);
                				// Clearing the id keeps a later hang-up from pulling the task
                				// forward again.
                				setCurrentTaskId(0);
                			}
                		}
                	}
                	
                    break;
                default:
                    break;
            }
            // Recorded after the switch so the IDLE case compares against the state that came
            // before it.
            lastState = state ;
        }  
		
	};
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Logger.d(TAG, "action"+intent.getAction());
		// Only the outgoing-call action starts listening; PHONE_STATE broadcasts fall to the else
		// branch and are just logged.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {   
			Logger.d(TAG, "拨出");
			
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
            // The same listener object is passed again on every outgoing call.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);    
            
		}else{
			Logger.d(TAG, "来电");
		}
	}
	/**
	 * Each call registers a separate receiver with its own lastState; a null activity registers
	 * nothing.
	 */
	public static final void registerBroadcast(Activity activity){
		if(null != activity){
			PhoneReceiver phoneReceiver = new PhoneReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.PHONE_STATE");
			intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
			activity.registerReceiver(phoneReceiver, intentFilter);
		}
	}
	
}
