/* Stand-in for the speech SDK's liboggopusenc (natives of com.evrovan.speech.oggopus.OggOpusEncoder):
 * 16-bit little-endian PCM is cut into frames and encoded by Debian's libopus, and the packets
 * are put in Ogg pages by libogg (OpusHead and OpusTags first). Each write hands back the pages
 * that are complete; drain encodes the rest, padded with silence, and flushes the last page. */
#include <jni.h>
#include <ogg/ogg.h>
#include <opus/opus.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    OpusEncoder *enc;
    ogg_stream_state os;
    int rate, channels, frame;  /* frame: samples per channel */
    short *pcm; int npcm;       /* samples (all channels) waiting for a whole frame */
    ogg_int64_t granule, packetno;
    int headers;
    unsigned char *out; long nout;
} Enc;

static void put(Enc *e, ogg_page *pg) {
    e->out = realloc(e->out, e->nout + pg->header_len + pg->body_len);
    memcpy(e->out + e->nout, pg->header, pg->header_len);
    memcpy(e->out + e->nout + pg->header_len, pg->body, pg->body_len);
    e->nout += pg->header_len + pg->body_len;
}

static void packet(Enc *e, unsigned char *data, long len, int eos, int flush) {
    ogg_packet op = {data, len, e->packetno == 0, eos, e->packetno < 2 ? 0 : e->granule, e->packetno};
    ogg_page pg;
    e->packetno++;
    ogg_stream_packetin(&e->os, &op);
    while (flush ? ogg_stream_flush(&e->os, &pg) : ogg_stream_pageout(&e->os, &pg)) put(e, &pg);
}

static void headers(Enc *e) {
    unsigned char head[19] = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd', 1, (unsigned char) e->channels};
    opus_int32 lookahead = 0;
    opus_encoder_ctl(e->enc, OPUS_GET_LOOKAHEAD(&lookahead));
    int skip = lookahead * 48000 / e->rate;
    head[10] = skip & 0xff; head[11] = skip >> 8;
    for (int i = 0; i < 4; i++) head[12 + i] = (e->rate >> (8 * i)) & 0xff;
    packet(e, head, sizeof head, 0, 1);
    const char *vendor = opus_get_version_string();
    long vl = strlen(vendor);
    unsigned char *tags = calloc(1, 16 + vl + 4);
    memcpy(tags, "OpusTags", 8);
    for (int i = 0; i < 4; i++) tags[8 + i] = (vl >> (8 * i)) & 0xff;
    memcpy(tags + 12, vendor, vl);
    packet(e, tags, 16 + vl, 0, 1);
    free(tags);
    e->headers = 1;
}

static void encode(Enc *e, const short *pcm, int real, int eos) {
    unsigned char buf[4000];
    int n = opus_encode(e->enc, pcm, e->frame, buf, sizeof buf);
    e->granule += (ogg_int64_t) real * 48000 / e->rate;
    if (n > 0) packet(e, buf, n, eos, eos);
}

static jbyteArray take(JNIEnv *env, Enc *e) {
    jbyteArray a = NULL;
    if (e->nout > 0) {
        a = (*env)->NewByteArray(env, e->nout);
        (*env)->SetByteArrayRegion(env, a, 0, e->nout, (jbyte *) e->out);
    }
    e->nout = 0;
    return a;
}

static jbyteArray enc_write(JNIEnv *env, Enc *e, const short *s, int n) {
    if (!e->headers) headers(e);
    int step = e->frame * e->channels;
    e->pcm = realloc(e->pcm, sizeof(short) * (e->npcm + n + step));
    memcpy(e->pcm + e->npcm, s, sizeof(short) * n);
    e->npcm += n;
    int used = 0;
    for (; e->npcm - used >= step; used += step) encode(e, e->pcm + used, e->frame, 0);
    memmove(e->pcm, e->pcm + used, sizeof(short) * (e->npcm - used));
    e->npcm -= used;
    return take(env, e);
}

#define FN(name) Java_com_evrovan_speech_oggopus_OggOpusEncoder_##name
#define ENC ((Enc *) (intptr_t) ptr)

