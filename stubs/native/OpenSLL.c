/*
 * Stands in for the native library "OpenSLL" of com.belnotra.blurimage.nativeutils.EncryptUtil,
 * which can't be had here. getPostData returns an empty array: the encoding the real library
 * hides is not reproduced, and the stand-in server does not read the "data" field it fills.
 * The build compiles it with the machine's gcc into target/native/libOpenSLL.so.
 */
#include <jni.h>
#include <jvmti.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL
Java_com_belnotra_blurimage_nativeutils_EncryptUtil_getPostData(JNIEnv *env, jobject self, jobject context, jstring postString)
{
    return (*env)->NewByteArray(env, 0);
}

/*
 * Under Robolectric each sandbox loads the app in a class loader of its own, while a library binds
 * to one loader only: the EncryptUtil of every other loader gets getPostData through
 * RegisterNatives, now if it is loaded already, else when it is prepared.
 */
static JNINativeMethod method = {"getPostData", "(Landroid/content/Context;Ljava/lang/String;)[B",
                                 (void *) Java_com_belnotra_blurimage_nativeutils_EncryptUtil_getPostData};

static void bind(jvmtiEnv *jvmti, JNIEnv *env, jclass cls)
{
    char *sig;
    if ((*jvmti)->GetClassSignature(jvmti, cls, &sig, NULL) != JVMTI_ERROR_NONE) return;
    if (strcmp(sig, "Lcom/belnotra/blurimage/nativeutils/EncryptUtil;") == 0) (*env)->RegisterNatives(env, cls, &method, 1);
    (*jvmti)->Deallocate(jvmti, (unsigned char *) sig);
}

static void JNICALL onPrepare(jvmtiEnv *jvmti, JNIEnv *env, jthread thread, jclass cls)
{
    bind(jvmti, env, cls);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jvmtiEnv *jvmti;
    jvmtiEventCallbacks callbacks;
    jclass *classes;
    jint n, i;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK || (*vm)->GetEnv(vm, (void **) &jvmti, JVMTI_VERSION_1_2) != JNI_OK)
        return JNI_VERSION_1_8;
    memset(&callbacks, 0, sizeof callbacks);
    callbacks.ClassPrepare = onPrepare;
    (*jvmti)->SetEventCallbacks(jvmti, &callbacks, sizeof callbacks);
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_CLASS_PREPARE, NULL);
    if ((*jvmti)->GetLoadedClasses(jvmti, &n, &classes) == JVMTI_ERROR_NONE) {
        for (i = 0; i < n; i++) bind(jvmti, env, classes[i]);
        (*jvmti)->Deallocate(jvmti, (unsigned char *) classes);
    }
    return JNI_VERSION_1_8;
}
