/*
 * Stand-in for the handheld's touch-panel device library libctp_jni.so (not available here), as
 * com.brivavio.touch.TouchService loads it. A plain stand-in for the device: no touch controller is
 * driven; the glove mode, touch-enabled flag and virtual-key mask live in memory, so a get returns
 * what the last set stored, and the firmware version is a fixed string. Sets return 0 on success
 * and -1 for a value the device would refuse or a handle that is not open.
 */
#include <jni.h>

#define CTP_HANDLE 1
#define VKEY_ALL_MASK 7

static int opened;
static int glove_mode;          /* MODE_GLOVE_OFF */
static int touch_enabled = 1;   /* TOUCH_ENABLED_ON */
static int vkey_disabled_mask;  /* no virtual key disabled */

static int valid(jint handle)
{
    return opened && handle == CTP_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_brivavio_touch_TouchService_open(JNIEnv *env, jclass cls)
{
    opened = 1;
    return CTP_HANDLE;
}

JNIEXPORT void JNICALL Java_com_brivavio_touch_TouchService_close(JNIEnv *env, jclass cls, jint handle)
{
    if (valid(handle))
        opened = 0;
}

JNIEXPORT jstring JNICALL Java_com_brivavio_touch_TouchService_GetCtpVer(JNIEnv *env, jclass cls, jint handle)
{
    return (*env)->NewStringUTF(env, valid(handle) ? "CTP-STANDIN-1.0" : "");
}

JNIEXPORT jint JNICALL Java_com_brivavio_touch_TouchService_GetGloveMode(JNIEnv *env, jclass cls, jint handle)
{
    return valid(handle) ? glove_mode : -1;
}

JNIEXPORT jint JNICALL Java_com_brivavio_touch_TouchService_SetGloveMode(JNIEnv *env, jclass cls, jint handle, jint mode)
{
    if (!valid(handle) || (mode != 0 && mode != 1))
        return -1;
    glove_mode = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brivavio_touch_TouchService_GetTouchEnable(JNIEnv *env, jclass cls, jint handle)
{
    return valid(handle) ? touch_enabled : -1;
}

JNIEXPORT jint JNICALL Java_com_brivavio_touch_TouchService_SetTouchEnable(JNIEnv *env, jclass cls, jint handle, jint enable)
{
    if (!valid(handle))
        return -1;
    touch_enabled = (enable == 1);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brivavio_touch_TouchService_GetVirKeyDisabled(JNIEnv *env, jclass cls, jint handle)
{
    return valid(handle) ? vkey_disabled_mask : -1;
}

JNIEXPORT jint JNICALL Java_com_brivavio_touch_TouchService_SetVirKeyDisabled(JNIEnv *env, jclass cls, jint handle, jint key_mask)
{
    if (!valid(handle) || (key_mask & ~VKEY_ALL_MASK))
        return -1;
    vkey_disabled_mask = key_mask;
    return 0;
}
