/*
 * Encrypts and decrypts stored strings with AES in CBC mode, deriving the key from the SHA-256 of
 * the package name, alias and name joined by slashes. encryptStr puts a fresh random IV in front
 * of the ciphertext and Base64-encodes both, and decryptStr splits that layout apart again, so
 * both calls must get the same three strings. Both methods pass empty input through unchanged and
 * turn any failure into a logged warning and a null result.
 */
package com.nd.smartcan.accountclient.com.nd.smartcan.accountfactoryother;

import android.text.TextUtils;
import android.util.Base64;

import com.nd.smartcan.commons.util.logger.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储数据的加解密：AES/CBC，密钥由包名与两个名称派生，密文为 Base64(IV + 加密数据)
 */
public final class DataEntryptionUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DataEntryptionUtils() {
    }

    private static SecretKeySpec key(String packageName, String alias, String name) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((packageName + "/" + alias + "/" + name).getBytes(UTF8));
        // Keeps only the first 16 bytes of the 32-byte digest, which gives an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    /**
     * 加密；空值原样返回，失败时返回null
     */
    public static String encryptStr(String packageName, String alias, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            byte[] iv = new byte[16];
            // A new random IV on every call, so encrypting the same value twice gives different
            // output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(packageName, alias, name), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(UTF8));
            // Layout is IV then ciphertext: a 5-byte value pads to one 16-byte block, so 32 bytes
            // are Base64-encoded.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.w("DataEntryptionUtils", "encryptStr:" + e.getMessage());
            return null;
        }
    }

    /**
     * 解密encryptStr的结果；空值原样返回，失败时返回null
     */
    public static String decryptStr(String packageName, String alias, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV and the rest is ciphertext; input shorter than
            // 16 bytes throws here and yields null.
            cipher.init(Cipher.DECRYPT_MODE, key(packageName, alias, name), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
        } catch (Exception e) {
            Logger.w("DataEntryptionUtils", "decryptStr:" + e.getMessage());
            return null;
        }
    }
}
