/*
 * Stand-in for libnative-lib.so, the native half of com.obtetix.lib.memory.AllocateMem
 * (System.loadLibrary("native-lib")). The original can't be had; this one does what the Java
 * side expects of it: hand out chunks of memory that are really touched (filled), so they count
 * against free memory, and free them again.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK_BYTES 10000000L

/* A filled chunk of CHUNK_BYTES as a pointer value, or 0 when it can't be had. */
JNIEXPORT jlong JNICALL Java_com_obtetix_lib_memory_AllocateMem_allocateAndFillChunk(JNIEnv *env, jobject self)
{
	void *p;
	(void) env; (void) self;
	p = malloc((size_t) CHUNK_BYTES);
	if (p == NULL)
		return 0;
	memset(p, 0x5A, (size_t) CHUNK_BYTES);
	return (jlong) (intptr_t) p;
}

JNIEXPORT jlong JNICALL Java_com_obtetix_lib_memory_AllocateMem_getChunkByteSize(JNIEnv *env, jobject self)
{
	(void) env; (void) self;
	return CHUNK_BYTES;
}

JNIEXPORT void JNICALL Java_com_obtetix_lib_memory_AllocateMem_freeChunk(JNIEnv *env, jobject self, jlong ptr)
{
	(void) env; (void) self;
	free((void *) (intptr_t) ptr);
}
