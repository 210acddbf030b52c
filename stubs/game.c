/* Stand-in for the native game library "game" (not served here): the native methods AnySketch
   calls. The real game filters the picture into a line drawing, then calls afterLoad(); this one
   only calls afterLoad(). It must not print: the test runner reads the process's output. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_evnovo_oilpaper_free_AnySketch_onUserImageSelected(JNIEnv *env, jobject self)
{
	jclass anySketch = (*env)->GetObjectClass(env, self);
	jmethodID afterLoad = (*env)->GetStaticMethodID(env, anySketch, "afterLoad", "()V");
	(*env)->CallStaticVoidMethod(env, anySketch, afterLoad);
}

JNIEXPORT void JNICALL Java_com_evnovo_oilpaper_free_AnySketch_onBannerLoaded(JNIEnv *env, jobject self, jboolean result)
{
}
