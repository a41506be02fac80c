/*
 * Wraps AES in CBC mode with PKCS5 padding for text, plus hex-digest and random-hex helpers that
 * can supply key and IV strings. encrypt and decrypt both go through encryptDecrypt. It copies the
 * key and IV strings into fixed 32- and 16-byte arrays held on the instance, then initialises the
 * shared Cipher and converts between UTF-8 text and Base64. Because those arrays and the Cipher
 * are reused, calls on one instance must not run at the same time.
 */
package com.renvanix.onedelhi.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CriptoHelper class helps to encrypt the data .
 *
 * @see Cipher
 * @see IvParameterSpec
 * @see SecretKeySpec
 */
public class CriptoHelper {
    Cipher cipher;
    /**
     * 32 bytes, so keys are always used as AES-256; shorter inputs fill only a prefix, and bytes
     * past it keep what an earlier call on this instance wrote.
     */
    byte[] key = new byte[32];
    byte[] iv = new byte[16];

    public CriptoHelper() throws NoSuchAlgorithmException, NoSuchPaddingException {

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

    }

    private enum EncryptMode {
        ENCRYPT, DECRYPT
    }


    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending, and the loop pads to
                // two digits, e.g. byte 0x0A gives "a" then "0a", so the result is always 32 hex
                // characters.
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";

    }

    private String encryptDecrypt(String data, String key, EncryptMode mode, String iv) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        String result = "";
        // Inputs longer than the arrays are truncated: a 40-byte key copies only 32 bytes, a
        // 10-byte one copies 10.
        int keyLength = key.getBytes("UTF-8").length > this.key.length ? this.key.length : key.getBytes("UTF-8").length;
        int ivLength = iv.getBytes("UTF-8").length > this.iv.length ? this.iv.length : iv.getBytes("UTF-8").length;

        System.arraycopy(key.getBytes("UTF-8"), 0, this.key, 0, keyLength);
        System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, ivLength);
        SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(this.iv);

        if (mode.equals(EncryptMode.ENCRYPT)) {
            // Encryption
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);

        }

        if (mode.equals(EncryptMode.DECRYPT)) {
            // Decryption
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            byte[] decodedValue = Base64.decode(data.getBytes(), Base64.DEFAULT);

            // Input must be the Base64 text encrypt produces; a wrong key or IV or altered text
            // can throw BadPaddingException here.
            byte[] decryptedVal = cipher.doFinal(decodedValue);
            // Decodes with the platform default charset, while encryption read the text as UTF-8.
            result = new String(decryptedVal);

        }

        return result;
    }

    public static String SHA256() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update("YOUR_SECRET_PASSPHRASE".getBytes("UTF-8"));

        byte byteData[] = digest.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            sb.append(String.format("%02x", byteData[i]));
        }

        // SHA-256 gives 64 hex characters, so this keeps the first 32, which as UTF-8 is exactly
        // the 32 bytes encryptDecrypt copies into its key.
        return 32 > sb.toString().length() ? sb.toString() : sb.toString().substring(0, 32);
    }

    /**
     * Same derivation as SHA256 with a different passphrase, so it yields a different 32-character
     * key.
     */
    public static String SHA256NextBus() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update("YOUR_NEXT_BUS_SECRET_PASSPHRASE".getBytes("UTF-8"));

        byte byteData[] = digest.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            sb.append(String.format("%02x", byteData[i]));
        }

        return 32 > sb.toString().length() ? sb.toString() : sb.toString().substring(0, 32);
    }

    public String encrypt(String message, String key, String iv) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        return encryptDecrypt(message, key, EncryptMode.ENCRYPT, iv);
    }

    public String decrypt(String codedText, String key, String iv) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        return encryptDecrypt(codedText, key, EncryptMode.DECRYPT, iv);
    }

    public static String generateRandomIV(int key_length) {
        SecureRandom random = new SecureRandom();
        // The 16 random bytes become 32 hex characters, cut to key_length; e.g. 16 yields 16
        // characters, enough to fill the IV array, while values above 32 return all 32.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }

        return key_length > sb.toString().length() ? sb.toString() : sb.toString().substring(0, key_length);
    }
}
