/*
 * Walks a DER-encoded X.509 certificate once, front to back, using BerCodec to read tag and length
 * headers and copying chosen pieces into public fields. parseCertificate drives the walk: every
 * read or skip helper takes the shared byte array and a start offset and returns how many bytes it
 * consumed, so the caller adds that to its cursor and the helpers must run in the order of the
 * ASN.1 layout. The validity times are stored after normalizeTime shifts them by nine hours.
 * checkValidity compares only their date parts with today's calendar date, so it needs a finished
 * parse first. The static unscramble helper, also reachable through decode and charsetOf, reverses
 * a two-key XOR mask on a string.
 */
package com.dalleria.mvaccine.crypto;

import java.util.Calendar;

public class CertificateParser2 {

    /**
     * Set by skipPrefix on every one of its branches.
     */
    public String lastMark = "";
    /**
     * Set by readTag to the encoded version value plus one, so an encoded 2 gives 3.
     */
    public int depth;
    /**
     * Integer value of the INTEGER read by readContent; headerBytes holds the bytes BerCodec
     * reported for it and rawBytes the full encoded element.
     */
    public int contentTag;
    public byte[] headerBytes;
    public byte[] rawBytes;
    /**
     * Both validity fields hold normalizeTime's output, the shifted time as ASCII text ending in
     * Z, not the raw encoded content.
     */
    public byte[] notBefore;    // 유효기간 (시작)
    public byte[] notAfter;     // 유효기간 (만료)
    /**
     * Filled from the BIT STRING under context tag [2] by readSignatureValue.
     */
    public byte[] signatureValue;
    /**
     * Filled by readSerialNumber with the BIT STRING inside the SubjectPublicKeyInfo sequence.
     */
    public byte[] serialNumber;
    /**
     * Holds the outer certificate's trailing BIT STRING, copied by readAlgorithm.
     */
    byte[] algorithmId;
    /**
     * Holds the BIT STRING under context tag [1], copied by readPublicKeyInfo.
     */
    public byte[] extensions;
    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    public static final String EMPTY_MARK = "";
    /**
     * Built over the [3] element by readValue; its totalLength advances the cursor.
     */
    ExtensionBlock extensionBlock;
    /**
     * tlvBlock and tagValue describe the issuer element; valueLength and lengthValue describe the
     * subject element.
     */
    TlvBlock tlvBlock;
    TlvBlock valueLength;
    byte[] tagValue;
    byte[] lengthValue;
    public BerCodec tlvReader;

    /**
     * Leaves every parsed field null; parseCertificate must run before checkValidity, which
     * dereferences notBefore and notAfter.
     */
    public CertificateParser2() {
        headerBytes = null;
        rawBytes = null;
        notBefore = null;   // 유효기간 (시작)
        notAfter = null;    // 유효기간 (만료)
        extensions = null;
        tlvBlock = null;
        valueLength = null;
        tagValue = null;
        lengthValue = null;
        algorithmId = null;
        serialNumber = null;
        signatureValue = null;
        tlvReader = new BerCodec();
    }

    /**
     * Parses at once, so any CryptoException2 from the walk propagates out of the constructor.
     */
    public CertificateParser2(byte[] content) throws CryptoException2 {
        headerBytes = null;
        rawBytes = null;
        notBefore = null;
        notAfter = null;
        extensions = null;
        tlvBlock = null;
        valueLength = null;
        tagValue = null;
        lengthValue = null;
        algorithmId = null;
        serialNumber = null;
        signatureValue = null;
        tlvReader = new BerCodec();
        parseCertificate(content);
    }

