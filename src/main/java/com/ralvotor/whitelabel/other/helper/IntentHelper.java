/*
 * Stores string preferences in a private SharedPreferences file, with each value AES-CBC encrypted
 * and Base64 encoded. When encryption is enabled, each key name is also replaced by its AES-ECB
 * ciphertext. The constructor builds three ciphers, and initCiphers keys all of them from the
 * SHA-256 of the encryption key, so they are ready before any put or get. put and get both pass
 * the key through transformKey, so the same plain key always maps to the same stored name. Crypto
 * failures surface as the unchecked CryptoException.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IntentHelper {

    private final SharedPreferences prefs;
    private final Cipher encryptor;
    private final Cipher decryptor;
    private final Cipher ecbCipher;
    private final boolean encryptionEnabled;

    /**
     * Process-wide instance created by the first getInstance call.
     */
    private static IntentHelper instance;

    /**
     * Only the first call's arguments are used: a later call with a different prefsNameKey still
     * returns the instance bound to the first file. The encryption key is the name plus "Key", so
     * "user" gives key "userKey".
     */
    public static IntentHelper getInstance(final Context context, final String prefsNameKey) {
        if (instance == null) {
            instance = new IntentHelper(context, prefsNameKey, prefsNameKey + "Key", true);
        }
        return instance;
    }


    public IntentHelper(final Context context, final String prefsName, final String encryptionKey,
                        final boolean encryptionEnabled) throws CryptoException {
        try {
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            initCiphers(encryptionKey);

            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            this.encryptionEnabled = encryptionEnabled;

        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * doFinal resets the cipher to its initialized state, which lets the shared encryptor,
     * decryptor and ecbCipher be reused on every call.
     */
    private static byte[] doCipher(final Cipher cipher, final byte[] bytes) throws CryptoException {
        try {
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);

        }
    }

    private void putEncrypted(final String key, final String value) throws CryptoException {
        String base64 = encryptToBase64(value, encryptor);
        prefs.edit().putString(key, base64).commit();
    }

    /**
     * ECB with no IV gives the same output for the same input, which get relies on to find the
     * entry put wrote.
     */
    private String transformKey(final String key) {
        if (encryptionEnabled) {
            return encryptToBase64(key, ecbCipher);
        }
        return key;
    }

    protected String encryptToBase64(final String value, final Cipher cipher) throws CryptoException {
        try {
            // NO_WRAP keeps the result on one line with no newlines, matching the flag decrypt
            // uses.
            return Base64.encodeToString(doCipher(cipher, value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Takes the first block-size bytes (16 for AES) of a fixed string, so the string must be at
     * least that long or arraycopy throws.
     */
    protected IvParameterSpec createIv() {
        byte[] iv = new byte[encryptor.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptor.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected void initCiphers(final String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec ivParamSpec = createIv();
        SecretKeySpec secretKeySpec = createKeySpec(secretKey);
        encryptor.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParamSpec);
        decryptor.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParamSpec);
        ecbCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    /**
     * A null value removes the entry instead of storing it; commit writes synchronously.
     */
    public void put(final String key, final String value) {
        if (value == null) {
            prefs.edit().remove(transformKey(key)).commit();
        } else {
            putEncrypted(transformKey(key), value);
        }
    }

    /**
     * Any failure, including a value that no longer decrypts under the current key, is printed and
     * answered with defaultValue, so CryptoException does not escape here.
     */
    public String get(final String key, final String defaultValue) throws CryptoException {
        try {
            if (prefs.contains(transformKey(key))) {
                return decrypt(prefs.getString(transformKey(key), ""));
            } else
                return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }

    }


    protected SecretKeySpec createKeySpec(final String secretKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        // SHA-256 yields 32 bytes, giving an AES-256 key from a key string of any length.
        byte[] keyBytes = sha256(secretKey);
        return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
    }

    public void commit2() {
        prefs.edit().commit();
    }

    protected byte[] sha256(final String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));

    }

    protected String decrypt(final String encrypted) {
        byte[] bytes = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] decrypted = doCipher(decryptor, bytes);
        try {
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Unchecked, so callers of put and get need not declare it.
     */
    public static class CryptoException extends RuntimeException {
        public CryptoException(final Throwable cause) {
            super(cause);
        }
    }

}
