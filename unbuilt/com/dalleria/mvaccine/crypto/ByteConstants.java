package com.dalleria.mvaccine.crypto;

import java.io.Serializable;

public final class ByteConstants implements Serializable
{
	public final static byte[] emptyBytes15 = new byte[] {  };
	public final static byte[] emptyBytes02 = new byte[] {  };
	public final static byte[] emptyBytes03 = new byte[] {  };
	public final static byte[] emptyBytes04 = new byte[] {  };
	public final static byte[] emptyBytes05 = new byte[] {  };
	public final static byte[] emptyBytes06 = new byte[] {  };
	public final static byte[] emptyBytes07 = new byte[] {  };
	public final static byte[] emptyBytes08 = new byte[] {  };
	public final static byte[] emptyBytes09 = new byte[] {  };
	public final static byte[] emptyBytes10 = new byte[] {  };
	public final static byte[] emptyBytes11 = new byte[] {  };
	public final static byte[] emptyBytes12 = new byte[] {  };
	public final static byte[] emptyBytes13 = new byte[] {  };
	public final static byte[] emptyBytes14 = new byte[] {  };
	public final static byte[] emptyBytes15b = new byte[] {  };
	public final static byte[] emptyBytes16 = new byte[] {  };
	public final static byte[] emptyBytes17 = new byte[] {  };
	public final static byte[] emptyBytes18 = new byte[] {  };
	public final static byte[] emptyBytes19 = new byte[] {  };
	public final static byte[] emptyBytes20 = new byte[] {  };
	public final static byte[] emptyBytes21 = new byte[] {  };
	public final static byte[] emptyBytes22 = new byte[] {  };
	public final static byte[] emptyBytes23 = new byte[] {  };
	public final static byte[] emptyBytes24 = new byte[] {  };
	public final static byte[] emptyBytes25 = new byte[] {  };
	public final static byte[] emptyBytes26 = new byte[] {  };
	public final static byte[] emptyBytes27 = new byte[] {  };
	public final static byte[] emptyBytes28 = new byte[] {  };
	public final static byte[] emptyBytes29 = new byte[] {  };
	public final static byte[] emptyBytes30 = new byte[] {  };
	public final static byte[] emptyBytes31 = new byte[] {  };
	public final static byte[] emptyBytes32 = new byte[] {  };
	public final static byte[] emptyBytes33 = new byte[] {  };
	public final static byte[] emptyBytes34 = new byte[] {  };
	public final static byte[] emptyBytes35 = new byte[] {  };
	public final static byte[] emptyBytes36 = new byte[] {  };
	public final static byte[] emptyBytes37 = new byte[] {  };
	public final static byte[] emptyBytes38 = new byte[] {  };
	public final static byte[] emptyBytes39 = new byte[] {  };
	public final static byte[] emptyBytes40 = new byte[] {  };
	public final static byte[] emptyBytes41 = new byte[] {  };
	public final static byte[] emptyBytes42 = new byte[] {  };
	public final static byte[] emptyBytes43 = new byte[] {  };
	public final static byte[] emptyBytes44 = new byte[] {  };
	public final static byte[] emptyBytes45 = new byte[] {  };
	public final static byte[] emptyBytes46 = new byte[] {  };
}