    /**
     * @param certToken
     * @throws CryptoException2
     * @description SIGN_CERT
     * Certificate ::= SIGNED { TBSCertificate }
     * SIGNED { ToBeSigned } ::= SEQUENCE {
     * 1. toBeSigned ToBeSigned,
     * 1.1 TBSCertificate
     * 2. algorithm AlgorithmIdentifier,
     * 2.1 AlgorithmIdentifier ::= SEQUENCE
     * 3. signature BIT STRING }
     * 3.1 BIT STRING
     * }
     * TBSCertificate ::= SEQUENCE {
     * 1. version      [0] EXPLICIT Version DEFAULT v1,
     * 2. serialNumber     CertificateSerial,
     * 3. signature        AlgorithmIdentifier,
     * 4. issuer           Name,
     * 5. validity         Validity,
     * 6. subject          Name,
     * 7. subjectPublicKeyInfo SubjectPublicKeyInfo,
     * 8. extensions        [3] EXPLICIT Extensions OPTIONAL
     * }
     * <p>
     * CertificateSerial ::= INTEGER
     * AlgorithmIdentifier ::= SEQUENCE
     * Name ::= SEQUENCE OF RDN
     * RDN ::= SET OF AttributeValueAssertion
     * AttributeValueAssertion ::= SEQUENCE
     * Validity ::= SEQUENCE
     * SubjectPublicKeyInfo ::= SEQUENCE
     * Extensions ::= SEQUENCE OF Extension
     * Extension ::= SEQUENCE
     */
    public void parseCertificate(byte[] certToken) throws CryptoException2 {
        int startPos = 0;
        // Only the header of the outer SEQUENCE is consumed, so the cursor lands on the
        // TBSCertificate.
        startPos = tlvReader.readSequence(certToken, startPos).consumed; // Certificate
        startPos = startPos + readCertificate(certToken, startPos);
        // Skips the outer signature algorithm element.
        startPos = startPos + skipOptional(certToken, startPos);
        // Reads the closing BIT STRING into algorithmId.
        startPos = startPos + readAlgorithm(certToken, startPos);

    }

    /**
     * @param certToken
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description
     * TBSCertificate ::= SEQUENCE {
     * 1. version      [0] EXPLICIT Version DEFAULT v1,
     * 2. serialNumber     CertificateSerial,
     * 3. signature        AlgorithmIdentifier,
     * 4. issuer           Name,
     * 5. validity         Validity,
     * 6. subject          Name,
     * 7. subjectPublicKeyInfo SubjectPublicKeyInfo,
     * 8. extensions        [3] EXPLICIT Extensions OPTIONAL
     * }
     */
    public int readCertificate(byte[] certToken, int startPos) throws CryptoException2 {
        int certLen = 0;
        int baseStartPos = 0;
        TlvField idVer = null;
        baseStartPos = startPos;
        // certLen is still zero here, so the header is read at startPos.
        idVer = tlvReader.readSequence(certToken, certLen + baseStartPos);
        startPos = startPos + idVer.consumed;
        // The trailing checks measure progress from baseStartPos, header bytes included, against
        // this content length.
        certLen = idVer.length;
        // The fields must be read in TBSCertificate order: version, serial, signature algorithm,
        // issuer, validity, subject, public key info; each call returns its byte count.
        startPos = startPos + readTag(certToken, startPos);
        startPos = startPos + readContent(certToken, startPos);
        startPos = startPos + skipPrefix(certToken, startPos);
        startPos = startPos + readSequence(certToken, startPos);
        startPos = startPos + readValidity(certToken, startPos);
        startPos = startPos + readTagged(certToken, startPos);
        startPos = startPos + readSerialNumber(certToken, startPos);
        // Up to three optional tagged fields follow; each check stops once the consumed count
        // reaches certLen, so a certificate without them reads none.
        if (startPos - baseStartPos < certLen) {
            startPos = startPos + readValue(certToken, startPos);
        }
        if (startPos - baseStartPos < certLen) {
            startPos = startPos + readValue(certToken, startPos);
        }
        if (startPos - baseStartPos < certLen) {
            startPos = startPos + readValue(certToken, startPos);
        }
        return startPos - baseStartPos;
    }

    /**
     * @param certToken
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description
     * Validity ::= SEQUENCE {
     * 1. notBefore      Time,
     * 2. notAfter       Time  }
     */
    public int readValidity(byte[] certToken, int startPos) throws CryptoException2 {
        int baseStartPos = 0;
        TlvField idVer = null;
        baseStartPos = startPos;
        // Consumes only the Validity SEQUENCE header; the two times follow directly.
        idVer = tlvReader.readSequence(certToken, startPos);
        startPos = startPos + idVer.consumed;
        // readTime returns only the UTCTime content, without tag or length bytes.
        notBefore = readTime(certToken, startPos);
        notBefore = normalizeTime(notBefore);
        // The 2 covers the tag byte and the single length byte that readTime expects.
        startPos = startPos + 2 + notBefore.length;
        notAfter = readTime(certToken, startPos);
        notAfter = normalizeTime(notAfter);
        startPos = startPos + 2 + notAfter.length;
        return startPos - baseStartPos;
    }

