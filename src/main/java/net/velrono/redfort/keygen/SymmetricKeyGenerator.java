/*
 * Contract for generators that make a key without an input secret, optionally of a given length.
 */
package net.velrono.redfort.keygen;

import javax.crypto.spec.SecretKeySpec;

/** 
 *  For symmetric key-derivation functions
 */
public interface SymmetricKeyGenerator extends BasicKeyGenerator {
    
    SecretKeySpec generate();

    byte[] derive(int keyLen);
}
