package net.velrono.redfort.exceptions;

/** 
 *  Thrown when a crypto device is misconfigured or fails to encrypt or decrypt
 */
public class CryptoDeviceException extends RunExTemplate {
    private static final String CODE = "CRYPTO_DEVICE";

    public CryptoDeviceException(String message) {
        super(CODE, message);
    }
}
