/*
 * Stand-in for libFalEncryption, the maker's native library behind
 * cn.zalvovo.wifi.comm.encryption.FalconCipherNative (loaded by System.loadLibrary("FalEncryption")).
 * Only the methods that the program's jobs reach are here:
 *   Encrypte_0(byte[])  Base64, '=' padding, no line breaks (as android.util.Base64 NO_WRAP)
 *   Encrypte_1(byte[])  gzip (zlib, mtime 0, default level): the same input gives the same bytes
 *   aesDescrypt(data, key, iv)  data is Base64 text of AES-128-CBC ciphertext with PKCS#7 padding;
 *                       a null key/iv means the built-in ones below, which the SDK server stand-in
 *                       (stubs/host/stubhost/SdkServer.java) uses to encrypt the passwords it sends.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

#define JNI(name) Java_cn_zalvovo_wifi_comm_encryption_FalconCipherNative_##name

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
static const uint8_t PWD_KEY[16] = "stub-wifi-pwdkey";
static const uint8_t PWD_IV[16] = "stub-wifi-pwd-iv";

static jbyteArray new_bytes(JNIEnv *env, const void *data, size_t len) {
    jbyteArray out = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) len, (const jbyte *) data);
    return out;
}

/* Copies a Java byte[] into malloc'ed memory (NULL for a null array). */
static uint8_t *get_bytes(JNIEnv *env, jbyteArray array, size_t *len) {
    if (array == NULL) {
        return NULL;
    }
    *len = (size_t) (*env)->GetArrayLength(env, array);
    uint8_t *data = malloc(*len + 1);
    (*env)->GetByteArrayRegion(env, array, 0, (jsize) *len, (jbyte *) data);
    return data;
}

JNIEXPORT jbyteArray JNICALL JNI(Encrypte_10)(JNIEnv *env, jclass cls, jbyteArray array) {
    size_t n = 0, o = 0;
    uint8_t *in = get_bytes(env, array, &n);
    char *out = malloc((n + 2) / 3 * 4 + 1);
    for (size_t i = 0; i < n; i += 3) {
        uint32_t v = (uint32_t) in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    jbyteArray result = new_bytes(env, out, o);
    free(in);
    free(out);
    return result;
}

JNIEXPORT jobject JNICALL JNI(Encrypte_11)(JNIEnv *env, jclass cls, jbyteArray array) {
    size_t n = 0;
    uint8_t *in = get_bytes(env, array, &n);
    z_stream z;
    memset(&z, 0, sizeof z);
    deflateInit2(&z, Z_DEFAULT_COMPRESSION, Z_DEFLATED, 15 + 16, 8, Z_DEFAULT_STRATEGY);
    uLong cap = deflateBound(&z, n) + 32;
    uint8_t *out = malloc(cap);
    z.next_in = in;
    z.avail_in = (uInt) n;
    z.next_out = out;
    z.avail_out = (uInt) cap;
    deflate(&z, Z_FINISH);
    jbyteArray result = new_bytes(env, out, z.total_out);
    deflateEnd(&z);
    free(in);
    free(out);
    return result;
}

/* ---- AES-128 decryption (FIPS-197 inverse cipher) ---- */

static uint8_t sbox[256], rsbox[256];

static uint8_t xtime(uint8_t x) {
    return (uint8_t) (x << 1 ^ (x & 0x80 ? 0x1b : 0));
}

static uint8_t mul(uint8_t x, uint8_t y) {
    uint8_t r = 0;
    for (; y; y >>= 1, x = xtime(x)) {
        if (y & 1) {
            r ^= x;
        }
    }
    return r;
}

static uint8_t rotl8(uint8_t x, int s) {
    return (uint8_t) (x << s | x >> (8 - s));
}

/* The S-box from the multiplicative inverse in GF(2^8) and the affine map, built when the library
 * is loaded. */
__attribute__((constructor)) static void init_sbox(void) {
    uint8_t p = 1, q = 1;
    do {
        p = p ^ (uint8_t) (p << 1) ^ (p & 0x80 ? 0x1b : 0);
        q ^= q << 1;
        q ^= q << 2;
        q ^= q << 4;
        if (q & 0x80) {
            q ^= 0x09;
        }
        sbox[p] = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
    } while (p != 1);
    sbox[0] = 0x63;
    for (int i = 0; i < 256; i++) {
        rsbox[sbox[i]] = (uint8_t) i;
    }
}

static void expand_key(const uint8_t *key, uint8_t *w) {
    uint8_t rcon = 1;
    memcpy(w, key, 16);
    for (int i = 16; i < 176; i += 4) {
        uint8_t t[4];
        memcpy(t, w + i - 4, 4);
        if (i % 16 == 0) {
            uint8_t u = t[0];
            t[0] = sbox[t[1]] ^ rcon;
            t[1] = sbox[t[2]];
            t[2] = sbox[t[3]];
            t[3] = sbox[u];
            rcon = xtime(rcon);
        }
        for (int j = 0; j < 4; j++) {
            w[i + j] = w[i - 16 + j] ^ t[j];
        }
    }
}

static void decrypt_block(const uint8_t *w, uint8_t *s) {
    uint8_t t[16];
    for (int round = 10;; round--) {
        for (int i = 0; i < 16; i++) {
            s[i] ^= w[round * 16 + i];
        }
        if (round == 0) {
            break;
        }
        if (round < 10) {
            for (int c = 0; c < 16; c += 4) {
                uint8_t a0 = s[c], a1 = s[c + 1], a2 = s[c + 2], a3 = s[c + 3];
                s[c] = mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9);
                s[c + 1] = mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13);
                s[c + 2] = mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11);
                s[c + 3] = mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14);
            }
        }
        /* InvShiftRows and InvSubBytes: row r of column c comes from column c - r */
        for (int i = 0; i < 16; i++) {
            t[i] = rsbox[s[i % 4 + 4 * ((i / 4 - i % 4 + 4) % 4)]];
        }
        memcpy(s, t, 16);
    }
}

