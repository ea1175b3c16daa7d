/*
 * Holds the session id and token that AppIron returns after a successful authentication, plus a
 * static string decoder.
 */
package com.ixvivia.appiron.android;

public class AppIronResult {
	
	private String sessionId;
	private String token;
	
	/**
	 * Leaves sessionId and token null.
	 */
	public AppIronResult() {
		
	}
	
	public AppIronResult(String sessionId, String token) {
		this.sessionId = sessionId;
		this.token = token;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public String getToken() {
		return token;
	}

	/**
	 * Same alternating XOR as the exception's decoder, but with other keys: for length 2, index 1
	 * uses 0x09 and index 0 uses 0x55.
	 */
	public static String decodeString(Object enc) {
		String str = (String) enc;
		char[] ca = new char[str.length()];
		for (int i = str.length()-1; i >= 0; i--) {
			ca[i] = (char) (str.charAt(i) ^ 0x09);
			i--;
			if (i < 0) break;
			ca[i] = (char) (str.charAt(i) ^ 0x55);
		}
		return new String(ca);
	}

}
