package net.velrono.redfort.exceptions;

/** 
 *  Thrown when a key cannot be generated or derived
 */
public class KeyDerivationException extends RunExTemplate {
    private static final String CODE = "KEY_DERIVATION";

    public KeyDerivationException(String message) {
        super(CODE, message);
    }
}
