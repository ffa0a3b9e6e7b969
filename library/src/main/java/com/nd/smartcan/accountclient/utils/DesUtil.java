/*
 * Encrypts and decrypts with single-key DES. The String overloads turn text into bytes with the
 * platform default charset and convert ciphertext to and from Base64 without line breaks. They
 * then delegate to the byte-array overloads, which build a key from the key bytes and run a Cipher
 * over the whole input in one doFinal call. Text encrypted by encrypt(String, String) comes back
 * from decrypt(String, String) only when the same key and the same default charset are used on
 * both sides. Nothing is shared between calls, because each call builds its own key factory, key
 * and cipher.
 */
package com.nd.smartcan.accountclient.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 
 * Des加解密工具类
 * 
 */
public class DesUtil {
    /**
     * 
     * @param key 秘钥
     * @param data Base64编码的加密数据
     * @return 解密后字符串，data为null时返回null
     * @throws InvalidKeyException 异常
     * @throws NoSuchAlgorithmException 异常
     * @throws InvalidKeySpecException 异常
     * @throws NoSuchPaddingException 异常
     * @throws BadPaddingException 异常
     * @throws IllegalBlockSizeException 异常
     */
    public static String decrypt(String key, String data)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException {
        // Only a null data is short-circuited; a null key still fails at key.getBytes().
        if (data == null) {
            return null;
        }
        // NO_WRAP matches the single-line Base64 produced by encrypt(String, String). Input that
        // is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
        byte[] decryptData = decrypt(key.getBytes(), dataBytes);
        // The bytes are decoded with the platform default charset, which must be the charset
        // encrypt(String, String) used for getBytes.
        return new String(decryptData);

    }
    /**
     * 
     * @param key 秘钥
     * @param src 原始数据
     * @return 解密后字节数据 
     * @throws InvalidKeyException 异常
     * @throws NoSuchAlgorithmException 异常
     * @throws InvalidKeySpecException 异常
     * @throws NoSuchPaddingException 异常
     * @throws BadPaddingException 异常
     * @throws IllegalBlockSizeException 异常
     */
    public static byte[] decrypt(byte[] key, byte[] src)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException {
        // DESKeySpec throws InvalidKeyException when the key has fewer than 8 bytes. Only the
        // first 8 bytes count, so the keys "12345678abc" and "12345678" decrypt identically.
        SecureRandom sr = new SecureRandom();
        // create a DES key spec from the key byte array, the actual DES
        // instance will take the first 8-byte to generate the DES key
        DESKeySpec dks = new DESKeySpec(key);
        // use a key factory to convert the DESKeySpec object into a SecretKey
        // object
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults. The encrypt overload uses the same bare name, which keeps the two directions
        // matched on one provider.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        // Ciphertext produced with a different key, or corrupted ciphertext, surfaces here as
        // BadPaddingException or IllegalBlockSizeException rather than as wrong text.
        return cipher.doFinal(src);
    }
    /**
     * 
     * @param key 秘钥
     * @param data 原始字符串
     * @return 加密后字节字符串 
     * @throws InvalidKeyException 异常
     * @throws NoSuchAlgorithmException 异常
     * @throws InvalidKeySpecException 异常
     * @throws NoSuchPaddingException 异常
     * @throws BadPaddingException 异常
     * @throws IllegalBlockSizeException 异常
     */
    public static String encrypt(String key, String data)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException {
        // Unlike decrypt, there is no null guard, so a null key or null data throws
        // NullPointerException here. Both strings are encoded with the default charset.
        byte[] keyBytes = key.getBytes();
        byte[] dataBytes = data.getBytes();
        byte[] encryptData = encrypt(keyBytes, dataBytes);
        // The Base64 output has no line breaks, so it can be passed straight back to
        // decrypt(String, String).
        return Base64.encodeToString(encryptData, Base64.NO_WRAP);
    }
    /**
     * 
     * @param key 秘钥
     * @param src 原始数据字节
     * @return 加密后的字节数据 
     * @throws InvalidKeyException 异常
     * @throws NoSuchAlgorithmException 异常
     * @throws InvalidKeySpecException 异常
     * @throws NoSuchPaddingException 异常
     * @throws BadPaddingException 异常
     * @throws IllegalBlockSizeException 异常
     */
    public static byte[] encrypt(byte[] key, byte[] src)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException {
        // The key handling is the same as in decrypt(byte[], byte[]): at least 8 key bytes are
        // required and only the first 8 are used.
        SecureRandom sr = new SecureRandom();
        // create a DES key spec from the key byte array, the actual DES
        // instance will take the first 8-byte to generate the DES key
        DESKeySpec dKeySpec = new DESKeySpec(key);
        // use a key factory to convert the DESKeySpec object into a SecretKey
        // object
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey keySpec = keyFactory.generateSecret(dKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, sr);
        return cipher.doFinal(src);
    }

}
