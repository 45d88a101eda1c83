/*
 * Device utility calls. The getters read a serial number from a file, read the external SD card
 * state through a StorageManager method looked up by reflection, and read the status-bar state
 * from a system setting. Each getter returns -1 when the state is unknown or the read fails. The
 * setters change nothing themselves: they only broadcast an intent whose "operate" extra names the
 * requested change, and they report no result.
 */
package com.brivavio.misc;

import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class Misc {
	private static final String TAG = Misc.class.getSimpleName();
	private static final boolean DEBUG = false;

	private static final String BRIVAVIO_GENERAL_BROADCAST = "com.android.settings.deviceinfo.Brivavio_General_Intent";
	private static final String EXT_SDCARD_PATH = "/storage/sdcard1";
	private static final String EXT_SDCARD_MOUNT_OPT 	  = "mount_extSD";
	private static final String EXT_SDCARD_UNMOUNT_OPT    = "unMount_extSD";
	private static final String STATUS_BAR_VALID_OPT		= "status_bar_valid";
	private static final String STATUS_BAR_INVALID_OPT	= "status_bar_invalid";

	public  static final int STATUSBAR_ENABLED = 1;
	public  static final int STATUSBAR_DISABLED = 0;
	public  static final int EXT_SDCARD_UNMOUNTED = 0;
	public  static final int EXT_SDCARD_MOUNTED = 1;

	private static String mSerialNumber;

	public Misc() {

	}

	public String getSN() {
		String sn = null;
		InputStreamReader fr = null;
		BufferedReader br = null;
		try {
			char[] dat=new char[64];
			// A relative path, so it resolves against the process's working directory.
			File sn_file = new File("data/data/sn");
			fr = new InputStreamReader(new FileInputStream(sn_file));
			br = new BufferedReader(fr);
			br.read(dat, 0, dat.length);
			sn = new String(dat).trim();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(br != null)
					br.close();
				if(fr != null)
					fr.close();
			} catch (IOException e) {
			}			
		}
		// Stays null when the file cannot be opened or read.
		return sn;
	}

	/**
	 * Accepts only the four known operation names. Null is ignored, and any other name is logged
	 * and dropped without broadcasting.
	 */
	private void send(Context context, String arg) {
		if (arg == null)
			return;

		Intent intent = new Intent(BRIVAVIO_GENERAL_BROADCAST);

		if (arg.equals(EXT_SDCARD_MOUNT_OPT)) {
			intent.putExtra("operate", EXT_SDCARD_MOUNT_OPT);
		} else if (arg.equals(EXT_SDCARD_UNMOUNT_OPT)) {
			intent.putExtra("operate", EXT_SDCARD_UNMOUNT_OPT);
		} else if (arg.equals(STATUS_BAR_VALID_OPT)) {
			intent.putExtra("operate", STATUS_BAR_VALID_OPT);
		} else if (arg.equals(STATUS_BAR_INVALID_OPT)) {
			intent.putExtra("operate", STATUS_BAR_INVALID_OPT);
		} else {
			Log.e(TAG, "unsupported operate mount args");
			return;
		}

		context.sendBroadcast(intent);
	}

	public int getExtSDCardMounted(Context context) {
		int ret = -1;
		try {
			StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			// Looked up by reflection. A missing method, a failed invoke or a null state
			// (str.equals throws) all end in the catch and leave -1.
			Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
			String str = (String) getVolumeState.invoke(sm, EXT_SDCARD_PATH);
			Log.v(TAG, "getExtSDCardMounted: " + str);
			if(str.equals("mounted")) {
				ret = EXT_SDCARD_MOUNTED;
			} else if(str.equals("unmounted")) {
				ret = EXT_SDCARD_UNMOUNTED;
			}
		} catch (Exception e) {
			Log.e(TAG, "getStorageState() failed", e);
		}

		return ret;
	}

	public int getStatusBarEnabled(Context context) {
		int ret = -1;

		try {
			// getInt throws when the setting is absent; the catch then keeps -1. The mapping is
			// inverted: a setting of 0 yields STATUSBAR_ENABLED (1), and 1 yields
			// STATUSBAR_DISABLED (0).
			ret = Settings.System.getInt(context.getContentResolver(), "prohibit_status_bar");

			Log.v(TAG, "get_status_bar: ret=" + ret);
			if(ret == 0) {
				ret = STATUSBAR_ENABLED;
			} else if(ret == 1) {
				ret = STATUSBAR_DISABLED;
			} else {
				ret = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public void setExtSDCardMounted(Context context, int para) {
		// Any value other than EXT_SDCARD_UNMOUNTED, including -1, requests a mount.
		if (para == EXT_SDCARD_UNMOUNTED) {
			send(context, EXT_SDCARD_UNMOUNT_OPT);
		} else {
			send(context, EXT_SDCARD_MOUNT_OPT);
		}
	}

	public void setStatusBarEnabled(Context context, int para) {
		// Any value other than STATUSBAR_DISABLED requests the status bar be enabled.
		if (para == STATUSBAR_DISABLED) {
			send(context, STATUS_BAR_INVALID_OPT);
		} else {
			send(context, STATUS_BAR_VALID_OPT);
		}
	}
}
