/*
 * Builds one shared DeviceInfo that holds up to two device identifiers and the SIM-ready state of
 * each slot, all read from the TelephonyManager. getInstance fills it once. It starts from the
 * single-SIM values, then calls slot-indexed methods by reflection: the "Gemini" names first, then
 * the plain names that take an int. Each assignment that succeeds is kept even if a later call in
 * the same pair fails. Later calls return the cached object, and the Context they pass is not
 * used.
 */
package com.tordatra.common.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class DeviceInfo {
	
	/**
	 * Checked exception carrying the reflected method name. Callers catch it only to move on to
	 * the next set of method names.
	 */
	private static class TelephonyException extends Exception {
	
		private static final long serialVersionUID = -996812356902545308L;
	
		public TelephonyException(String methodName) {
			super(methodName);
		}
	}
	
	private static DeviceInfo instance;
	
	private String deviceId;
	private String secondDeviceId;
	private boolean sim1Ready;
	private boolean sim2Ready;

	private DeviceInfo() {
		
	}
	
	/**
	 * Finds a public method with one int parameter on the runtime TelephonyManager class and calls
	 * it with slot. A null result gives null, otherwise its string form. Any lookup, access or
	 * invocation error becomes TelephonyException, so a missing method is treated as a cue to try
	 * another name.
	 */
	private static String invokeDeviceIdMethod(Context context, String methodName, int slot) throws TelephonyException {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> telephonyClass;
		
		try {
			telephonyClass = Class.forName(tm.getClass().getName());
			
			Method m = telephonyClass.getMethod(methodName, Integer.TYPE);
			Object result = m.invoke(tm, slot);
			return (result != null) ? result.toString() : null;
		}
		catch (Exception ex) {
			throw new TelephonyException(methodName);
		}
	}
	
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			boolean success;
			
			// Baseline from the standard single-SIM call, kept if neither reflected method family
			// works.
			instance.deviceId = tm.getDeviceId();
			instance.secondDeviceId = null;
			success = true;
			try {
				// Example: if getDeviceIdGemini(0) succeeds but slot 1 throws, deviceId keeps the
				// Gemini value and the plain getDeviceId(int) pair is tried next.
				instance.deviceId = invokeDeviceIdMethod(context, "getDeviceIdGemini", 0);
				instance.secondDeviceId = invokeDeviceIdMethod(context, "getDeviceIdGemini", 1);
			}
			catch (TelephonyException ex) {
				success = false;
			}
			if (!success) {
				try {
					instance.deviceId = invokeDeviceIdMethod(context, "getDeviceId", 0);
					instance.secondDeviceId = invokeDeviceIdMethod(context, "getDeviceId", 1);
				}
				catch (TelephonyException ex) {}
			}
			
			// Same fallback order for SIM state. sim2Ready stays false unless a slot-indexed
			// method answers for slot 1.
			instance.sim1Ready = (tm.getSimState() == TelephonyManager.SIM_STATE_READY);
			instance.sim2Ready = false;
			success = true;
			try {
				instance.sim1Ready = isSimReadyByMethod(context, "getSimStateGemini", 0);
				instance.sim2Ready = isSimReadyByMethod(context, "getSimStateGemini", 1);
			}
			catch (TelephonyException ex) {
				success = false;
			}
			if (!success) {
				try {
					instance.sim1Ready = isSimReadyByMethod(context, "getSimState", 0);
					instance.sim2Ready = isSimReadyByMethod(context, "getSimState", 1);
				}
				catch (TelephonyException ex) {}
			}
		}
		
		return instance;
	}
	
	/**
	 * Parses the result's string form as an int and compares it with SIM_STATE_READY. A null
	 * result gives false, and a non-numeric result throws during parsing, which surfaces as
	 * TelephonyException.
	 */
	private static boolean isSimReadyByMethod(Context context, String methodName, int slot) throws TelephonyException {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> telephonyClass;
		
		try {
			telephonyClass = Class.forName(tm.getClass().getName());
			
			Method m = telephonyClass.getMethod(methodName, Integer.TYPE);
			Object result = m.invoke(tm, slot);
			return (result != null && Integer.parseInt(result.toString()) == TelephonyManager.SIM_STATE_READY);
		}
		catch (Exception ex) {
			throw new TelephonyException(methodName);
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSecondDeviceId() {
		return secondDeviceId;
	}

	/**
	 * True only when a slot-1 identifier call returned a non-null value.
	 */
	public boolean hasSecondDeviceId() {
		return secondDeviceId != null;
	}
	
	public boolean isSim1Ready() {
		return sim1Ready;
	}
	
	public boolean isSim2Ready() {
		return sim2Ready;
	}

}
