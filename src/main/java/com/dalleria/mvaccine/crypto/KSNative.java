/*
 * Loads a native library and declares its signing, verification, encryption and key functions.
 * verifySignature wraps the verify call: it picks a hash code from the certificate, logs the
 * native result and turns a negative result into CryptoException2.
 */
package com.dalleria.mvaccine.crypto;

public final class KSNative
{
    /**
     * Runs at class initialisation, so every native method below depends on this load succeeding.
     */
    static
    {
        System.loadLibrary(FileUtils2.revealString((Object) ""));
    }

    public static int verifySignature(byte[] data, byte[] signature, byte[] certificate)
            throws CryptoException2
    {
        VaccineInfo info = new VaccineInfo(certificate);

        int hashAlgorithm;
        if (info.lastMark.equals(""))
            hashAlgorithm = 8;
        else if (info.lastMark.equals(""))
            hashAlgorithm = 9;
        else
            hashAlgorithm = 0;

        // Each array travels with its length. A negative return is failure, and any other value is
        // returned unchanged.
        int result = nativePkcs1Verify(data, data.length, certificate, certificate.length,
                signature, signature.length, hashAlgorithm);

        Logger2.log(FileUtils2.revealString((Object) "") + result);
        if (result < 0)
            throw new CryptoException2(FileUtils2.revealString((Object) ""));

        return result;
    }

    static native int nativeEmeEncrypt(byte[] iv, byte[] data, int dataLength, byte[] destBuf, int destLen);
    static native int nativePbeDecode(byte[] key, byte[] data, int dataLength, byte[] destBuf, int destLen);
    static native int nativePkcs1Sign(byte[] certData, byte[] data, int dataLength, byte[] destBuf, int destLen, int hashAlgorithm);
    static native int nativePkcs1SignWithHash(byte[] certData, byte[] data, int dataLength, byte[] destBuf, int destLen, int hashAlgorithm);
    static native int nativePkcs1SignOther(byte[] certData, byte[] data, int dataLength, byte[] destBuf, int destLen, int hashAlgorithm);
    static native int nativePkcs1SignOtherWithHash(byte[] certData, byte[] data, int dataLength, byte[] destBuf, int destLen, int hashAlgorithm);
    static native int nativeGetDHK(byte[] publicKey, byte[] destBuf);
    static native int nativePkcs1Verify(byte[] data, int dataLength, byte[] certData, int certLength, byte[] signature, int signatureLength, int hashAlgorithm);
    static native int nativeGetDHPubKey(byte[] destBuf);
}
