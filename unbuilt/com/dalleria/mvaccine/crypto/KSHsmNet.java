/*
 * Runs a client session with a remote signing service over one socket, exchanging frames made of a
 * type byte, a big-endian 16-bit length and a payload. Request building and reply parsing come
 * from SecureSession; this class sends each request with sendFrame and reads the matching reply
 * with readFrame. Several operations first call ensureSession, which opens the socket on demand
 * and performs two status exchanges once per connection. Others assume the socket is already open.
 * Most public methods turn failures into int codes: -1 for protocol or other errors, -101 for I/O
 * errors and -200 for an empty reply.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class KSHsmNet extends SecureSession implements Parcelable {

    /**
     * Each constructor assigns this field, so it always holds the most recently constructed
     * session.
     */
    static KSHsmNet instance;

    /**
     * Null until ensureSession or isPurpose connects, and reset to null by closeHsmSocket.
     * getCertificate, getSource, putSignature and putEM never open it themselves.
     */
    private SocketConnection hsmSocket = null;

    private String hsmAddress;
    private int hsmPort;

    private static final String EMPTY_TEXT = "";

    /**
     * Set by ensureSession after its status exchanges and cleared by closeHsmSocket, so the next
     * ensureSession call reconnects and repeats those exchanges.
     */
    private boolean initialized;

    public static final Creator CREATOR = new KSHsmNetCreator();

    /**
     * Assigned only on the mode 1 path of putSignature, and only after checkSignature returns 0.
     */
    private String signatureCertPath;
    private CertificateInfo relayCertificate;
    public boolean doRelay;

    /**
     * Sends a type 102 request and turns the reply into a status with verifyResponse.
     * storeCertificates runs whatever that status is, and a false return replaces the status with
     * -100.
     */
    public int getCertificate() throws IOException, CryptoException2 {
        sendFrame(buildSecureRequestN(), 102);
        byte[] bytes = readFrame();
        Logger2.log(AsnReader.decode(""), bytes);

        int result = verifyResponse(bytes);
        if(!storeCertificates())
            result = -100;

        return result;
    }

    /**
     * A failed close is only logged. The socket reference and the initialized flag are still
     * cleared, so the session can be reopened afterwards.
     */
    public void closeHsmSocket() {
        try {
            hsmSocket.close();
        } catch(CryptoException cryptoEx) {
            Logger2.log(AsnReader.decode("") + cryptoEx.getMessage());
        }
        hsmSocket = null;
        initialized = false;
    }

    /**
     * In mode 1 the text comes from the fields that getSource's parsing filled, chosen by
     * sourceType. Types 1 and 17 return null. Types 2 and -1 use the first row. Types 3, 4, 19 and
     * 20 use sourceBytes. Type 18 joins rowCount rows with a newline after each. Any other type
     * gives an empty string. Mode 2 decodes content with the platform charset, and any other mode
     * returns null.
     */
    public String getPlainText() {
        StringBuffer sigList = new StringBuffer();
        Logger2.log("", AsnReader.decode("") + this.sourceType);

        if(mode == 1) {
            switch(this.sourceType) {
                case 1:
                    return null;
                case 2:
                case -1:
                    try {
                        // An encoding failure is logged and that text is left out, so the method
                        // can still return a partial or empty string.
                        sigList.append(new String(rows[0], FileUtils2.decode("")));
                    } catch(UnsupportedEncodingException e) {
                        Logger2.log(e.getMessage());
                    }
                    Logger2.log("", AsnReader.decode("") + sigList);
                    break;
                case 3:
                case 4:
                case 19:
                case 20:
                    try {
                        sigList.append(new String(sourceBytes, FileUtils2.decode("")));
                        Logger2.log("", AsnReader.decode("") + sigList);
                    } catch(UnsupportedEncodingException e) {
                        Logger2.log(e.getMessage());
                    }
                    break;
                case 17:
                    return null;
                case 18:
                    // Every row gets its own trailing newline, so two rows give "a\nb\n".
                    for(int i = 0; i < rowCount; i++) {
                        try {
                            sigList.append(new String(rows[i], FileUtils2.decode("")) + '\n');
                        } catch(UnsupportedEncodingException e) {
                            Logger2.log(e.getMessage());
                        }
                    }
                    break;
            }
            Logger2.log("", AsnReader.decode("") + sigList.toString());
            return sigList.toString();
        } else if(mode == 2) {
            return new String(content);
        } else {
            return null;
        }
    }

    public int getShouldShowSource() {
        Logger2.log(FileUtils2.decode("") + this.sourceType);
        return this.sourceType;
    }

    public String getAlternationSignsource() {
        // Uses the platform default charset, unlike the named charset used in getPlainText.
        return new String(sourceBytes);
    }

    /**
     * Returns checkSignature's code unchanged when it is nonzero. Once signing has run, it clears
     * the caller's authCode array to zeros in both modes, so that array cannot be reused after a
     * successful sign. Mode 1 signs and sends the result at once as type 105. Other modes first
     * send a type 12 text request and parse its reply before signing.
     */
    public int putSignature(String signatureCert, byte[] authCode) {
        PasswordEnvelopeCipher keSession = new PasswordEnvelopeCipher();
        int result = 0;
        if(mode == 1) {
            try {
                result = keSession.checkSignature(signatureCert, authCode);
                Logger2.log(FileUtils2.decode(""), AsnReader.decode("") + result);
                if(result != 0)
                    return result;

                signatureCertPath = signatureCert;

                byte[] message = signData(signatureCert, authCode);
                int i;
                for(i = 0; i < authCode.length; i++)
                    authCode[i] = 0;

                // A null signature means signData failed; the error code stored by the session is
                // returned and nothing is sent.
                if(message == null) {
                    Logger2.log(FileUtils2.decode(""), AsnReader.decode("") + error);
                    return error;
                } else {
                    sendFrame(message, 105);

                    byte[] response = readFrame();
                    // The reply's error flag becomes the result that the check after the try
                    // blocks passes back.
                    result = checkErrorFlag(response);

                    Logger2.log(FileUtils2.decode(""), AsnReader.decode("") + result);
                }
            } catch(CryptoException2 cryptoEx) {
                Logger2.log(cryptoEx.toString());
                return -1;
            } catch(IOException e) {
                Logger2.log(e.toString());
                return -101;
            } catch(Exception e) {
                Logger2.log(e.toString());
                return -1;
            }
        } else {
            try {
                result = keSession.checkSignature(signatureCert, authCode);
                Logger2.log(FileUtils2.decode(""), AsnReader.decode("") + result);
                if(result != 0)
                    return result;

                // The variable is reused for the reply so the type 12 reply can be parsed before
                // the signature frame goes out.
                byte[] empty_sourceBytes = buildTextRequest(signatureCert);
                sendFrame(empty_sourceBytes, 12);
                empty_sourceBytes = readFrame();
                parseServerResponse(empty_sourceBytes);

                byte[] keBytes = signData(signatureCert, authCode);
                int i;
                for(i = 0; i < authCode.length; i++)
                    authCode[i] = 0;

                sendFrame(keBytes, 105);
                byte[] response = readFrame();
                result = checkErrorFlag(response);
            } catch(CryptoException2 cryptoEx) {
                Logger2.log(cryptoEx.toString());
                return -1;
            } catch(IOException e) {
                Logger2.log(e.toString());
                return -101;
            } catch(Exception e) {
                Logger2.log(e.toString());
                return -1;
            }
        }
        // A nonzero code from either branch is logged before it is returned. Otherwise the call
        // reports 0.
        if(result != 0) {
            Logger2.log(FileUtils2.decode(""), AsnReader.decode("") + result);
            return result;
        }
        return 0;
    }

    public byte[][] getAcceptablelist() {
        return acceptableList;
    }

    /**
     * Returns -101 without sending anything when there is no pending data. Otherwise it sends that
     * data as a type 1 frame and returns what parseSessionInfo makes of the reply.
     */
    private int readStatus() throws IOException, CryptoException2 {
        byte[] hsmHdr = getPendingData();
        if(hsmHdr == null)
            return -101;

        sendFrame(hsmHdr, 1);
        byte[] rawResponse = readFrame();
        int result = parseSessionInfo(rawResponse);
        return result;
    }

    /**
     * Reads a 3-byte header and then exactly the number of payload bytes it announces. The
     * header's type byte is not returned, so callers get only the payload.
     */
    private byte[] readFrame() throws EOFException, IOException, CryptoException2, CryptoException2 {
        byte[] payload = null;
        byte o = 0;
        byte[] sizeStr = new byte[3];
        hsmSocket.readFully(sizeStr);
        // For this carrier code, any header whose first byte is 15 is thrown away and a fresh
        // 3-byte header is read. The index o is always 0.
        if(SimInfo.carrierCode == 76) {
            while(sizeStr[o] == 15) {
                hsmSocket.readFully(sizeStr);
            }
        }
        Logger2.log(AsnReader.decode(""), sizeStr);
        // The two length bytes are masked before they are combined. For example, 0x01 and 0x2C
        // give 1*256+44 = 300, so the value is always between 0 and 65535.
        int size = (sizeStr[1] & 0xFF) * 256 + (sizeStr[2] & 0xFF);

        // Because the masked value cannot be negative, only a length above 8192 triggers this
        // exception, and it is thrown before any payload is read.
        if(size < 0 || size > 8192) {
            throw new CryptoException2(FileUtils2.decode("") + size);
        } else {
            payload = new byte[size];
            hsmSocket.readFully(payload);
            Logger2.log(AsnReader.decode(""), payload);
        }
        Logger2.log("", FileUtils2.decode("") + payload);
        return payload;
    }

    /**
     * In mode 1 it sends a type 103 request, lets parseMessage fill sourceType, rows and
     * sourceBytes, and then builds the text from them. The grouping differs from getPlainText:
     * type 1 is treated like 2, type 17 like 18, and no case returns null. An unknown type gives
     * an empty string. Mode 2 sends a type 10 frame and returns the parsed content.
     */
    public String getSource() throws IOException, CryptoException2 {
        if(mode == 1) {
            StringBuffer signatureList = new StringBuffer();

            byte[] message = encodeHeader();
            Logger2.log("", FileUtils2.decode("") + message);

            sendFrame(message, 103);
            byte[] result = readFrame();
            Logger2.log("", AsnReader.decode("") + result);

            parseMessage(result);
            Logger2.log("", FileUtils2.decode("") + this.sourceType);
            switch(this.sourceType) {
                case -1:
                case 1:
                case 2:
                    signatureList.append(new String(rows[0]));
                    Logger2.log("", AsnReader.decode("") + rows);
                    Logger2.log("", FileUtils2.decode("") + signatureList);
                    break;
                case 3:
                case 4:
                case 19:
                case 20:
                    // Here an unsupported charset is not caught. It propagates as an IOException,
                    // which it extends.
                    signatureList.append(new String(sourceBytes, AsnReader.decode("")));
                    Logger2.log("", FileUtils2.decode("") + sourceBytes);
                    Logger2.log("", AsnReader.decode("") + signatureList);
                    break;
                case 17:
                case 18:
                    for(int i = 0; i < rowCount; i++) {
                        signatureList.append(new String(rows[i], FileUtils2.decode("")) + '\n');
                    }
                    Logger2.log("", AsnReader.decode("") + rows);
                    Logger2.log("", FileUtils2.decode("") + signatureList);
                    break;
            }
            return signatureList.toString();
        } else if(mode == 2) {
            byte[] message = encodeEmptyHeader();
            sendFrame(message, 0x0a);
            parseTextResponse(readFrame());

            return new String(content);
        } else
            return null;
    }

    /**
     * Opens the socket if needed but, unlike ensureSession, does not let a connect failure be
     * swallowed and never runs the status exchanges. The return value is the third byte of the
     * type 2 reply, so a reply shorter than three bytes throws ArrayIndexOutOfBoundsException.
     */
    public byte isPurpose() throws IOException, CryptoException2, CryptoException {

        if(hsmSocket == null) {
            hsmSocket = new SocketConnection(hsmAddress, hsmPort);
        } else {
            Logger2.log(FileUtils2.decode(""));
        }
        byte[] hsmHdr = buildFramedHeader();

        Logger2.log(AsnReader.decode(""), hsmHdr);

        sendFrame(hsmHdr, 2);

        byte[] rawResponse = readFrame();
        Logger2.log(FileUtils2.decode(""), rawResponse);

        return rawResponse[2];
    }

    /**
     * Returns a negative or nonzero code from queryStatus unchanged. Otherwise it returns how many
     * listed certificates report isValid() as false, so 0 means none were found invalid.
     */
    public int getAcceptableList(String signCert) {
        int result;
        int count = 0;
        try {
            result = queryStatus(signCert);
            Logger2.log(AsnReader.decode("") + result + FileUtils2.decode(""));
            if(result != 0) {
                Logger2.log(AsnReader.decode("") + result + FileUtils2.decode(""));
                return result;
            }

            Vector<CertificateInfo> certList = Cleaner.listCertificates(this);
            for(int i = 0; i < certList.size(); i++) {
                if(!(certList.elementAt(i)).isValid())
                    count++;
            }
        } catch(CryptoException2 cryptoEx) {
            Logger2.log(cryptoEx.toString());
            return -1;
        } catch(IOException e) {
            Logger2.log(e.toString());
            return -101;
        } catch(Exception e) {
            Logger2.log(e.toString());
            return -1;
        }
        if(result != 0) {
            return result;
        }
        return count;
    }

    /**
     * Sends the encoded certificate name as a type 111 frame. A null encoding gives -1 and an
     * empty reply gives -200.
     */
    private int queryStatus(String signCert) throws IOException, CryptoException2 {

        ensureSession();

        byte[] signCertRequest = encodeText(signCert);
        Logger2.log(AsnReader.decode(""), signCertRequest);
        if(signCertRequest == null) {
            return -1;
        }

        sendFrame(signCertRequest, 111);

        byte[] rawResponse = readFrame();
        Logger2.log(FileUtils2.decode(""), rawResponse);

        if(rawResponse.length == 0) {
            return -200;
        }
        // Only the known error codes are passed on; anything else counts as success
        int status = classifyError(rawResponse);
        switch(status) {
            case -507:
                return -507;
            case -506:
                return -506;
            case -505:
                return -505;
            case -504:
                return -504;
            case -502:
                return -502;
            case -501:
                return -501;
            default:
                return 0;
        }
    }

    /**
     * Works like the String overload but starts with sendInit, and so counts invalid certificates
     * after a type 101 exchange.
     */
    public int getAcceptableList() {
        int result;
        int count = 0;
        try {
            result = sendInit();
            if(result != 0)
                return result;

            Vector<CertificateInfo> certList = Cleaner.listCertificates(this);
            for(int i = 0; i < certList.size(); i++) {
                if(!(certList.elementAt(i)).isValid())
                    count++;
            }
        } catch(CryptoException2 cryptoEx) {
            Logger2.log(cryptoEx.toString());
            return -1;
        } catch(IOException e) {
            Logger2.log(e.toString());
            return -101;
        } catch(Exception e) {
            Logger2.log(e.toString());
            return -1;
        }
        if(result != 0) {
            return result;
        }
        return count;
    }

    /**
     * A null request yields -1 and an empty reply -200. Otherwise the reply goes to parseHandshake
     * and the result is always 0.
     */
    private int sendInit() throws IOException, CryptoException2 {
        ensureSession();

        byte[] emptyRequest = encodeHeaderAlt();
        Logger2.log(AsnReader.decode(""), emptyRequest);
        if(emptyRequest == null) {
            return -1;
        }

        sendFrame(emptyRequest, 101);

        byte[] rawResponse = readFrame();
        Logger2.log(FileUtils2.decode(""), rawResponse);

        if(rawResponse.length == 0) {
            return -200;
        }
        parseHandshake(rawResponse);
        return 0;
    }

    /**
     * If connecting throws CryptoException, it is logged and hsmSocket stays null. On a fresh
     * session it runs readStatus twice in a row. Both results are only logged, and initialized
     * becomes true even if they failed.
     */
    private void ensureSession() throws IOException, CryptoException2 {
        if(hsmSocket == null) {
            try {
                hsmSocket = new SocketConnection(hsmAddress, hsmPort);
            } catch(CryptoException cryptoEx) {
                Logger2.log(AsnReader.decode("") + cryptoEx.getMessage());
            }
        } else {
            Logger2.log(FileUtils2.decode(""));
        }

        if(!initialized) {
            Logger2.log(AsnReader.decode(""));
            int result = readStatus();
            Logger2.log(FileUtils2.decode("") + result);

            Logger2.log(AsnReader.decode(""));
            result = readStatus();
            Logger2.log(FileUtils2.decode("") + result);
        } else {
            Logger2.log(FileUtils2.decode(""));
        }
        initialized = true;
    }

    /**
     * Parses keyMaterial into a VaccineInfo and writes keyMaterial and secondaryKey into a
     * directory named after the parsed body. It returns false on a parse failure or an unsafe
     * name.
     */
    private boolean storeCertificates() throws IOException {
        VaccineInfo vaccineInfo;
        try {
            vaccineInfo = new VaccineInfo(this.keyMaterial);
        } catch(CryptoException2 protocolEx) {
            Logger2.log(protocolEx.getMessage());
            return false;
        }

        String fileName = new String(vaccineInfo.data.getRawBytes());
        String bodyName = vaccineInfo.getBodyString();
        // The body name becomes a directory component, so a name such as "a/b" or ".." is refused
        // before any file work.
        if(!isSingleName(bodyName))
            return false;
        String path;

        // Fixed names map to preset base paths. Any other name must pass isSingleName and gets its
        // parent directories created before use.
        if(fileName.equals("")) {
            path = "";
        } else if(fileName.equals("")) {
            path = "";
        } else if(fileName.equals("")) {
            path = "";
        } else if(fileName.equals("")) {
            path = "";
        } else if(fileName.equals("")) {
            path = "";
        } else if(fileName.equals("")) {
            path = "";
        } else {
            if(!isSingleName(fileName))
                return false;
            path = AsnReader.decode("") + fileName + "" + "";
            File file = new File(FileUtils2.decode("") + fileName);
            if(!file.exists())
                file.mkdir();
            File vaccineHome = new File(path);
            if(!vaccineHome.exists())
                vaccineHome.mkdir();
        }

        // Cleaner.clean() runs before the new directory is created and the files are written.
        Cleaner.clean();

        path += "" + bodyName;

        new File(path).mkdir();

        Logger2.log(AsnReader.decode(""), keyMaterial.length);
        Logger2.log(FileUtils2.decode(""), secondaryKey.length);

        FileUtils2.writeFile(path + "" + AsnReader.decode(""), keyMaterial, false);
        FileUtils2.writeFile(path + FileUtils2.decode(""), secondaryKey, false);

        // Wipe the buffers once they have been written out
        int count = 0;
        count = keyMaterial.length;
        for(int i = 0; i < count; i++)

            keyMaterial[i] = 0;

        Logger2.log(AsnReader.decode(""), keyMaterial);
        // Both buffers are nulled after wiping, so a later call needs keyMaterial and secondaryKey
        // to be set again first.
        keyMaterial = null;

        count = secondaryKey.length;
        for(int i = 0; i < count; i++)
            secondaryKey[i] = 0;

        Logger2.log(FileUtils2.decode(""), secondaryKey);
        secondaryKey = null;

        return true;
    }

    /**
     * Accepts only a single path component, for example "cert" or "..x", and rejects ".", "..",
     * anything with a slash, backslash or platform separator, and embedded NUL. A null name throws
     * NullPointerException.
     */
    private static boolean isSingleName(String name) {
        return !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }

    // Frame layout: one type byte, a big-endian 16-bit length, then the payload
    private void sendFrame(byte[] payload, int type) throws IOException, CryptoException2 {
        // Only the low 16 bits of the length are encoded. The type is cast to a byte, so 230 is
        // sent as 0xE6.
        byte[] packet = new byte[payload.length + 3];
        packet[0] = (byte) type;
        int len = payload.length;
        // A 300-byte payload is sent with the length bytes 0x01 and 0x2C, which is what readFrame
        // decodes.
        packet[1] = (byte) ((len >>> 8) & 0xFF);
        packet[2] = (byte) (len & 0xFF);

        System.arraycopy(payload, 0, packet, 3, payload.length);
        this.hsmSocket.writeRaw(packet);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a parcel carries none of this session's address, port or socket state.
     */
    public void writeToParcel(Parcel out, int flags) {
    }

    /**
     * Only records the endpoint; no connection is made until ensureSession or isPurpose runs.
     * Building an object also replaces the static instance.
     */
    public KSHsmNet(String hsmAddress, int hsmPort, String service, Context cont) {
        super(service, cont);
        this.hsmAddress = hsmAddress;
        this.hsmPort = hsmPort;
        this.initialized = false;

        instance = this;
    }

    public KSHsmNet(String hsmAddress, int hsmPort, Context cont) {
        super(cont);
        this.hsmAddress = hsmAddress;
        this.hsmPort = hsmPort;
        this.initialized = false;

        instance = this;
    }

    public CertificateInfo getRelayCertificate() {
        return this.relayCertificate;
    }

    public boolean shouldDoRelay() {
        return this.doRelay;
    }

    public String getSignatureCertPath() {
        return this.signatureCertPath;
    }

    public int getNumberOfPolicy() {
        return policyCount;
    }

    /**
     * Unlike most public calls here, it lets I/O and protocol exceptions reach the caller. It
     * sends the encoded input as a type 230 frame and returns the decrypted reply.
     */
    public byte[] putMsgToBill(byte[] input) throws IOException, CryptoException2 {
        ensureSession();

        Logger2.log(FileUtils2.decode(""));

        byte[] message = encodeBytes(input);
        sendFrame(message, 230);

        Logger2.log(AsnReader.decode(""));

        byte[] response = readFrame();

        byte[] plain = decryptReply(response);

        Logger2.log(FileUtils2.decode(""));

        return plain;
    }

    /**
     * Uses the same type 102 frame as getCertificate but a different request builder. It returns
     * checkEmptyPayload's verdict on the reply and stores nothing. It never opens the socket
     * itself.
     */
    public int putEM() {
        try {
            byte[] message = buildSecureRequestY();
            sendFrame(message, 102);

            byte[] bytes = readFrame();
            return checkEmptyPayload(bytes);

        } catch(CryptoException2 protocolEx) {
            Logger2.log(protocolEx.toString());
            return -1;
        } catch(IOException e) {
            Logger2.log(e.toString());
            return -101;
        } catch(Exception e) {
            Logger2.log(e.toString());
            return -1;
        }
    }
}
