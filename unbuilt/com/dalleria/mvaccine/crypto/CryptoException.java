package com.dalleria.mvaccine.crypto;

public final class CryptoException extends Exception {
    private static final long serialVersionUID = 1;


    public CryptoException(String s) {
        super(s);
    }

    public CryptoException(int i) {
        super(Integer.toString(i));
    }

    public CryptoException() {

    }
}