    /**
     * @param encNotBefore
     * @return normalizeTime
     * @description shift UTC time by nine hours (KOR)
     */
    private byte[] normalizeTime(byte[] encNotBefore) {

        int hourDiff = 9;
        int season = 4;
        int century = 100;
        int q400Year = 400;
        int dayDegree;
        int monthDegree;
        boolean isLeap = false;
        // UTC to KOR 年
        int decYear;
        // UTC to KOR 月
        int decMonth;
        // UTC to KOR 日
        int decDay;
        // UTC to KOR 時
        int decHour;
        // UTC to KOR 分
        int decMin;
        // UTC to KOR 秒
        int decSec;
        int maxDays = 31;
        int decMaxDays = 0;
        // The first twelve characters are parsed as six two-digit fields; anything after them,
        // such as the trailing Z, is ignored.
        String castTime = new String(encNotBefore);
        decYear = Integer.parseInt("" + castTime.substring(0, 2));
        decMonth = Integer.parseInt(castTime.substring(2, 4));
        decDay = Integer.parseInt(castTime.substring(4, 6));
        decHour = Integer.parseInt(castTime.substring(6, 8));
        decMin = Integer.parseInt(castTime.substring(8, 10));
        decSec = Integer.parseInt(castTime.substring(10, 12));
        // Example: 15:30 gives 15+9=24, so the hour becomes 15-15=0 and the day advances by one;
        // 14:00 simply becomes 23:00 on the same day.
        if ((decHour + hourDiff) >= 24) {
            decHour = decHour - (24 - hourDiff);
            decDay = decDay + 1;
        } else {
            decHour = decHour + hourDiff;
        }
        // maxDays is the length of the input month, used only to notice a day pushed past the
        // month end by the rollover.
        if ((decMonth == 1) || (decMonth == 3) || (decMonth == 5) || (decMonth == 7) || (decMonth == 8) ||
                (decMonth == 10) || (decMonth == 12)) {
            maxDays = 31;
        } else if (decMonth == 2) {
            // Leap when the two-digit year is divisible by 4 and not by 100, or by 400; e.g. year
            // 24 gives 24%4=0 and 24%100=24, so February has 29 days.
            dayDegree = decYear % season;
            monthDegree = decYear % century;
            if (((dayDegree == 0) && (monthDegree == 0) && (decYear % q400Year == 0))
                    || ((dayDegree == 0) && !(monthDegree == 0))) {
                isLeap = true;
            } else if (((!(dayDegree == 0)) && (monthDegree == 0))
                    || (!(dayDegree == 0))) {
                isLeap = false;
            }
            if (isLeap) {
                maxDays = 29;
            } else {
                maxDays = 28;
            }
        } else {
            maxDays = 30;
        }
        // The rollover can push the day past maxDays by one at most; e.g. 28 Feb 20:00 in year 23
        // gives 05:00 on day 29, an excess of 1, so the result is 1 March.
        decMaxDays = decDay - maxDays;
        if (decMaxDays > 0) {
            decDay = decMaxDays;
            decMonth = decMonth + 1;
        }
        // A 31 December rollover gives month 13, which wraps to January of the next year.
        if (decMonth - 12 > 0) {
            decYear = decYear + 1;
            decMonth = 1;
        }
        // Keeps the year to two digits, so 99 rolling over to 100 becomes 0.
        decYear %= century;
        String yearText = Integer.toString(decYear);
        if (yearText.length() == 1) {
            yearText = "" + yearText;
        }
        String monthText = Integer.toString(decMonth);
        if (monthText.length() == 1) {
            monthText = "" + monthText;
        }
        String dayText = Integer.toString(decDay);
        if (dayText.length() == 1) {
            dayText = "" + dayText;
        }
        String hourText = Integer.toString(decHour);
        if (hourText.length() == 1) {
            hourText = "" + hourText;
        }
        String minText = Integer.toString(decMin);
        if (minText.length() == 1) {
            minText = "" + minText;
        }
        String secText = Integer.toString(decSec);
        if (secText.length() == 1) {
            secText = "" + secText;
        }
        // The fields are joined in order and a Z appended, then encoded with the platform default
        // charset.
        return (yearText + monthText + dayText + hourText + minText + secText + 'Z').getBytes();
    }