static size_t base64_decode(const uint8_t *in, size_t n, uint8_t *out) {
    uint32_t v = 0;
    size_t o = 0;
    int bits = 0;
    for (size_t i = 0; i < n && in[i] != '='; i++) {
        const char *p = in[i] ? strchr(B64, in[i]) : NULL;
        if (p == NULL) {
            continue;
        }
        v = v << 6 | (uint32_t) (p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (uint8_t) (v >> bits);
        }
    }
    return o;
}

JNIEXPORT jobject JNICALL JNI(aesDescrypt)(JNIEnv *env, jclass cls, jbyteArray array, jbyteArray key, jbyteArray iv) {
    size_t n = 0, key_len = 0, iv_len = 0;
    uint8_t *in = get_bytes(env, array, &n);
    uint8_t *k = get_bytes(env, key, &key_len);
    uint8_t *v = get_bytes(env, iv, &iv_len);
    uint8_t w[176], prev[16], block[16];
    uint8_t *data = malloc(n + 1);
    size_t len = base64_decode(in, n, data) / 16 * 16;
    expand_key(k != NULL && key_len >= 16 ? k : PWD_KEY, w);
    memcpy(prev, v != NULL && iv_len >= 16 ? v : PWD_IV, 16);
    for (size_t i = 0; i < len; i += 16) {
        memcpy(block, data + i, 16);
        decrypt_block(w, data + i);
        for (int j = 0; j < 16; j++) {
            data[i + j] ^= prev[j];
        }
        memcpy(prev, block, 16);
    }
    if (len > 0 && data[len - 1] >= 1 && data[len - 1] <= 16) {
        len -= data[len - 1];
    }
    jbyteArray result = new_bytes(env, data, len);
    free(in);
    free(k);
    free(v);
    free(data);
    return result;
}
