package net.velrono.redfort.keygen;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import net.velrono.redfort.util.Toolbox;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

public class Argon2KeyGenerator implements SecretBasedKeyGenerator {
    private static final String KEY_DERIVATION_FUNCTION = "Argon2id";

    private static final int KEY_LENGTH = 256;
    private static final int ITERATIONS = 3;
    
    @Override
    public SecretKeySpec generate(String secret, String salt) {
        return generate(secret, salt, null);
    }
    
    @Override
    public SecretKeySpec generate(String secret, String salt, String pepper) {
        return generate(secret, salt, pepper, null);
    }

    @Override
    public SecretKeySpec generate(String secret, String salt, String pepper, byte[] ad) {
        return generate(secret.toCharArray(),
                salt == null ? null : salt.getBytes(StandardCharsets.UTF_8), 
                pepper == null ? null : pepper.getBytes(StandardCharsets.UTF_8),
                ad);
    }
    
    /**
     * Wraps derived key into a SecretKeySpec
     * @param secret User input passcode
     * @param salt (at least some), + with Pepper, and ad is more secure
     * @param pepper an extra layer of fixed secret securing salt param
     * @param ad associated Data is often ignored, but it can play a role
     *  in certain use cases like duress activation, honeypot, etc.
     * @return Derived secret key
     */
    @Override
    public SecretKeySpec generate(char[] secret, byte[] salt, byte[] pepper, byte[] ad) {        
        return wrap(derive(secret, salt, pepper, ad));
    }

    @Override
    public byte[] derive(char[] secret, byte[] salt, byte[] pepper, byte[] additional) {
        Argon2BytesGenerator bytesGenerator = newBytesGenerator(salt, pepper, additional);
        byte[] rawKey = new byte[KEY_LENGTH / 8];
        
        bytesGenerator.generateBytes(secret, rawKey);
        
        return rawKey;
    }
    
    private Argon2BytesGenerator newBytesGenerator(byte[] salt, byte[] pepper, byte[] ad) {
        Argon2BytesGenerator bytesGenerator = new Argon2BytesGenerator();
        Argon2Parameters.Builder builder = new Argon2Parameters.Builder(Argon2Parameters.ARGON2_id)
                .withVersion(Argon2Parameters.ARGON2_VERSION_13)
                .withIterations(ITERATIONS)
                .withMemoryAsKB(32)
                .withParallelism(4)
                .withSalt(salt);

        if(pepper != null) {
            builder.withSecret(pepper);
        }

        if(ad != null) {
            builder.withAdditional(ad);
        }

        bytesGenerator.init(builder.build());
        
        return bytesGenerator;
    }

    public SecretKeySpec wrap(byte[] rawKey) {
        return wrap(rawKey, KEY_DERIVATION_FUNCTION);
    }
    
    public SecretKeySpec wrap(String rawKey) {
        return wrap(Toolbox.decode(rawKey));
    }
}
