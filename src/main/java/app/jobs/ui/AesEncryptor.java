/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and the cipher text
 * travels as Base64. encrypt puts 16 random hex characters in front of the plain text, hashes the
 * caller's key string with SHA-256, and passes both to process with a fresh 16-character hex IV.
 * decrypt hashes the key the same way, runs process in decrypt mode and drops the first 16
 * characters. process copies key and IV bytes into the shared key and iv arrays and reinitialises
 * the shared cipher on every call, so each call's state lives in this instance's fields.
 */
package app.jobs.ui;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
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

public class AesEncryptor {

    public Cipher cipher;
    /**
     * 32 bytes, so the key is AES-256; process overwrites it from the hashed key string on every
     * call.
     */
    public byte[] key;
    /**
     * 16 bytes, the AES block size; process overwrites it from the hex IV string on every call.
     */
    public byte[] iv;

    public AesEncryptor() throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        this.key = new byte[32];
        this.iv = new byte[16];
    }

    public static String hashSha256(String value) throws NoSuchAlgorithmException {
        MessageDigest hash = MessageDigest.getInstance("SHA-256");
        hash.update(value.getBytes(StandardCharsets.UTF_8));
        byte[] digest = hash.digest();

        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }

        if (32 > hex.toString().length()) {
            return hex.toString();
        }
        // The digest's 64 hex characters are cut to the first 32; being ASCII, they become exactly
        // 32 key bytes in process.
        return hex.toString().substring(0, 32);
    }

    public final String generateRandomHex() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder randIV = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            randIV.append(String.format("%02x", bytes[i]));
        }
        // 16 random bytes give 32 hex characters, cut to 16, so the result is 16 ASCII bytes: one
        // AES block, whether used as the IV or as the plaintext prefix.
        return randIV.toString().length() < 16 ? randIV.toString() : randIV.toString().substring(0, 16);
    }

    // the first 16 characters of the plain text are the random prefix added by encrypt
    public String decrypt(String cipherText, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {

        key = hashSha256(key);
        // The IV here is new random hex, not the one encrypt used; in CBC an IV affects only the
        // first decrypted 16-byte block, which is the block holding the random prefix.
        byte[] decoded = process(cipherText, key, CipherMode.DECRYPT, generateRandomHex());
        String decodedString = new String(decoded);
        return decodedString.substring(16, decodedString.length());
    }

    public final byte[] process(String text, String key, CipherMode cipherMode, String randomGeneratedHex) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Lengths are clamped to the array sizes so arraycopy never overruns; a shorter string
        // overwrites only the leading bytes and leaves the rest from earlier calls, which start as
        // zeros.
        int keyLength = key.getBytes(StandardCharsets.UTF_8).length;
        if (key.getBytes(StandardCharsets.UTF_8).length > this.key.length) {
            keyLength = this.key.length;
        }
        int ivLength = randomGeneratedHex.getBytes(StandardCharsets.UTF_8).length;
        if (randomGeneratedHex.getBytes(StandardCharsets.UTF_8).length > iv.length) {
            ivLength = iv.length;
        }
        System.arraycopy(key.getBytes(StandardCharsets.UTF_8), 0, this.key, 0, keyLength);
        System.arraycopy(randomGeneratedHex.getBytes(StandardCharsets.UTF_8), 0, this.iv, 0, ivLength);
        SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(this.iv);
        if (cipherMode.equals(CipherMode.ENCRYPT)) {
            this.cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
            return this.cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } else {
            this.cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            // Decrypt mode expects Base64 input, matching what encrypt returns, while encrypt mode
            // takes raw UTF-8 text and returns raw cipher bytes.
            byte[] decodedBytes = Base64.decode(text.getBytes(), Base64.DEFAULT);
            return this.cipher.doFinal(decodedBytes);
        }
    }

    public String encrypt(String plainText, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        // The random prefix makes the first cipher block differ on every call, even for equal
        // plain text and key.
        plainText = generateRandomHex() + plainText;
        key = hashSha256(key);
        byte[] encoded = process(plainText, key, CipherMode.ENCRYPT, generateRandomHex());
        return Base64.encodeToString(encoded, Base64.DEFAULT);
    }

    public enum CipherMode {
        ENCRYPT,
        DECRYPT
    }
}
