/*
 * Runs a framed request and response exchange over a SocketConnection and, on the load path,
 * writes received key material to files on external storage. Every message is a tag byte, a
 * two-byte big-endian length and a payload, written by sendMessage and read by readPacket.
 * ensureConnected must run first: it opens the connection lazily, sets needsClose and performs a
 * one-time state query. loadContent wraps one response between an open request (tag 101) and a
 * close request (tag 103), while load exchanges a tag 105 payload, dispatches the reply, calls
 * prepareFiles and releases the connection in its finally block when needsClose is set.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Environment;

import com.WellaVik.mVaccine.config.ScanConfig;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public final class SecureFileLoader extends BaseLoader {
   private boolean started;
   private SocketConnection connection;
   private int port;
   private int timeout;
   /**
    * Becomes true after the first ensureConnected; while it is true, ensureConnected skips
    * queryState.
    */
   private boolean loaded;
   private int resultCode;
   private String host;
   private String baseUrl;
   private Context context;
   /**
    * Set when ensureConnected opens the connection; decides whether the error paths and load's
    * finally block call release.
    */
   private boolean needsClose;
   private static final String EMPTY = "";

   public SecureFileLoader(String source, String baseUrl, int port, String host, int timeout, Context context) {
      super(source, context);
      this.context = context;
      this.baseUrl = baseUrl;
      this.port = port;
      this.host = host;
      this.timeout = timeout;
   }

   public SecureFileLoader(String baseUrl, int port, String host, int timeout, Context context) {
      super(context);
      this.context = context;
      this.baseUrl = baseUrl;
      this.port = port;
      this.host = host;
      this.timeout = timeout;
   }

   public String loadContent() throws CryptoException2 {
      Logger2.log(EMPTY, AsnReader.decodeString(EMPTY));
      // External storage must report a specific decoded state, otherwise a CryptoException2 is
      // thrown before any network work.
      if (!Environment.getExternalStorageState().equals(ScanConfig.decodeString(EMPTY))) {
         throw new CryptoException2(AsnReader.decodeString(EMPTY));
      } else {
         Logger2.log(EMPTY, ScanConfig.decodeString(EMPTY));

         String response;
         try {
            Logger2.log(AsnReader.decodeString(EMPTY));
            this.ensureConnected();
            Logger2.log(ScanConfig.decodeString(EMPTY));
            byte[] msg = this.buildOpenPayload();
            this.sendMessage(msg, 101);
            Logger2.log(AsnReader.decodeString(EMPTY));
            byte[] builtMsg = this.readPacket();
            response = new String(this.decodeResponse(builtMsg));
            Logger2.log(ScanConfig.decodeString(EMPTY) + response);
            this.loaded = true;
            Logger2.log(AsnReader.decodeString(EMPTY));
            msg = this.buildClosePayload();
            this.sendMessage(msg, 103);
            Logger2.log(ScanConfig.decodeString(EMPTY));
            return response;
         } catch (IOException e) {
            if (this.needsClose) {
               this.needsClose = false;
               this.release();
            }

            return null;
         } catch (CryptoException2 e) {
            if (this.needsClose) {
               this.needsClose = false;
               this.release();
            }

            return null;
         } catch (Exception e) {
            if (this.needsClose) {
               this.needsClose = false;
               this.release();
            }

            return null;
         }
      }
   }

   private boolean prepareFiles() throws IOException {
      VaccineInfo entry;
      // A secret that VaccineInfo cannot parse returns false, which load turns into -208.
      try {
         entry = new VaccineInfo(this.secret);
      } catch (CryptoException2 e) {
         Logger2.log(e.getMessage());
         return false;
      }

      Logger2.log(AsnReader.decodeString(EMPTY));
      String rootPath = new String(entry.value.getBytes());
      Logger2.log(ScanConfig.decodeString(EMPTY));
      String targetPath;
      // Recognised root names map to fixed target paths; any other root is accepted only as a
      // single path component, and its directories are created with each mkdir result ignored.
      if (rootPath.equals(EMPTY)) {
         targetPath = EMPTY;
      } else if (rootPath.equals(EMPTY)) {
         targetPath = EMPTY;
      } else if (rootPath.equals(EMPTY)) {
         targetPath = EMPTY;
      } else if (rootPath.equals(EMPTY)) {
         targetPath = EMPTY;
      } else if (rootPath.equals(EMPTY)) {
         targetPath = EMPTY;
      } else if (rootPath.equals(EMPTY)) {
         targetPath = EMPTY;
      } else {
         if (!isSingleName(rootPath)) {
            return false;
         }

         targetPath = EMPTY + AsnReader.decodeString(EMPTY) + rootPath + EMPTY + EMPTY;
         File dir = new File(EMPTY + ScanConfig.decodeString(EMPTY) + rootPath);
         if (!dir.exists()) {
            dir.mkdir();
         }

         dir = new File(targetPath);
         if (!dir.exists()) {
            dir.mkdir();
         }
      }

      Logger2.log(AsnReader.decodeString(EMPTY));
      Cleaner.clean();
      Logger2.log(ScanConfig.decodeString(EMPTY));
      String bodyName = entry.getBodyString();
      // The body name must likewise be a single component, so it cannot step outside targetPath.
      if (!isSingleName(bodyName)) {
         return false;
      }

      targetPath = targetPath + EMPTY + bodyName;
      new File(targetPath).mkdir();
      Logger2.log(EMPTY + AsnReader.decodeString(EMPTY) + targetPath + ScanConfig.decodeString(EMPTY));
      Logger2.log(AsnReader.decodeString(EMPTY));
      Logger2.log(ScanConfig.decodeString(EMPTY));
      // Both files are written before the arrays are zeroed because writeFile receives these same
      // arrays; afterwards both fields are set to null.
      FileUtils2.writeFile(targetPath + AsnReader.decodeString(EMPTY), this.secret, false);
      FileUtils2.writeFile(targetPath + ScanConfig.decodeString(EMPTY), this.password, false);
      // Wipe the key material once it has been written out
      for (int i = 0; i < this.secret.length; i++) {
         this.secret[i] = 0;
      }
      Logger2.log(AsnReader.decodeString(EMPTY));
      Logger2.log(ScanConfig.decodeString(EMPTY), this.secret);
      this.secret = null;
      for (int i = 0; i < this.password.length; i++) {
         this.password[i] = 0;
      }
      Logger2.log(AsnReader.decodeString(EMPTY));
      Logger2.log(ScanConfig.decodeString(EMPTY), this.password);
      this.password = null;
      Logger2.log(AsnReader.decodeString(EMPTY));
      return true;
   }

   /**
    * File.getName returns only the last path component, so "a/b" yields "b" and fails the
    * equality; "." and ".." are rejected because each is its own last component yet names the
    * current or parent directory.
    */
   private static boolean isSingleName(String name) {
      return name != null && !name.equals(".") && !name.equals("..")
            && new File(name).getName().equals(name);
   }

   public void ensureConnected() throws IOException, CryptoException2, CryptoException {
      if (this.connection == null) {
         this.connection = new SocketConnection(this.baseUrl, this.port, this.host, this.timeout);
         this.setNeedsClose(true);
      }

      // A first result of -100 triggers exactly one retry whose value is kept as it is, and a
      // positive first result marks loaded; in every case loaded ends true, so the query runs once
      // per instance unless an exception cuts it short.
      if (!this.loaded) {
         this.resultCode = this.queryState();
         if (this.resultCode == -100) {
            this.resultCode = this.queryState();
         } else if (this.resultCode > 0) {
            this.loaded = true;
         }
      }

      this.loaded = true;
   }

   public int load() {
      // Connection errors are only logged here; if no connection exists, the following readPacket
      // fails and the generic handler returns -210.
      try {
         this.ensureConnected();
      } catch (IOException | CryptoException2 | CryptoException e) {
         Logger2.log(e.getMessage());
      }

      try {
         this.setStarted(true);
         byte[] packet = this.readPacket();
         this.processPacket(packet);
         packet = this.buildPayload();
         this.sendMessage(packet, 105);
         packet = this.readPacket();
         this.resultCode = this.dispatch(packet);
         // Files are prepared after the dispatch result is stored, and a failure there replaces
         // that result with -208.
         if (!this.prepareFiles()) {
            return -208;
         }
         return this.resultCode;
      } catch (IOException e) {
         if (this.needsClose) {
            this.resultCode = -208;
         } else {
            this.resultCode = -209;
         }
         return this.resultCode;
      } catch (Exception e) {
         this.resultCode = -210;
         return this.resultCode;
      } finally {
         if (this.needsClose) {
            this.release();
         }
      }
   }

   // Frame: tag byte, two-byte big-endian length, then the payload
   private void sendMessage(byte[] payload, int tag) throws IOException, CryptoException2 {
      // The length field holds 0 to 65535: a 300-byte payload gets the bytes 0x01 and 0x2C, and a
      // larger payload keeps only its low 16 bits.
      byte[] message = new byte[payload.length + 3];
      message[0] = (byte)tag;
      int i = payload.length;
      message[1] = (byte)(i >>> 8 & 255);
      message[2] = (byte)(i & 255);
      System.arraycopy(payload, 0, message, 3, payload.length);
      this.connection.writeRaw(message);
   }

   public int queryState() throws IOException, CryptoException2 {
      byte[] request = this.buildRequest();
      // State requests use tag 1; parseStatus turns the reply into the code that ensureConnected
      // checks.
      this.sendMessage(request, 1);
      byte[] response = this.readPacket();
      return this.parseStatus(response);
   }

   private byte[] readPacket() throws EOFException, IOException, CryptoException2 {
      // The header's tag byte is read but not checked; bytes 1 and 2 give the body length, e.g.
      // 0x01 0x00 means 256, and a length over 8192 throws before any body byte is read.
      byte[] header = new byte[3];
      this.connection.readFully(header);
      int length = (header[1] & 255) * 256 + (header[2] & 255);
      if (length >= 0 && length <= 8192) {
         byte[] body = new byte[length];
         this.connection.readFully(body);
         return body;
      } else {
         throw new CryptoException2(ScanConfig.decodeString(EMPTY) + length);
      }
   }

   public void setStarted(boolean started) {
      this.started = started;
   }

   public boolean isStarted() {
      return this.started;
   }

   public void release() {
      try {
         // A CryptoException from close is logged rather than thrown, so the cleanup paths in
         // loadContent and load raise nothing from it.
         this.connection.close();
      } catch (CryptoException e) {
         Logger2.log(e.getMessage());
      }
   }

   public void setNeedsClose(boolean needsClose) {
      this.needsClose = needsClose;
   }
}
