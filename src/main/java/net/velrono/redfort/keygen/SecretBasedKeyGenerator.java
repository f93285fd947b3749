/*
 * Contract for generators that derive a key from a passcode plus salt, with optional pepper and
 * associated data, either as raw bytes or wrapped in a SecretKeySpec.
 */
package net.velrono.redfort.keygen;

import javax.crypto.spec.SecretKeySpec;

public interface SecretBasedKeyGenerator extends BasicKeyGenerator {
    
    SecretKeySpec generate(String secret, String salt);
    
    SecretKeySpec generate(String secret, String salt, String pepper);

    SecretKeySpec generate(String secret, String salt, String pepper, byte[] ad);

    SecretKeySpec generate(char[] secret, byte[] salt, byte[] pepper, byte[] ad);

    byte[] derive(char[] secret, byte[] salt, byte[] pepper, byte[] additional);
}
