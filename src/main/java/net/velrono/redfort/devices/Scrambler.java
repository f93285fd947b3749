/*
 * Seals bytes by drawing a 12-byte nonce from the shared SecureRandom, encrypting, prepending the
 * nonce and Base64-encoding the result. Opening reverses this: it decodes, takes the first 12
 * bytes as the nonce and decrypts the rest. Both directions build their Cipher through cipher(),
 * which picks the parameter spec from the key algorithm at the front of the suite name. JCA and
 * Base64 failures are rethrown as CryptoDeviceException carrying the original message.
 */
package net.velrono.redfort.devices;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.exceptions.CryptoDeviceException;
import net.velrono.redfort.util.Toolbox;

/** 
 *  AEAD cipher of a CryptoDriver: the cipher text is Base64 of a fresh random nonce
 *  followed by the encrypted bytes and their tag
 */
public class Scrambler {
    /**
     * 96-bit nonce, the size JCA requires for ChaCha20-Poly1305 and also used as the GCM IV.
     */
    private static final int NONCE_LENGTH = 12;
    /**
     * In bits: GCM appends a 16-byte tag.
     */
    private static final int TAG_LENGTH = 128;

    private final String cipherSuite;
    private final String keyAlgorithm;

    public Scrambler(String cipherSuite) {
        this.cipherSuite = cipherSuite;
        // Takes the first token split on '-' or '/', so "AES/GCM/NoPadding" gives "AES" and
        // "ChaCha20-Poly1305/None/NoPadding" gives "ChaCha20".
        this.keyAlgorithm = cipherSuite.split("[-/]")[0];
    }

    public String encrypt(byte[] clearBytes, SecretKeySpec key) {
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            // A fresh nonce on each call keeps a nonce from being reused under the same key, and
            // it makes repeated encryptions differ.
            Toolbox.getRandomBitGenerator().nextBytes(nonce);
            byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE, key, nonce).doFinal(clearBytes);

            // For 14 clear bytes: 14 + 16 tag = 30 cipher bytes, plus 12 nonce bytes = 42 bytes,
            // or 56 Base64 characters.
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(NONCE_LENGTH + cipherBytes.length)
                    .put(nonce).put(cipherBytes).array());
        } catch (GeneralSecurityException e) {
            throw new CryptoDeviceException(e.getMessage());
        }
    }

    public byte[] decrypt(String cipherText, SecretKeySpec key) {
        try {
            byte[] cipherBytes = Toolbox.decode(cipherText);

            // Input under 12 bytes gives a negative length, which Cipher rejects with
            // IllegalArgumentException. A wrong key or altered bytes fail the tag check with a
            // GeneralSecurityException.
            return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(cipherBytes, NONCE_LENGTH))
                    .doFinal(cipherBytes, NONCE_LENGTH, cipherBytes.length - NONCE_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoDeviceException(e.getMessage());
        }
    }

    private Cipher cipher(int mode, SecretKeySpec key, byte[] nonce) throws GeneralSecurityException {
        // The match ignores case, so "aes/gcm/nopadding" still gets GCMParameterSpec; any other
        // algorithm gets the nonce as IvParameterSpec.
        AlgorithmParameterSpec parameters = "AES".equalsIgnoreCase(keyAlgorithm)
                ? new GCMParameterSpec(TAG_LENGTH, nonce) : new IvParameterSpec(nonce);
        // A new Cipher on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance(cipherSuite);
        // the key is rewrapped for this suite: a derived key carries its KDF's name
        cipher.init(mode, new SecretKeySpec(key.getEncoded(), keyAlgorithm), parameters);

        return cipher;
    }
}
