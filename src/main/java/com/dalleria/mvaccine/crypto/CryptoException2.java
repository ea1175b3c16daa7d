/*
 * Checked exception of the crypto code; the int constructor stores the number as decimal message
 * text.
 */
package com.dalleria.mvaccine.crypto;

public final class CryptoException2 extends Exception {
    private static final long serialVersionUID = 1;


    public CryptoException2(String s) {
        super(s);
    }

    public CryptoException2(int i) {
        super(Integer.toString(i));
    }

    public CryptoException2() {

    }
}
