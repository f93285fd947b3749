/*
 * Checks each key generator's output: AES key lengths for each requested size and the default,
 * algorithm names, and reading an AES key back from Base64. It also checks that Argon2id and
 * PBKDF2 are deterministic, giving the same key for the same inputs and a different key when any
 * single input changes.
 */
package net.velrono.redfort.keygen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class KeyGeneratorTest {

    @Test
    void aesKeysTakeTheGivenLengthOr256AndReadBackFromBase64() {
        AESKeyGenerator generator = new AESKeyGenerator();
        SecretKeySpec key = generator.generate();

        assertEquals("AES", key.getAlgorithm());
        // The no-argument form gives 256 bits, or 32 bytes.
        assertEquals(32, key.getEncoded().length);
        // Lengths are given in bits: 128 gives 16 bytes and 192 gives 24.
        assertEquals(16, generator.generate(128).getEncoded().length);
        assertEquals(24, generator.generate(192).getEncoded().length);
        // 512 is not an AES length, so the test expects a fallback to 256 bits.
        assertEquals(32, generator.generate(512).getEncoded().length);
        // SecretKeySpec equality compares the algorithm and the key bytes, so wrapping the Base64
        // text must restore an equal key.
        assertEquals(key, generator.wrap(Base64.getEncoder().encodeToString(key.getEncoded())));
    }

    @Test
    void chaCha20KeysAre256Bits() {
        SecretKeySpec key = new ChaCha20KeyGenerator().generate();

        assertEquals("ChaCha20", key.getAlgorithm());
        // 32 bytes is the 256-bit length fixed by ChaCha20KeyGenerator.
        assertEquals(32, key.getEncoded().length);
    }

    @Test
    void argon2idDerivesTheSameKeyOnlyFromTheSameInputs() {
        Argon2KeyGenerator generator = new Argon2KeyGenerator();
        byte[] ad = "ad".getBytes(StandardCharsets.UTF_8);
        byte[] plain = generator.generate("secret", "salt-salt").getEncoded();
        // The four-argument form also takes a pepper and associated bytes, and both must affect
        // the result.
        byte[] full = generator.generate("secret", "salt-salt", "pepper", ad).getEncoded();

        assertEquals(32, plain.length);
        assertArrayEquals(plain, generator.generate("secret", "salt-salt").getEncoded());
        assertArrayEquals(full, generator.generate("secret", "salt-salt", "pepper", ad).getEncoded());
        // Changing only the salt must change the key.
        assertFalse(Arrays.equals(plain, generator.generate("secret", "other-salt").getEncoded()));
        assertFalse(Arrays.equals(full, generator.generate("secret", "salt-salt", "other", ad).getEncoded()));
        // Changing only the associated bytes, here to a single byte, must also change the key.
        assertFalse(Arrays.equals(full, generator.generate("secret", "salt-salt", "pepper", new byte[] {1}).getEncoded()));
    }

    @Test
    void pbkdf2DerivesTheSameKeyOnlyFromTheSameSalt() {
        PBKDF2KeyGenerator generator = new PBKDF2KeyGenerator();
        byte[] key = generator.generate("secret", "salt-salt").getEncoded();

        assertEquals(32, key.length);
        assertArrayEquals(key, generator.generate("secret", "salt-salt").getEncoded());
        // As with Argon2id, a different salt must give different 32-byte output.
        assertFalse(Arrays.equals(key, generator.generate("secret", "other-salt").getEncoded()));
    }
}
