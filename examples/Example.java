/*
 * Shows two ways to use CryptoDriver: a symmetric-key driver whose generator yields a random key,
 * and a secret driver that seals bytes under a password and salt. Each round trip prints the
 * cipher text next to the decrypted bytes, read back as UTF-8.
 */
import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.devices.CryptoDriver;
import net.velrono.redfort.keygen.SymmetricKeyGenerator;

public class Example {
    public static void main(String[] args) {
        CryptoDriver keyDriver = CryptoDriver.newSymKeyDriver();
        // The generator is cast to SymmetricKeyGenerator to reach its no-argument generate; the
        // same key object must be given to decrypt.
        SecretKeySpec key = ((SymmetricKeyGenerator) keyDriver.getKeyGenerator()).generate();
        String cipherText = keyDriver.encrypt("hello, key", key);
        System.out.println("ChaCha20-Poly1305: " + cipherText + " -> "
                + new String(keyDriver.decrypt(cipherText, key), StandardCharsets.UTF_8));

        CryptoDriver secretDriver = CryptoDriver.newSecretDriver();
        // Decrypt must get the same password and salt, or opening the sealed text fails.
        String sealed = secretDriver.encrypt("hello, password".getBytes(StandardCharsets.UTF_8), "correct horse", "some salt");
        System.out.println("Argon2id password: " + sealed + " -> "
                + new String(secretDriver.decrypt(sealed, "correct horse", "some salt"), StandardCharsets.UTF_8));
    }
}
