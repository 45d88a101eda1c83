/*
 * Wraps a native keypad device handle from the keypad_jni library in one lazily created shared
 * instance. The constructor opens the handle, getMode and setMode pass it to native calls, and
 * finalize closes it.
 */
package com.brivavio.keypad;

public class KeypadService {
	private static final String TAG = KeypadService.class.getSimpleName();
	private static final boolean DEBUG = false;
	static {
		System.loadLibrary("keypad_jni");
	}
	public final static int MODE_NORMAL  = 0;
	public final static int MODE_STICK_ONCE  = 1;
	/**
	 * One past the highest mode constant, so it equals the number of modes: 1 + 1 = 2.
	 */
	public final static int MODE_COUNT   = (MODE_STICK_ONCE+1);

	private static KeypadService keypadService = null;
	/**
	 * Handle returned by open(); every native call receives it.
	 */
	private int mNativePointer;
	
	private KeypadService() {
		mNativePointer = open();
	}
	
	public static KeypadService getInstance() {
		if( keypadService == null )
			keypadService = new KeypadService();
		return keypadService;
	}
	
	@Override
	protected void finalize() throws Throwable {
		close(mNativePointer);
		super.finalize();
	}
	
	public int getMode(){
		return get_mode(mNativePointer);
	}
	
	public boolean setMode(int mode){
		// A native result of 0 means success; any other value becomes false.
		return ( 0 == set_mode(mNativePointer, mode) );
	}	

	private native static int open();
	private native static void close(int nativePointer);
	private native static int get_mode(int nativePointer);
	private native static int set_mode(int nativePointer, int mode);
}
