/*
 * Reads fields of a certificate parsed by CertificateParser2 and renders them as text. The fields
 * include serialNumber, notBefore, notAfter, algorithmId, rawBytes, tlvBlock and valueLength.
 * TlvBlock objects provide header, entries, body and signature byte arrays, which assemble and
 * buildEntries join in reverse entry order with separator strings. Dates stay as ASCII digit text:
 * getVariantDate and getVariantText return notAfter or notBefore raw or pass them through
 * normalizeDate, and compareWith counts days through FileUtils2. getKind maps algorithmId to a
 * label by comparing it with AsnTags constants through BerCodec.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;

public class VaccineInfo extends CertificateParser2 {

	/**
	 * Passed by the no-argument text getters to the assembling methods; it stays empty until
	 * setSeparator is called.
	 */
	public String separator = "";

	public VaccineInfo() {
	}

	/**
	 * All parsing happens in the superclass constructor, which may throw CryptoException2.
	 */
	public VaccineInfo(byte[] certBytes) throws CryptoException2 {
		super(certBytes);
	}

	public void setSeparator(String str) {
		separator = str;
	}

	public String getSeparator() {
		return separator;
	}

	public BigNumberKeyParser toKeyParser() throws CryptoException2 {
		return new BigNumberKeyParser(super.serialNumber);
	}

	/**
	 * Decodes the header bytes as UTF-8 through FileUtils2.decodeUtf8, whose trailing NUL stays in
	 * tmp, then cuts the text at the first occurrence of a decoded marker; indexOf gives -1 when
	 * the marker is absent, and the whole text is returned.
	 */
	public String getTrimmedText() throws UnsupportedEncodingException {
		byte[] header = headerOf(super.tlvBlock);
		String tmp = new String(FileUtils2.decodeUtf8(header, header.length));
		int n = 0;
		if ((n = tmp.indexOf(AsnReader.decode(""))) < 0)
			return tmp.substring(0);

		return tmp.substring(0, n);
	}

	public String getEncodedText(String str) throws UnsupportedEncodingException {
		return buildEntries(super.tlvBlock, str, AsnReader.decode(""));
	}

	/**
	 * Expects at least eight ASCII digits laid out as YYMMDDHH and returns year, month and day
	 * joined by decoded literals; shorter input throws ArrayIndexOutOfBoundsException.
	 */
	public String normalizeDate(String date, String sep) {
		int[] au = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		String sRet = "";

		if (date == null)
			return sRet;
		byte[] bytDate = date.getBytes();

		// the second digit of year, month, day and hour keeps its '0' offset
		int n = (bytDate[0] - '0') * 10;
		n += bytDate[1];
		int m = (bytDate[2] - '0') * 10;
		m += bytDate[3];
		int mon = m - '0';
		int t = (bytDate[4] - '0') * 10;
		t += bytDate[5];
		int day = t - '0';
		int h = (bytDate[6] - '0') * 10;
		h += bytDate[7];

		// n - '0' is the two-digit year, and the two additions equal n - 48 + 1900 and n - 48 +
		// 2000; e.g. "99" gives n = 147 and year 1999, while "21" gives n = 69 and year 2021.
		if ((n - '0') > 50)
			n += 1852;
		else
			n += 1952;

		// shifts the hour by nine and carries the overflow into day, month and year
		h -= 39;
		// h is now hour+9, and t - 47 is day+1; e.g. hour "16" gives h = 64 - 39 = 25 > 23, so the
		// day moves forward by one.
		if (h > 23)
			day = t - 47;
		// m - 49 is the month minus one, indexing au, where February is always 28; e.g. Dec 31
		// with hour 20 gives day 32 > 31, so mon becomes 13 and the day becomes 1.
		if (day > au[m - 49]) {
			mon = m - 47;
			day = 1;
		}

		// mon exceeds 12 only after a December rollover, which adds one to the year and resets the
		// month to 1.
		String sYear = new Integer(mon > 12 ? n + 1 : n).toString();
		if (mon > 12)
			mon = 1;
		String sMon;
		// A single-digit month, or later a single-digit day, takes the CertificateParser3 literal,
		// and two digits take the AsnReader literal.
		if (mon < 10)
			sMon = sYear + CertificateParser3.decode("") + mon;
		else
			sMon = sYear + AsnReader.decode("") + mon;
		if (day < 10)
			return sMon + CertificateParser3.decode("") + day;
		return sMon + AsnReader.decode("") + day;
	}

	/**
	 * Uses the valueLength block with the AsnReader literal as the line separator; decodeFor uses
	 * tlvBlock with the CertificateParser3 literal.
	 */
	public String expandWith(String sep) throws UnsupportedEncodingException {
		return assemble(super.valueLength, sep, AsnReader.decode(""));
	}

	public String headerTextWith(String sep) throws UnsupportedEncodingException {
		return headerTextOf(super.tlvBlock, sep);
	}

	public String decodeFor(String sep) throws UnsupportedEncodingException {
		return assemble(super.tlvBlock, sep, CertificateParser3.decode(""));
	}

	/**
	 * new String(byte[]) uses the platform default charset, unlike getTrimmedText, which decodes
	 * UTF-8 itself.
	 */
	public String decodeTextField(TlvBlock blk) throws UnsupportedEncodingException {
		return new String(blk.body);
	}

	public String headerTextOf(TlvBlock blk, String fsep) throws UnsupportedEncodingException {
		return new String(blk.header);
	}

	public byte[] headerOf(TlvBlock blk) throws UnsupportedEncodingException {
		return blk.header;
	}

	/**
	 * The arguments are passed swapped, so lsep fills assemble's sep slot and sep becomes its line
	 * separator.
	 */
	public String joinWithBlock(String sep, String lsep) throws UnsupportedEncodingException {
		return assemble(super.valueLength, lsep, sep);
	}

	public String combine(String sep, String lsep) throws UnsupportedEncodingException {
		return buildEntries(super.tlvBlock, sep, lsep);
	}

	/**
	 * The text is a decoded prefix, then the header, then the entries from last to first, then the
	 * body, then the signature. Each part but the signature is followed by lsep. The header always
	 * comes from getHeaderText, meaning this.tlvBlock, whatever blk is passed.
	 */
	public String assemble(TlvBlock blk, String sep, String lsep) throws UnsupportedEncodingException {
		String str = CertificateParser3.decode("") + getHeaderText() + lsep;
		// Only entries 0..entryCount-1 are read; with no entries the loop is skipped.
		int i = blk.entryCount - 1;
		while (i >= 0) {
			str = str + AsnReader.decode("") + new String(blk.entries[i]) + lsep;
			i--;
		}
		str = str + CertificateParser3.decode("") + new String(blk.body) + lsep;
		return str + AsnReader.decode("") + new String(blk.signature);
	}

	public String joinWith(String sep, String lsep) throws UnsupportedEncodingException {
		return assemble(super.tlvBlock, sep, lsep);
	}

	/**
	 * Same reverse order as assemble, but only the entries, each prefixed by a decoded literal; it
	 * returns an empty string when entryCount is 0.
	 */
	public String buildEntries(TlvBlock blk, String sep, String lsep) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();

		int n = blk.entryCount;
		int i = n - 1;
		while (i >= 0) {

			String tmp = CertificateParser3.decode("")
						+ (new String(blk.entries[i])) + lsep;
			sb.append(tmp);
			i--;
		}

		return sb.toString();
	}
	
	/**
	 * Type 0 gives raw notAfter, types 1 and 2 give normalized text with different literals, and
	 * any other type gives "".
	 */
	public String getVariantDate(int type) {

		if (type == 0) {
			return new String(super.notAfter);
		}
		else if (type == 1) {
			return normalizeDate(new String(super.notAfter), CertificateParser3.decode(""));
		}
		else if (type == 2) {
			return normalizeDate(new String(super.notAfter), AsnReader.decode(""));
		}

		return "";
	}
	
	public String getDateVariant(int type) {
		return getVariantDate(type);
	}

	/**
	 * Splits the first six characters of raw notAfter into three pairs with literals between them;
	 * a shorter stamp throws StringIndexOutOfBoundsException.
	 */
	public String getShortStamp()
	{
		String stamp = getVariantDate(0);
		return "" + stamp.substring(0,2)
				+ AsnReader.decode("") + stamp.substring(2,4)
				+ CertificateParser3.decode("") + stamp.substring(4,6) + AsnReader.decode("");
	}
	
	public String getFullText() throws UnsupportedEncodingException {
		return assemble(tlvBlock, separator, AsnReader.decode(""));
	}
	
	public String getJoinedList() throws UnsupportedEncodingException {
		String str = buildEntries(super.tlvBlock, separator, CertificateParser3.decode(""));
		// Drops the last character, which is the trailing line separator; with no entries the
		// string is empty and substring(0, -1) throws.
		return str.substring(0,str.length()-1);
	}
	
	public String getBodyString() throws UnsupportedEncodingException {
		return assemble(super.valueLength, separator, CertificateParser3.decode(""));
	}

	public String getHeaderText() throws UnsupportedEncodingException {
		return headerTextOf(tlvBlock, separator);
	}

	public String getFieldText() throws UnsupportedEncodingException {
		return decodeTextField(super.valueLength);
	}

	public String getBodyText() throws UnsupportedEncodingException {
		return decodeTextField(super.tlvBlock);
	}
	
	/**
	 * Same layout as getShortStamp but over notBefore, with the two literals swapped.
	 */
	public String getFormattedStamp()
	{
		String stamp = getVariantText(0);
		return "" + stamp.substring(0,2)
				+ CertificateParser3.decode("") + stamp.substring(2,4)
				+ AsnReader.decode("") + stamp.substring(4,6) + CertificateParser3.decode("");
	}
	
	/**
	 * Day difference from a decoded reference date to notAfter, positive when notAfter is later.
	 */
	public int compareWith() {
		int y = FileUtils2.compareDates(CertificateParser3.decode("")
			.getBytes(), super.notAfter);
		return y;
	}

	public byte[] getRawBytes() {
		return super.rawBytes;
	}
	
	/**
	 * The last 20 bytes of rawBytes; fewer than 20 bytes makes arraycopy throw.
	 */
	public byte[] getTrailingHash() {
		byte[] digest = new byte[20];
		byte[] rawConent = getRawBytes();
		int digestLen = digest.length;
		System.arraycopy(rawConent,
						 (rawConent.length) - digestLen,
					digest,
										0,
									   digestLen
									  );
		return digest;
	}
	
	/**
	 * Hex text of serialNumber through HexUtil.
	 */
	public String getHexDigest() {
		return HexUtil.toHexString(super.serialNumber);
	}

	public String getAlgorithmOidHex() {
		return HexUtil.toHexString(super.algorithmId);
	}
	
	public String getVariantText(int type) {
		if (type == 0) {
			return new String(super.notBefore);
		}
		else if (type == 1) {
			return normalizeDate(new String(super.notBefore),
					CertificateParser3.decode("")
			);
		}
		else if (type == 2) {
			return normalizeDate(new String(super.notBefore),
					AsnReader.decode("")
			);
		}

		return "";
	}
	
	public String getVariant(int type) {
		return getVariantText(type);
	}
	
	public byte[] getCheckBytes() {
		return super.tagValue;
	}

	public byte[] getPayload() {
		return super.signatureValue;
	}

	public byte[] getLengthValue() {
		return super.lengthValue;
	}
	
	public String getHexString() {
		return HexUtil.toHexString(super.headerBytes);
	}
	
	public byte[] getDataBytes() {
		return super.serialNumber;
	}
	
	public String getLabel() {
		return super.lastMark;
	}

	public String getTag() {
		// A decoded prefix followed by the decimal depth; toText gives the depth alone.
		return new String(AsnReader.decode("")+super.depth);
		
	}

	public String toText() {
		return new String("" + super.depth);
	}

	/**
	 * Tests algorithmId against the AsnTags constants in a fixed order and returns the first
	 * match's label, alternating between AsnReader and CertificateParser3 literals; an unmatched
	 * value falls through to the final CertificateParser3 literal.
	 */
	public String getKind() throws CryptoException2 {
		BerCodec brfd = null;
		brfd = new BerCodec();
		byte[] oid = super.algorithmId;
		
		// compare returns 0 on a match, so any nonzero result moves on to the next constant.
		if(brfd.compare(oid, AsnTags.constantO) == 0)
			return new String(AsnReader.decode(""));
		else if(brfd.compare(oid, AsnTags.constantQ) == 0)
			return new String(CertificateParser3.decode(""));
		
		else if(brfd.compare(oid, AsnTags.constantP) == 0)
			return new String(AsnReader.decode(""));
		else if(brfd.compare(oid, AsnTags.constantN) == 0)
			return new String(CertificateParser3.decode(""));
				
		else if(brfd.compare(oid, AsnTags.constantZ) == 0)
			return new String(AsnReader.decode(""));
		else if(brfd.compare(oid, AsnTags.constantQUpper) == 0)
			return new String(CertificateParser3.decode(""));
		
		else if(brfd.compare(oid, AsnTags.constantOUpper) == 0)
			return new String(AsnReader.decode(""));
		else if(brfd.compare(oid, AsnTags.constantBUpper) == 0)
			return new String(CertificateParser3.decode(""));
		
		else if(brfd.compare(oid, AsnTags.constantK) == 0)
			return new String(AsnReader.decode(""));
		else if(brfd.compare(oid, AsnTags.constantA) == 0)
			return new String(CertificateParser3.decode(""));
		
		else if(brfd.compare(oid, AsnTags.constantEUpper) == 0)
			return new String(AsnReader.decode(""));
		else if(brfd.compare(oid, AsnTags.constantNUpper) == 0)
			return new String(CertificateParser3.decode(""));
		
		else if(brfd.compare(oid, AsnTags.constantL) == 0)
			return new String(AsnReader.decode(""));
		else if(brfd.compare(oid, AsnTags.constantC2) == 0)
			return new String(CertificateParser3.decode(""));

		else if(brfd.compare(oid, AsnTags.constantV2) == 0)
			return new String(AsnReader.decode(""));
		else
			return new String(CertificateParser3.decode(""));

	}	
}
