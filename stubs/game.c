/*
 * Stand-in for the game's native library (libgame.so), the C++ game that is not rebuilt here.
 * It plays the game's receiving side of DDD.nativeSendMessage: each message is written to the
 * Android log under the tag "game" as "<mark> <msg>".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_dalsalio_ddd_DDD_nativeSendMessage(JNIEnv *env, jclass clazz, jint mark, jstring msg)
{
	char head[16];
	snprintf(head, sizeof(head), "%d ", (int) mark);
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jstring line = (*env)->NewStringUTF(env, head);
	jmethodID concat = (*env)->GetMethodID(env, stringClass, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	if (msg) {
		line = (*env)->CallObjectMethod(env, line, concat, msg);
	}
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), line);
}
