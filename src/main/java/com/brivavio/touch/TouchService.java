package com.brivavio.touch;

import android.content.Context;
import android.content.Intent;

public class TouchService {
	private static final String TAG = TouchService.class.getSimpleName();
	private static final boolean DEBUG = false;
	private static final String TOUCH_LOCK_EVENT = "com.android.touch.lock";
	static {
		// The native library must be loaded before any native method runs, so it is loaded when
		// the class initializes.
		System.loadLibrary("ctp_jni");
	}
	
	public final static int MODE_GLOVE_OFF = 0;
	public final static int MODE_GLOVE_ON = 1;
	public final static int TOUCH_ENABLED_OFF = 0;
	public final static int TOUCH_ENABLED_ON = 1;
	
	/**
	 * These are single bits and can be ORed together. VKEY_ALL_DISABLE_MASK is 1|2|4 = 7.
	 */
	public final static int VKEY1_DISABLE_MASK =  1;
	public final static int VKEY2_DISABLE_MASK =  (1<<1);
	public final static int VKEY3_DISABLE_MASK =  (1<<2);
	public final static int VKEY_ALL_DISABLE_MASK = (VKEY1_DISABLE_MASK | VKEY2_DISABLE_MASK | VKEY3_DISABLE_MASK);

	private static TouchService touchService = null;
	private int mNativeDevPtr;

	private TouchService() {
		mNativeDevPtr = open();
	}

	/**
	 * Returns one shared instance; the native device handle is opened only when the first instance
	 * is created.
	 */
	public static TouchService getInstance() {
		if (touchService == null)
			touchService = new TouchService();
		return touchService;
	}

	@Override
	protected void finalize() throws Throwable {
		close(mNativeDevPtr);
		super.finalize();
	}

	/*
	 * Get version of touch screen, returns the version string.
	 */
	public String getTouchVersion() {
		return GetCtpVer(mNativeDevPtr);
	}

	/*
	 * Get glove mode.
	 */
	public int getGloveMode() {
		return GetGloveMode(mNativeDevPtr);
	}

	/*
	 * Set touch glove mode. mode=1 touch screen can response glove's touch. =0
	 * normal mode
	 */
	public boolean setGloveMode(int mode) {
		// The native call returns 0 on success; any other value becomes false.
		return (SetGloveMode(mNativeDevPtr, mode) == 0);
	}

	/*
	 * Get the touch is enabled or not.
	 */
	public int getTouchEnabled() {
		return GetTouchEnable(mNativeDevPtr);
	}

	/*
	 * Enable or disable touch. enable=1 enable touch otherwise disable touch.
	 */

	public boolean setTouchEnabled(int enable, Context cont) {
		// "unlock" is true exactly when enable is 0. The broadcast goes out before the native
		// call, so receivers get it even if that call fails, and only when cont is non-null.
		boolean unlock = (enable == 0 );
		
		if( cont != null ){
			Intent intent = new Intent(TOUCH_LOCK_EVENT);
			intent.putExtra("unlock", unlock);
			cont.sendBroadcast(intent);
		}
		return (SetTouchEnable(mNativeDevPtr, enable) == 0);
	}

	/*
	 * Get virtual key is disabled or not.
	 */
	public int getVirKeyDisabled() {
		return GetVirKeyDisabled(mNativeDevPtr);
	}

	/*
	 * Disable virtual keys by mask (VKEY1_DISABLE_MASK, VKEY2_DISABLE_MASK,
	 * VKEY3_DISABLE_MASK).
	 */
	public boolean setVirKeyDisabled(int key_mask) {
		// key_mask replaces the whole disabled set in one call; pass the OR of every key that
		// should stay disabled.
		return (SetVirKeyDisabled(mNativeDevPtr, key_mask) == 0);
	}

	/* Native method definitions. */
	private native static int open();
	private native static void close(int nativePointer);
	private native static String GetCtpVer(int nativePointer);

	private native static int GetGloveMode(int nativePointer);
	private native static int SetGloveMode(int nativePointer, int mode);
	private native static int GetTouchEnable(int nativePointer);
	private native static int SetTouchEnable(int nativePointer, int enable);
	private native static int GetVirKeyDisabled(int nativePointer);
	private native static int SetVirKeyDisabled(int nativePointer, int key_mask);
}
