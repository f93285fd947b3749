package net.velrono.redfort.util;

import java.security.SecureRandom;
import java.util.Base64;

/** 
 *  Shared randomness and the Base64 text form of keys and cipher texts
 */
public final class Toolbox {
    private static final SecureRandom RANDOM_BIT_GENERATOR = new SecureRandom();

    private Toolbox() {
    }

    public static SecureRandom getRandomBitGenerator() {
        return RANDOM_BIT_GENERATOR;
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
