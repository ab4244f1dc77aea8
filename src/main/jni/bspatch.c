/*
 * libApkPatchLibrary: PatchUtils.patch(old, new, patch) builds the new file from the old file and a
 * bsdiff 4 patch ("BSDIFF40" header, then bzip2-compressed control, diff and extra blocks).
 * Returns 0 on success, a negative number on failure.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long offtin(const unsigned char *buf)
{
	long y = buf[7] & 0x7F;
	for (int i = 6; i >= 0; i--)
		y = y * 256 + buf[i];
	return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *read_all(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	if (f == NULL)
		return NULL;
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	unsigned char *buf = malloc(*size + 1);
	if (buf != NULL && fread(buf, 1, *size, f) != (size_t) *size) {
		free(buf);
		buf = NULL;
	}
	fclose(f);
	return buf;
}

/* Opens a bzip2 stream over the patch file at the given offset. */
static BZFILE *open_block(const char *path, long offset, FILE **f)
{
	int err;
	*f = fopen(path, "rb");
	if (*f == NULL || fseek(*f, offset, SEEK_SET) != 0)
		return NULL;
	return BZ2_bzReadOpen(&err, *f, 0, 0, NULL, 0);
}

static int read_block(BZFILE *bz, unsigned char *buf, long len)
{
	int err;
	if (len == 0)
		return 0;
	int n = BZ2_bzRead(&err, bz, buf, len);
	return (n == len && (err == BZ_OK || err == BZ_STREAM_END)) ? 0 : -1;
}

static int apply(const char *oldPath, const char *newPath, const char *patchPath)
{
	unsigned char header[32], buf[8];
	long oldSize, patchSize;
	FILE *pf = fopen(patchPath, "rb");
	if (pf == NULL)
		return -1;
	size_t got = fread(header, 1, 32, pf);
	fseek(pf, 0, SEEK_END);
	patchSize = ftell(pf);
	fclose(pf);
	if (got != 32 || memcmp(header, "BSDIFF40", 8) != 0)
		return -2;
	long ctrlLen = offtin(header + 8), diffLen = offtin(header + 16), newSize = offtin(header + 24);
	if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patchSize)
		return -2;

	unsigned char *old = read_all(oldPath, &oldSize);
	if (old == NULL)
		return -3;
	unsigned char *out = malloc(newSize + 1);
	FILE *cf, *df, *ef;
	BZFILE *ctrl = open_block(patchPath, 32, &cf);
	BZFILE *diff = open_block(patchPath, 32 + ctrlLen, &df);
	BZFILE *extra = open_block(patchPath, 32 + ctrlLen + diffLen, &ef);
	int rc = (out == NULL || ctrl == NULL || diff == NULL || extra == NULL) ? -4 : 0;

	long oldPos = 0, newPos = 0;
	while (rc == 0 && newPos < newSize) {
		long ctl[3];
		for (int i = 0; i < 3 && rc == 0; i++) {
			rc = read_block(ctrl, buf, 8);
			ctl[i] = offtin(buf);
		}
		if (rc != 0 || ctl[0] < 0 || ctl[1] < 0 || newPos + ctl[0] + ctl[1] > newSize) {
			rc = -5;
			break;
		}
		if (read_block(diff, out + newPos, ctl[0]) != 0) {
			rc = -5;
			break;
		}
		for (long i = 0; i < ctl[0]; i++)
			if (oldPos + i >= 0 && oldPos + i < oldSize)
				out[newPos + i] += old[oldPos + i];
		newPos += ctl[0];
		oldPos += ctl[0];
		if (read_block(extra, out + newPos, ctl[1]) != 0) {
			rc = -5;
			break;
		}
		newPos += ctl[1];
		oldPos += ctl[2];
	}

	int err;
	if (ctrl) BZ2_bzReadClose(&err, ctrl);
	if (diff) BZ2_bzReadClose(&err, diff);
	if (extra) BZ2_bzReadClose(&err, extra);
	if (cf) fclose(cf);
	if (df) fclose(df);
	if (ef) fclose(ef);
	if (rc == 0) {
		FILE *nf = fopen(newPath, "wb");
		if (nf == NULL || fwrite(out, 1, newSize, nf) != (size_t) newSize)
			rc = -6;
		if (nf) fclose(nf);
	}
	free(out);
	free(old);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_fennelin_androidhelper_infrastructure_net_download_util_PatchUtils_patch(
		JNIEnv *env, jclass cls, jstring oldPath, jstring newPath, jstring patchPath)
{
	const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
	const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
	const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
	int rc = apply(o, n, p);
	(*env)->ReleaseStringUTFChars(env, oldPath, o);
	(*env)->ReleaseStringUTFChars(env, newPath, n);
	(*env)->ReleaseStringUTFChars(env, patchPath, p);
	return rc;
}