JNIEXPORT jstring JNICALL FN(nativeGetVersion)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, opus_get_version_string());
}

JNIEXPORT jlong JNICALL FN(nativeCreate)(JNIEnv *env, jclass c, jint rate, jint channels) {
    int err;
    OpusEncoder *enc = opus_encoder_create(rate, channels, OPUS_APPLICATION_VOIP, &err);
    if (err != OPUS_OK) return 0;
    Enc *e = calloc(1, sizeof(Enc));
    e->enc = enc; e->rate = rate; e->channels = channels; e->frame = rate / 50;
    ogg_stream_init(&e->os, rand());
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL FN(nativeDestroy)(JNIEnv *env, jclass c, jlong ptr) {
    opus_encoder_destroy(ENC->enc);
    ogg_stream_clear(&ENC->os);
    free(ENC->pcm); free(ENC->out); free(ENC);
}

JNIEXPORT jint JNICALL FN(nativeSetVbr)(JNIEnv *env, jclass c, jlong ptr, jboolean vbr) {
    return opus_encoder_ctl(ENC->enc, OPUS_SET_VBR(vbr ? 1 : 0));
}

JNIEXPORT jint JNICALL FN(nativeSetBitrate)(JNIEnv *env, jclass c, jlong ptr, jint kbps) {
    return opus_encoder_ctl(ENC->enc, OPUS_SET_BITRATE(kbps * 1000));
}

JNIEXPORT jint JNICALL FN(nativeSetComplexity)(JNIEnv *env, jclass c, jlong ptr, jint complexity) {
    return opus_encoder_ctl(ENC->enc, OPUS_SET_COMPLEXITY(complexity));
}

/* idx as in FrameSizeConstants: 1 = 2.5 ms, 2 = 5, 3 = 10, 4 = 20, 5 = 40, 6 = 60 ... 9 = 120 ms */
JNIEXPORT jint JNICALL FN(nativeFrameSize)(JNIEnv *env, jclass c, jlong ptr, jint idx) {
    static const int tenths[] = {0, 25, 50, 100, 200, 400, 600, 800, 1000, 1200};
    if (idx < 1 || idx > 9) return OPUS_BAD_ARG;
    ENC->frame = ENC->rate * tenths[idx] / 10000;
    return 0;
}

JNIEXPORT void JNICALL FN(nativeSetMaxOggDelay)(JNIEnv *env, jclass c, jlong ptr, jint ms) {
}

JNIEXPORT jbyteArray JNICALL FN(nativeWrite__J_3B)(JNIEnv *env, jclass c, jlong ptr, jbyteArray data) {
    int n = (*env)->GetArrayLength(env, data) / 2;
    unsigned char *b = malloc(n * 2 + 1);
    short *s = malloc(sizeof(short) * (n + 1));
    (*env)->GetByteArrayRegion(env, data, 0, n * 2, (jbyte *) b);
    for (int i = 0; i < n; i++) s[i] = (short) (b[2 * i] | b[2 * i + 1] << 8);
    jbyteArray r = enc_write(env, ENC, s, n);
    free(b); free(s);
    return r;
}

JNIEXPORT jbyteArray JNICALL FN(nativeWrite__J_3S)(JNIEnv *env, jclass c, jlong ptr, jshortArray data) {
    int n = (*env)->GetArrayLength(env, data);
    short *s = malloc(sizeof(short) * (n + 1));
    (*env)->GetShortArrayRegion(env, data, 0, n, s);
    jbyteArray r = enc_write(env, ENC, s, n);
    free(s);
    return r;
}

JNIEXPORT jbyteArray JNICALL FN(nativeDrain)(JNIEnv *env, jclass c, jlong ptr) {
    Enc *e = ENC;
    int step = e->frame * e->channels;
    short *last = calloc(step, sizeof(short));
    memcpy(last, e->pcm, sizeof(short) * e->npcm);
    encode(e, last, e->npcm / e->channels, 1);
    e->npcm = 0;
    free(last);
    return take(env, e);
}
