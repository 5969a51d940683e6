/*
 * Stand-in for the native game engine libnativemodule, which can't be had here. It plays no game:
 * each JNI entry point of com.solbelia.jnicall writes its call and arguments to stderr (and appends
 * them to the file named by NATIVEMODULE_LOG, when set) and returns a neutral value.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define ENTRY(type, name) JNIEXPORT type JNICALL Java_com_solbelia_jnicall_##name

static void say(const char *format, ...)
{
	va_list args;
	const char *path = getenv("NATIVEMODULE_LOG");
	FILE *log = path ? fopen(path, "a") : NULL;
	va_start(args, format);
	vfprintf(stderr, format, args);
	va_end(args);
	if (log) {
		va_start(args, format);
		vfprintf(log, format, args);
		va_end(args);
		fclose(log);
	}
}

ENTRY(jint, nativeRender)(JNIEnv *env, jobject self, jint no_draw, jint fx, jint fy, jint lx, jint ly, jboolean touch)
{
	say("nativeRender(%d, %d, %d, %d, %d, %d)\n", no_draw, fx, fy, lx, ly, touch);
	return 0;
}

ENTRY(void, nativeInit)(JNIEnv *env, jobject self, jboolean screen_3d)
{
	say("nativeInit(%d)\n", screen_3d);
}

ENTRY(void, nativeResize)(JNIEnv *env, jobject self, jint width, jint height)
{
	say("nativeResize(%d, %d)\n", width, height);
}

ENTRY(void, nativePause)(JNIEnv *env, jobject self)
{
	say("nativePause()\n");
}

ENTRY(void, nativeResume)(JNIEnv *env, jobject self)
{
	say("nativeResume()\n");
}

ENTRY(void, nativeSuspend)(JNIEnv *env, jobject self)
{
	say("nativeSuspend()\n");
}

ENTRY(void, nativeUpdateGsensor)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{
	say("nativeUpdateGsensor(%g, %g, %g)\n", x, y, z);
}

ENTRY(void, nativePressBack)(JNIEnv *env, jobject self, jint mode)
{
	say("nativePressBack(%d)\n", mode);
}

ENTRY(void, nativePressMenu)(JNIEnv *env, jobject self, jint mode)
{
	say("nativePressMenu(%d)\n", mode);
}

ENTRY(void, nativeSetAppPath)(JNIEnv *env, jclass type, jstring path, jint sdk_ver)
{
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	say("nativeSetAppPath(%s, %d)\n", chars, sdk_ver);
	(*env)->ReleaseStringUTFChars(env, path, chars);
}
