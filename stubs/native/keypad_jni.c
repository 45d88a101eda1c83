/*
 * Stand-in for the handheld's keypad device library libkeypad_jni.so (not available here), as
 * com.brivavio.keypad.KeypadService loads it. A plain stand-in for the device: no keypad is
 * driven; the keypad mode (MODE_NORMAL 0, MODE_STICK_ONCE 1) lives in memory, so get_mode returns
 * what the last set_mode stored. set_mode returns 0 on success and -1 for an unknown mode or a
 * handle that is not open.
 */
#include <jni.h>

#define KEYPAD_HANDLE 1
#define MODE_COUNT 2

static int opened;
static int mode;    /* MODE_NORMAL */

static int valid(jint handle)
{
    return opened && handle == KEYPAD_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_brivavio_keypad_KeypadService_open(JNIEnv *env, jclass cls)
{
    opened = 1;
    return KEYPAD_HANDLE;
}

JNIEXPORT void JNICALL Java_com_brivavio_keypad_KeypadService_close(JNIEnv *env, jclass cls, jint handle)
{
    if (valid(handle))
        opened = 0;
}

JNIEXPORT jint JNICALL Java_com_brivavio_keypad_KeypadService_get_1mode(JNIEnv *env, jclass cls, jint handle)
{
    return valid(handle) ? mode : -1;
}

JNIEXPORT jint JNICALL Java_com_brivavio_keypad_KeypadService_set_1mode(JNIEnv *env, jclass cls, jint handle, jint new_mode)
{
    if (!valid(handle) || new_mode < 0 || new_mode >= MODE_COUNT)
        return -1;
    mode = new_mode;
    return 0;
}