    /**
     * @return 1 if today lies within the validity period, else 0
     * @description check CERTIFICATE validity
     * 1. 현재의 년, 월, 일을 추출
     * 2. 날짜 계산
     */
    public int checkValidity() {
        int nowYear = 0;
        int nowMonth = 0;
        int nowDay = 0;
        int fromYear = 0;
        int fromMonth = 0;
        int fromDay = 0;
        int untilYear = 0;
        int untilMonth = 0;
        int untilDay = 0;
        // get notBefore date
        byte[] from = this.notBefore;
        // Needs at least six ASCII digits in notBefore; the two-digit year is placed in 2000 to
        // 2099.
        fromYear = ((from[0] - '0') * 10) + (from[1] - '0') + 2000;
        fromMonth = ((from[2] - '0') * 10) + (from[3] - '0');
        fromDay = ((from[4] - '0') * 10) + (from[5] - '0');

        // get notAfter date
        byte[] until = this.notAfter;
        // Same decoding for notAfter.
        untilYear = ((until[0] - '0') * 10) + (until[1] - '0') + 2000;
        untilMonth = ((until[2] - '0') * 10) + (until[3] - '0');
        untilDay = ((until[4] - '0') * 10) + (until[5] - '0');

        // Today's date comes from the default time zone, and only whole days are compared; the
        // hours in the stored times are ignored.
        Calendar cal = Calendar.getInstance();
        nowYear = cal.get(Calendar.YEAR);
        nowMonth = cal.get(Calendar.MONTH) + 1;
        nowDay = cal.get(Calendar.DAY_OF_MONTH);
        // Both bounds are inclusive: with from 230101 and until 240101, 2024-01-01 gives 1 and
        // 2024-01-02 gives 0.
        if ((nowYear > fromYear || (nowYear == fromYear && (nowMonth > fromMonth ||
                (nowMonth == fromMonth && nowDay >= fromDay)))) && (nowYear < untilYear ||
                (nowYear == untilYear && (nowMonth < untilMonth ||
                        (nowMonth == untilMonth && nowDay <= untilDay))))) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description signature AlgorithmIdentifier
     */
    public int skipPrefix(byte[] certToken, int startPos) throws CryptoException2 {
        int toToken = 0;
        int baseStartPos = 0;

        baseStartPos = startPos;
        // Tries three fixed byte patterns from AsnTags at the cursor; the first match wins and
        // only its length is skipped.
        if (tlvReader.compareBytes(AsnTags.constantDUpper, toToken, certToken,
                startPos, AsnTags.constantDUpper.length) == 0) {
            startPos += AsnTags.constantDUpper.length;
            lastMark = EMPTY_PREFIX;

        } else if (tlvReader.compareBytes(AsnTags.constantLower, toToken, certToken,
                startPos, AsnTags.constantLower.length) == 0) {
            startPos += AsnTags.constantLower.length;
            lastMark = EMPTY_PREFIX;

        } else if (tlvReader.compareBytes(AsnTags.constantS, toToken, certToken,
                startPos, AsnTags.constantS.length) == 0) {
            startPos += AsnTags.constantS.length;
            lastMark = EMPTY_PREFIX;
        } else {
            // Otherwise the element is taken as a SEQUENCE and skipped whole, e.g. a 2-byte header
            // with length 13 returns 15.
            lastMark = EMPTY_PREFIX;
            TlvField idVer = tlvReader.readSequence(certToken, startPos);
            startPos = startPos + idVer.consumed;
            startPos = startPos + idVer.length;
        }
        return startPos - baseStartPos;
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description trailing BIT STRING of the certificate
     */
    public int readAlgorithm(byte[] certToken, int startPos) throws CryptoException2 {
        int baseStartPos = 0;

        baseStartPos = startPos;
        // The reported content is copied into a new array, so algorithmId does not share
        // bitString.bytes.
        TlvField bitString = tlvReader.readBitString(certToken, startPos);
        startPos = startPos + bitString.consumed;

        algorithmId = new byte[bitString.length];
        System.arraycopy(bitString.bytes, 0, algorithmId, 0, bitString.length);
        return startPos - baseStartPos;
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description issuer Name, kept as raw bytes
     */
    public int readSequence(byte[] certToken, int startPos) throws CryptoException2 {
        int genLen = 0;
        // TlvBlock measures the whole element, header plus content, and that entire span is
        // copied, so tagValue keeps its tag and length bytes.
        tlvBlock = new TlvBlock(certToken, startPos);
        genLen = tlvBlock.getTotalLength();
        tagValue = new byte[genLen];
        System.arraycopy(certToken, startPos, tagValue, 0, genLen);
        return tlvBlock.getTotalLength();
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description SubjectPublicKeyInfo
     */
    public int readSerialNumber(byte[] certToken, int startPos) throws CryptoException2 {
        int baseStartPos = 0;

        baseStartPos = startPos;
        // Enters the SubjectPublicKeyInfo SEQUENCE through its header only.
        TlvField idVer = tlvReader.readSequence(certToken, startPos);
        startPos = startPos + idVer.consumed;
        // The next bytes must equal the AsnTags.constantV pattern exactly, or parsing stops with
        // CryptoException2; the pattern is then skipped whole and the BIT STRING after it is read.
        if (tlvReader.compareBytes(AsnTags.constantV, 0, certToken, startPos,
                AsnTags.constantV.length) != 0) {
            throw new CryptoException2(NativeSigner.unscramble(""));
        }
        startPos = startPos + AsnTags.constantV.length;
        TlvField bitString = tlvReader.readBitString(certToken, startPos);
        startPos = startPos + bitString.consumed;

        serialNumber = new byte[bitString.length];
        System.arraycopy(bitString.bytes, 0, serialNumber, 0, bitString.length);
        return startPos - baseStartPos;
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description subject Name, kept as raw bytes
     */
    public int readTagged(byte[] certToken, int startPos) throws CryptoException2 {
        int genLen = 0;

        // Same whole-element copy as readSequence, kept in lengthValue.
        valueLength = new TlvBlock(certToken, startPos);
        genLen = valueLength.getTotalLength();
        lengthValue = new byte[genLen];
        System.arraycopy(certToken, startPos, lengthValue, 0, genLen);
        return valueLength.getTotalLength();
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description [0] EXPLICIT Version DEFAULT v1
     */
    public int readTag(byte[] certToken, int startPos) throws CryptoException2 {
        int baseStartPos = 0;
        int serviceVer = 0;
        TlvField itemLen = null;
        TlvField idVer = null;

        baseStartPos = startPos;
        // The version must sit under context tag [0]; any other tag number throws.
        idVer = tlvReader.readContextTag(certToken, startPos);
        startPos = startPos + idVer.consumed;
        if (idVer.tagNumber != 0) {
            throw new CryptoException2(NativeSigner.unscramble(""));
        }
        // The INTEGER inside the tag is read as a primitive, and its consumed count moves the
        // cursor past it.
        itemLen = tlvReader.readPrimitive(certToken, startPos);
        serviceVer = itemLen.value;
        // the encoded version is zero-based
        this.depth = serviceVer + 1;
        startPos = startPos + itemLen.consumed;

        return startPos - baseStartPos;
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description CertificateSerial ::= INTEGER, keeps value, content and raw bytes
     */
    public int readContent(byte[] certToken, int startPos) throws CryptoException2 {
        // headerBytes takes the array object BerCodec returned, while rawBytes gets a fresh copy
        // of the whole encoded element, e.g. 10 consumed bytes give a 10-byte rawBytes.
        TlvField item = tlvReader.readPrimitive(certToken, startPos);
        headerBytes = item.bytes;
        contentTag = item.value;
        int itemLen = item.consumed;
        rawBytes = new byte[itemLen];
        System.arraycopy(certToken, startPos, rawBytes, 0, itemLen);
        return itemLen;
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description optional [1], [2] or [3] tagged field of TBSCertificate
     */
    public int readValue(byte[] certToken, int startPos) throws CryptoException2 {
        // Dispatches on the context tag number: [1] goes to readPublicKeyInfo, [2] to
        // readSignatureValue, [3] to ExtensionBlock, and any other number throws.
        TlvField tag = tlvReader.readContextTag(certToken, startPos);
        int valuePos = tag.consumed + startPos;
        int valueLen;
        if (tag.tagNumber == 1) {
            valueLen = readPublicKeyInfo(certToken, valuePos);
        } else if (tag.tagNumber == 2) {
            valueLen = readSignatureValue(certToken, valuePos);
        } else {
            if (tag.tagNumber != 3) {
                throw new CryptoException2(CertificateParser3.unscramble(""));
            }
            extensionBlock = new ExtensionBlock(certToken, valuePos);
            valueLen = extensionBlock.totalLength;
        }
        // Returns header plus value length, e.g. a 2-byte tag header at 100 and a 40-byte value
        // give 102+40-100=42.
        return valuePos + valueLen - startPos;
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description BIT STRING of tag [1]
     */
    public int readPublicKeyInfo(byte[] certToken, int startPos) throws CryptoException2 {
        int baseStartPos = 0;

        baseStartPos = startPos;
        // Reads the BIT STRING directly after the [1] tag header and copies its content.
        TlvField bitString = tlvReader.readBitString(certToken, startPos);
        startPos = startPos + bitString.consumed;
        extensions = new byte[bitString.length];
        System.arraycopy(bitString.bytes, 0, extensions, 0, bitString.length);
        return startPos - baseStartPos;
    }

    /**
     * @param startPos
     * @return bytes read
     * @throws CryptoException2
     * @description BIT STRING of tag [2]
     */
    public int readSignatureValue(byte[] certToken, int startPos) throws CryptoException2 {
        int baseStartPos = 0;

        baseStartPos = startPos;
        // Reads the BIT STRING directly after the [2] tag header and copies its content.
        TlvField bitString = tlvReader.readBitString(certToken, startPos);
        startPos = startPos + bitString.consumed;

        signatureValue = new byte[bitString.length];
        System.arraycopy(bitString.bytes, 0, signatureValue, 0, bitString.length);
        return startPos - baseStartPos;
    }

    /**
     * @param startPos
     * @return time content
     * @throws CryptoException2
     * @description UTC Time
     */
    public byte[] readTime(byte[] certToken, int startPos) throws CryptoException2 {
        int idVer;
        int dataLen;
        // 23 = UTCTime tag
        if (certToken[startPos] == 23) {
            startPos++;
        } else {
            throw new CryptoException2(CertificateParser3.unscramble(""));
        }
        // The length is one signed byte, so only short-form lengths up to 127 work; a byte with
        // the high bit set gives a negative size and the allocation throws
        // NegativeArraySizeException.
        idVer = certToken[startPos];
        byte[] data = new byte[idVer];
        dataLen = idVer;
        System.arraycopy(certToken, startPos + 1, data, 0, dataLen);
        return data;
    }

    /**
     * @description signatureAlgorithm AlgorithmIdentifier of the certificate
     */
    public int skipOptional(byte[] certToken, int startPos) throws CryptoException2 {
        int toToken = 0;
        TlvField idVer = null;

        // Unlike skipPrefix, only this one pattern is tried; without it a whole SEQUENCE, header
        // plus content, is skipped.
        if (tlvReader.compareBytes(AsnTags.constantDUpper, toToken, certToken,
                startPos, AsnTags.constantDUpper.length) == 0) {
            return AsnTags.constantDUpper.length;
        }
        idVer = tlvReader.readSequence(certToken, startPos);
        return idVer.consumed + idVer.length;
    }

    /**
     * decode and charsetOf both pass their argument unchanged to unscramble.
     */
    public static String decode(Object value) {
        return unscramble(value);
    }

    public static String charsetOf(Object value) {
        return unscramble(value);
    }

    /**
     * @param obj
     * @return decoded text
     * @description XOR with alternating keys, from the end of the string
     */
    public static String unscramble(Object obj) {

        // The argument must be a String; any other type throws ClassCastException.
        String testString = (String) obj;
        char[] symbolArr = new char[testString.length()];
        // Walks backward two characters at a time: the last, third-last and so on are XORed with
        // 0x4B and the one before each with 0x56, so the key pairing follows the length's parity;
        // for length 3, indices 2 and 0 use 0x4B and index 1 uses 0x56.
        for (int q = testString.length() - 1; q >= 0; q = q - 2) {
            symbolArr[q] = (char) (testString.charAt(q) ^ 0x4B);
            // An odd-length string leaves the first character without a partner, so the loop stops
            // here.
            if (q - 1 < 0) {
                break;
            }
            symbolArr[q - 1] = (char) (testString.charAt(q - 1) ^ 0x56);
        }
        return new String(symbolArr);
    }
}
