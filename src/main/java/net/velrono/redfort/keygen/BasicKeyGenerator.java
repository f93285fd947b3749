package net.velrono.redfort.keygen;

import javax.crypto.spec.SecretKeySpec;

/** 
 *  Common parent of every key generator
 */
public interface BasicKeyGenerator {

    default SecretKeySpec wrap(byte[] rawKey, String algorithm) {
        return new SecretKeySpec(rawKey, algorithm);
    }
}
