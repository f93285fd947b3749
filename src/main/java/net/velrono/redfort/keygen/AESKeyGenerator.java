package net.velrono.redfort.keygen;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.exceptions.KeyDerivationException;
import net.velrono.redfort.util.Toolbox;

public class AESKeyGenerator implements SymmetricKeyGenerator {
    private static final String KEY_DERIVATION_FUNCTION = "AES";
    
    /**
     * Generate a secret key using AES algorithm
     * @return AES secret key
     */
    @Override
    public SecretKeySpec generate() {
        return generate(256);
    }
    
    /**
     * Generate a secret key using AES algorithm
     * @param keyLen This param can only take 128, 192, or 256
     *  and default to 256 if an invalid value is given
     * @return AES secret key
     */
    public SecretKeySpec generate(int keyLen) {
        return wrap(derive(keyLen));
    }
    
    /**
     * Derive a secret key using AES algorithm
     * @param keyLen This param can only take 128, 192, or 256
     *  and default to 256 if an invalid value is given
     * @return AES secret key
     */
    @Override
    public byte[] derive(int keyLen) {
        try {
            keyLen = keyLen != 128 && keyLen != 192 && keyLen != 256 ? 256 : keyLen;
            
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_DERIVATION_FUNCTION);
            keyGenerator.init(keyLen, Toolbox.getRandomBitGenerator());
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
