/*
 * Pairs one Scrambler, which does the encryption, with one key generator picked from a fixed list
 * of cipher suites and KDFs, and sends every encrypt or decrypt call through them. Callers pass
 * either a ready SecretKeySpec, or a secret and salt that the generator first turns into a key.
 * The single-secret overloads make a random salt when encrypting and store it in front of the
 * cipher text, so decryption can split it off and derive the same key.
 */
package net.velrono.redfort.devices;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.exceptions.CryptoDeviceException;
import net.velrono.redfort.keygen.AESKeyGenerator;
import net.velrono.redfort.keygen.Argon2KeyGenerator;
import net.velrono.redfort.keygen.BasicKeyGenerator;
import net.velrono.redfort.keygen.ChaCha20KeyGenerator;
import net.velrono.redfort.keygen.PBKDF2KeyGenerator;
import net.velrono.redfort.keygen.SecretBasedKeyGenerator;
import net.velrono.redfort.util.Toolbox;

/** 
 *  Build upon null-safety and define desired ciphersuite
 */
public class CryptoDriver {
    /**
     * Sixteen random bytes encode to 24 Base64 characters. Base64 never uses ':', so the first
     * separator in a stored text always ends the salt.
     */
    private static final int SALT_LENGTH = 16;
    private static final String SALT_SEPARATOR = ":";
 
    private final Scrambler scrambler;
    private final BasicKeyGenerator keyGenerator;
    
    public CryptoDriver(String cipherSuite, String kdf) {
        this(newScrambler(cipherSuite), newKeyGenerator(kdf));
    }

    public CryptoDriver(Scrambler scrambler, BasicKeyGenerator keyGenerator) {
        this.scrambler = scrambler;
        this.keyGenerator = keyGenerator;
    }
    
    public Scrambler getScrambler() {
        return scrambler;
    }

    public BasicKeyGenerator getKeyGenerator() {
        return keyGenerator;
    }
    
    private static Scrambler newScrambler(String cipherSuite) {
        // Matching ignores case, but the string goes to Scrambler as given, so "aes/gcm/nopadding"
        // reaches it in lower case.
        if(!"ChaCha20-Poly1305/None/NoPadding".equalsIgnoreCase(cipherSuite) 
                && !"AES/GCM/NoPadding".equalsIgnoreCase(cipherSuite)) {
            throw new CryptoDeviceException("Unsupported choice of Cipher Suite. Use ChaCha20-Poly1305/None/NoPadding for good security margin");
        }
        
        return new Scrambler(cipherSuite);
    }
    
    private static BasicKeyGenerator newKeyGenerator(String kdf) {
        // Names must match exactly, case included. A null kdf makes the String switch throw
        // NullPointerException before CryptoDeviceException can be thrown.
        switch(kdf) {
            case "Argon2id":
                return new Argon2KeyGenerator();
            case "PBKDF2WithHmacSHA512":
                return new PBKDF2KeyGenerator();
            case "AES":
                return new AESKeyGenerator();
            case "ChaCha20":
                return new ChaCha20KeyGenerator();
            default:
                throw new CryptoDeviceException("Unsupported choice of KDF. Use Argon2id for good security margin");
        }
    }
    
    public static CryptoDriver newDriver(String cipherSuite, String kdf) {
        return new CryptoDriver(cipherSuite, kdf);
    }
    
    public static CryptoDriver newSymKeyDriver() {
        return newDriver("ChaCha20-Poly1305/None/NoPadding", "ChaCha20");
    }
    
    public static CryptoDriver newSecretDriver() {
        return newDriver("ChaCha20-Poly1305/None/NoPadding", "Argon2id");
    }
    
    public String encrypt(String clearText, SecretKeySpec key) {
        return encrypt(clearText.getBytes(StandardCharsets.UTF_8), key);
    }
    
    public String encrypt(byte[] clearBytes, SecretKeySpec key) {
        return this.scrambler.encrypt(clearBytes, key);
    }
    
    public byte[] decrypt(String cipherText, SecretKeySpec key) {
        return this.scrambler.decrypt(cipherText, key);
    }

    public String encrypt(byte[] clearBytes, String secret, String salt) {
        // Only generators that implement SecretBasedKeyGenerator pass this cast. A driver built
        // with the "AES" choice throws ClassCastException here, and in the decrypt overload below.
        SecretBasedKeyGenerator keyGenerator = (SecretBasedKeyGenerator) this.keyGenerator;
        
        return encrypt(clearBytes, keyGenerator.generate(secret, salt));
    }
    
    public byte[] decrypt(String cipherText, String secret, String salt) {
        SecretBasedKeyGenerator keyGenerator = (SecretBasedKeyGenerator) this.keyGenerator;
        
        return decrypt(cipherText, keyGenerator.generate(secret, salt));
    }
    
    public String encrypt(byte[] clearBytes, String secret) {
        byte[] salt = new byte[SALT_LENGTH];
        Toolbox.getRandomBitGenerator().nextBytes(salt);
        String encodedSalt = Base64.getEncoder().encodeToString(salt);
        
        // The result reads salt, separator, cipher text. The key is derived from the salt's Base64
        // text, not its raw bytes, and decrypt(String, String) relies on this layout.
        return encodedSalt + SALT_SEPARATOR + encrypt(clearBytes, secret, encodedSalt);
    }
    
    public byte[] decrypt(String cipherText, String secret) {
        // the random salt stands before the separator; a cipher text without one was sealed with an empty salt
        int separator = cipherText.indexOf(SALT_SEPARATOR);
        
        // With a 24-character salt the separator sits at index 24. So the salt is characters 0 to
        // 23 and the cipher text starts at 25.
        return decrypt(cipherText.substring(separator + 1), secret, cipherText.substring(0, Math.max(separator, 0)));
    }
}
