/*
 * Derives a 256-bit key from a passcode with PBKDF2 over HMAC-SHA512, through the JCA
 * SecretKeyFactory. The String overloads fill in a null pepper and null associated data, then turn
 * the passcode into chars and the salt into UTF-8 bytes. They then call derive, and generate wraps
 * its raw bytes into a SecretKeySpec tagged with the KDF name.
 */
package net.velrono.redfort.keygen;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.exceptions.KeyDerivationException;
import net.velrono.redfort.util.Toolbox;

public class PBKDF2KeyGenerator implements SecretBasedKeyGenerator {
    private static final String KEY_DERIVATION_FUNCTION = "PBKDF2WithHmacSHA512";

    /**
     * Given to PBEKeySpec in bits, so derive returns 256 / 8 = 32 bytes.
     */
    private static final int KEY_LENGTH = 256;
    private static final int ITERATIONS = 3;
    
    @Override
    public SecretKeySpec generate(String secret, String salt) {
        return generate(secret, salt, null);
    }
    
    @Override
    public SecretKeySpec generate(String secret, String salt, String pepper) {
        return generate(secret, salt, pepper, null);
    }

    @Override
    public SecretKeySpec generate(String secret, String salt, String pepper, byte[] ad) {
        // A null salt stays null here and reaches PBEKeySpec unchanged.
        return generate(secret.toCharArray(),
                salt == null ? null : salt.getBytes(StandardCharsets.UTF_8), 
                pepper == null ? null : pepper.getBytes(StandardCharsets.UTF_8),
                ad);
    }
    
    /**
     * Wraps derived key into a SecretKeySpec
     * @param secret User input passcode
     * @param salt (at least some)
     * @param pepper ignored by PBKDF2
     * @param ad ignored by PBKDF2
     * @return Derived secret key
     */
    @Override
    public SecretKeySpec generate(char[] secret, byte[] salt, byte[] pepper, byte[] ad) {        
        return wrap(derive(secret, salt, pepper, ad));
    }
    
    @Override
    public byte[] derive(char[] secret, byte[] salt, byte[] pepper, byte[] additional) {
        try {
            // Pepper and additional data are never read. A null salt makes PBEKeySpec throw
            // NullPointerException, and an empty one IllegalArgumentException. Neither is caught
            // below, so both escape without becoming KeyDerivationException.
            PBEKeySpec keySpec = new PBEKeySpec(secret, salt, ITERATIONS, KEY_LENGTH);
            SecretKeyFactory pbkdfKeyFactory = SecretKeyFactory.getInstance(KEY_DERIVATION_FUNCTION);
            SecretKey rawKey = pbkdfKeyFactory.generateSecret(keySpec);
           
            return rawKey.getEncoded();
        } catch(NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new KeyDerivationException(e.getMessage());
        }
    }
    
    public SecretKeySpec wrap(byte[] rawKey) {
        return wrap(rawKey, KEY_DERIVATION_FUNCTION);
    }
    
    public SecretKeySpec wrap(String rawKey) {
        return wrap(Toolbox.decode(rawKey));
    }
}
