/*
 * Checked exception that carries a numeric error code and a message; getMessage joins both through
 * a format string built by decodeString.
 */
package com.ixvivia.appiron.android;

public class AppIronException extends Exception {
	
	private int errorCode;
	private String errorMessage;
	
	public AppIronException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public String getMessage() {
		// errorCode and errorMessage are the two format arguments; no message is passed to the
		// superclass.
		return String.format(decodeString(""), errorCode, errorMessage);
	}

	/**
	 * Steps back from the last character: that one and every second one before it are XORed with
	 * 0x15, the rest with 0x74. For length 5, indices 4, 2 and 0 use 0x15, and 3 and 1 use 0x74. A
	 * null argument throws NullPointerException; a non-String throws ClassCastException.
	 */
	public static String decodeString(Object enc) {
		String str = (String) enc;
		char[] ca = new char[str.length()];
		for (int i = str.length()-1; i >= 0; i--) {
			ca[i] = (char) (str.charAt(i) ^ 0x15);
			i--;
			if (i < 0) break;
			ca[i] = (char) (str.charAt(i) ^ 0x74);
		}
		return new String(ca);
	}
	
}
