package net.velrono.redfort.keygen;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.exceptions.KeyDerivationException;
import net.velrono.redfort.util.Toolbox;

public class ChaCha20KeyGenerator implements SymmetricKeyGenerator {
    private static final String KEY_DERIVATION_FUNCTION = "ChaCha20";

    private static final int KEY_LENGTH = 256;
    
    /**
     * Generate a secret key using ChaCha20 algorithm
     * @return ChaCha20 secret key
     */
    @Override
    public SecretKeySpec generate() {
        return wrap(derive(KEY_LENGTH));
    }
    
    /**
     * Derive a secret key using ChaCha20 algorithm
     * @param keyLen ignored, ChaCha20 only takes 256
     * @return ChaCha20 secret key
     */
    @Override
    public byte[] derive(int keyLen) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_DERIVATION_FUNCTION);
            keyGenerator.init(KEY_LENGTH, Toolbox.getRandomBitGenerator());
            SecretKey rawKey = keyGenerator.generateKey();
            
            return rawKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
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
