package com.samsung.android.penup.internal.session;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored access token with AES. The key is derived from the app's package name and
 * the device's id, so it is never stored beside the token.
 */
public class SessionUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private SessionUtil() {
    }

    /**
     * @return the random IV followed by the cipher text, in Base64 without line breaks
     */
    public static String encrypt(Context context, byte[] plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, createKey(context), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] stored = ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the token, or null for text that this app on this device did not encrypt
     */
    public static String decrypt(Context context, String stored) {
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, createKey(context), new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec createKey(Context context) throws GeneralSecurityException {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        digest.update(String.valueOf(deviceId).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest.digest(), 0, 16, "AES");
    }
}
