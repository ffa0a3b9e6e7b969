/*
 * Turns a string into Base64 text and back with AES in CBC mode, using one key derived from a
 * fixed seed when the single instance is built. getInstance creates that instance lazily, and
 * since the key is the same on every run, text saved by encrypt can be read by decrypt later.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @describe AES 加解密，用于本地保存的账号密码
 * encrypt gives Base64(iv + AES/CBC/PKCS5Padding ciphertext); decrypt reverses it.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "cn.edu.pellazo.lcell.chineseculture.account";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static volatile AESUtils sInstance;

    private final SecretKeySpec mKey;
    private final SecureRandom mRandom = new SecureRandom();

    private AESUtils() {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The key is the first 16 bytes of the SHA-256 hash of KEY_SEED, which gives AES-128.
        mKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static AESUtils getInstance() {
        // Double-checked locking: volatile makes a fully built instance visible to other threads,
        // and the second check stops two threads from both constructing one.
        if (sInstance == null) {
            synchronized (AESUtils.class) {
                if (sInstance == null) {
                    sInstance = new AESUtils();
                }
            }
        }
        return sInstance;
    }

    public String encrypt(String plain) throws Exception {
        if (plain == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV is made on each call, so the same text encrypts to a different result
        // every time. The IV is stored in front of the ciphertext for decrypt to use.
        mRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
        // Example: "abc" pads to one 16-byte block, giving 16 + 16 = 32 bytes and 44 Base64
        // characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encoded) throws Exception {
        if (encoded == null) {
            return null;
        }
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        // Any real output holds the IV plus at least one padded block, so 16 bytes or fewer cannot
        // be valid. A wrong key or damaged data fails in doFinal instead.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, UTF_8);
    }
}
