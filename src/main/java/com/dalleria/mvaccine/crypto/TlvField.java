/*
 * Mutable result the BerCodec readers fill; each reader sets only the fields it needs.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvField
{
    public int consumed = 0;
    public int length = 0;
    public int value = 0;
    public int tagNumber = 0;
    public int unusedBits = 0;
    public byte[] bytes = null;
    public boolean booleanValue = false;
}
