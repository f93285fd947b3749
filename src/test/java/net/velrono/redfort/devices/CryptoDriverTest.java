/*
 * Drives CryptoDriver through its factories and its two-string constructor. It checks round trips,
 * that repeated encryptions differ, and that a wrong key or password, altered bytes, short input
 * and malformed input are refused. It also checks the password-only salt behaviour and the format
 * of the coded exception.
 */
package net.velrono.redfort.devices;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.exceptions.CryptoDeviceException;
import net.velrono.redfort.keygen.AESKeyGenerator;
import net.velrono.redfort.keygen.SecretBasedKeyGenerator;
import net.velrono.redfort.keygen.SymmetricKeyGenerator;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class CryptoDriverTest {
    private static final byte[] CLEAR = "attack at dawn".getBytes(StandardCharsets.UTF_8);

    @Test
    void symKeyDriverRoundTripsWithItsChaCha20Key() {
        CryptoDriver driver = CryptoDriver.newSymKeyDriver();
        SecretKeySpec key = ((SymmetricKeyGenerator) driver.getKeyGenerator()).generate();

        assertArrayEquals(CLEAR, driver.decrypt(driver.encrypt("attack at dawn", key), key));
    }

    @ParameterizedTest
    @ValueSource(strings = {"ChaCha20-Poly1305/None/NoPadding", "aes/gcm/nopadding"})
    void keyEncryptionRoundTripsAndRefusesAnotherKeyOrAlteredText(String cipherSuite) {
        // Both suites take the AES-generated key, because Scrambler rewraps the key bytes under
        // the suite's own algorithm name.
        CryptoDriver driver = new CryptoDriver(cipherSuite, "AES");
        SecretKeySpec key = new AESKeyGenerator().generate();
        String cipherText = driver.encrypt(CLEAR, key);
        byte[] altered = Base64.getDecoder().decode(cipherText);
        // The last byte lies in the authentication tag, so flipping one of its bits must fail
        // decryption.
        altered[altered.length - 1] ^= 1;

        assertArrayEquals(CLEAR, driver.decrypt(cipherText, key));
        // The fresh random nonce makes a second encryption of the same clear text differ.
        assertNotEquals(cipherText, driver.encrypt(CLEAR, key));
        assertThrows(CryptoDeviceException.class, () -> driver.decrypt(cipherText, new AESKeyGenerator().generate()));
        assertThrows(CryptoDeviceException.class,
                () -> driver.decrypt(Base64.getEncoder().encodeToString(altered), key));
        // "AAAA" decodes to 3 bytes, shorter than the 12-byte nonce.
        assertThrows(CryptoDeviceException.class, () -> driver.decrypt("AAAA", key));
        // The invalid Base64 characters make the decoder throw IllegalArgumentException, which the
        // driver is expected to translate.
        assertThrows(CryptoDeviceException.class, () -> driver.decrypt("not base64!", key));
    }

    @Test
    void passwordEncryptionRoundTripsAndRefusesAWrongPassword() {
        CryptoDriver driver = CryptoDriver.newSecretDriver();
        // These pair each suite with the other key-derivation function, so that all four
        // combinations round-trip.
        CryptoDriver aesArgon2 = new CryptoDriver("AES/GCM/NoPadding", "Argon2id");
        CryptoDriver chaChaPbkdf2 = new CryptoDriver("ChaCha20-Poly1305/None/NoPadding", "PBKDF2WithHmacSHA512");

        assertArrayEquals(CLEAR, driver.decrypt(driver.encrypt(CLEAR, "password"), "password"));
        assertArrayEquals(CLEAR, driver.decrypt(driver.encrypt(CLEAR, "password", "salt-salt"), "password", "salt-salt"));
        assertArrayEquals(CLEAR, aesArgon2.decrypt(aesArgon2.encrypt(CLEAR, "password", "salt-salt"), "password", "salt-salt"));
        assertArrayEquals(CLEAR,
                chaChaPbkdf2.decrypt(chaChaPbkdf2.encrypt(CLEAR, "password", "salt-salt"), "password", "salt-salt"));
        // A wrong password derives a different key, so the tag check fails.
        assertThrows(CryptoDeviceException.class, () -> driver.decrypt(driver.encrypt(CLEAR, "password"), "wrong"));
    }

    @Test
    void passwordOnlyEncryptionUsesARandomSaltAndStillOpensUnsaltedText() {
        CryptoDriver driver = CryptoDriver.newSecretDriver();
        CryptoDriver chaChaPbkdf2 = new CryptoDriver("ChaCha20-Poly1305/None/NoPadding", "PBKDF2WithHmacSHA512");
        // A key derived with an empty salt is what an unsalted password key looks like.
        SecretKeySpec unsaltedKey = ((SecretBasedKeyGenerator) driver.getKeyGenerator()).generate("password", "");
        String cipherText = driver.encrypt(CLEAR, "password");

        assertArrayEquals(CLEAR, chaChaPbkdf2.decrypt(chaChaPbkdf2.encrypt(CLEAR, "password"), "password"));
        // The test treats the text after the first ':' as the raw Scrambler payload. If the
        // empty-salt key cannot open it, the password-only encryption used a non-empty, random
        // salt.
        assertThrows(CryptoDeviceException.class,
                () -> driver.getScrambler().decrypt(cipherText.substring(cipherText.indexOf(':') + 1), unsaltedKey));
        // A bare Scrambler payload with no ':' prefix is expected to open with the password alone,
        // as unsalted text.
        assertArrayEquals(CLEAR, driver.decrypt(driver.getScrambler().encrypt(CLEAR, unsaltedKey), "password"));
    }

    @Test
    void unsupportedChoicesThrowCodedExceptions() {
        // DES and scrypt are rejected when newDriver is called, not later at encryption.
        CryptoDeviceException suite = assertThrows(CryptoDeviceException.class,
                () -> CryptoDriver.newDriver("DES/CBC/PKCS5Padding", "Argon2id"));
        CryptoDeviceException kdf = assertThrows(CryptoDeviceException.class,
                () -> CryptoDriver.newDriver("AES/GCM/NoPadding", "scrypt"));

        assertEquals("CRYPTO_DEVICE", suite.getCode());
        assertTrue(suite.getMessage().startsWith("CRYPTO_DEVICE::Unsupported choice of Cipher Suite."));
        assertTrue(kdf.getMessage().startsWith("CRYPTO_DEVICE::Unsupported choice of KDF."));
        // Expected message layout: "CODE::message; Thrown at raw:<timestamp>, pretty: <pretty
        // stamp>".
        assertTrue(kdf.getMessage().endsWith("; Thrown at raw:" + kdf.getTimestamp() + ", pretty: " + kdf.getPrettyStamp()));
        // toString is expected to start a JSON object with code, the full message, then
        // rawTimeStamp.
        assertTrue(kdf.toString().startsWith("{\"code\":\"CRYPTO_DEVICE\",\"message\":\"" + kdf.getMessage() + "\",\"rawTimeStamp\":"));
    }
}
