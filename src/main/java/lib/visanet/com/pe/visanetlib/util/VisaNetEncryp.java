/*
 * Turns a JSON body into a base64 ciphertext in one static call. On any key, IV or cipher failure
 * it logs the message and returns null instead of throwing.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body with a key issued by the security-keys call.
 */
public class VisaNetEncryp {

    /**
     * AES/CBC/PKCS5Padding with the key and IV given in base64; the result is base64 too, or null
     * when the key or IV can't be used.
     */
    public static String encrypt(Context context, String baseKey, String iv, String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A decoded key of 16, 24 or 32 bytes selects AES-128, 192 or 256. Any other key
            // length throws InvalidKeyException, and an IV that is not 16 bytes throws
            // InvalidAlgorithmParameterException; the catch below handles both.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Base64.decode(baseKey, Base64.DEFAULT), "AES"),
                    new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
            // The body is encoded as UTF-8 first. PKCS5 padding then rounds the output up to the
            // next multiple of 16, so a 20-byte body gives 32 bytes and a 32-byte body gives 48.
            byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line, while DEFAULT would add a newline every 76
            // characters.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            VisaNetLog.logError(e.getMessage());
            return null;
        }
    }
}
