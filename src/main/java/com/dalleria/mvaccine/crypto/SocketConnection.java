package com.dalleria.mvaccine.crypto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Socket communication class.
 */
public final class SocketConnection {

   /** Socket read timeout (ms). */
   public static final int TIMEOUT_MS = 300000;

   protected Socket socket = null;
   protected DataOutputStream output = null;
   protected DataInputStream input = null;

   /** Last received message type byte. */
   protected byte messageType;

   private boolean primaryConnected = false;

   /**
    * Read a length-prefixed message from the stream.
    *
    * <p>Wire format: [type(1)][length(2)][data(length)]
    *
    * @return the message body, or null if length is 0
    * @throws CryptoException2 on I/O error or invalid length
    */
   public byte[] readMessage() throws CryptoException2 {
       try {
           byte[] header = new byte[3];
           input.readFully(header);
           messageType = header[0];
           int length = ((header[1] & 0xFF) << 8) + (header[2] & 0xFF);
           if (length < 0 || length > 65536) {
               throw new CryptoException2(decodeString("") + length);
           }
           if (length == 0) {
              return null;
           }
           byte[] data = new byte[length];
           input.readFully(data);
           return data;
       } catch (IOException ioe) {
           throw new CryptoException2(BerCodec.decodeString(""));
       }
   }

   /**
    * Read up to {@code buffer.length} bytes, blocking until all are read
    * or the end of the stream is reached.
    */
   public void readFully(byte[] buffer) throws IOException {
       int offset = 0;
       int remaining = buffer.length;
       while (remaining > 0) {
           int read = input.read(buffer, offset, remaining);
           if (read == -1) {
               return;
           }
           offset += read;
           remaining -= read;
       }
   }

   /**
    * Read from the input stream once (may return fewer bytes).
    *
    * @param buffer target buffer
    */
   public void readOnce(byte[] buffer) throws IOException {
       input.read(buffer);
   }

   /**
    * Connect to primary host, falling back to secondary on failure.
    *
    * @param primaryHost  primary server address
    * @param primaryPort  primary server port
    * @param fallbackHost secondary server address
    * @param fallbackPort secondary server port
    * @throws CryptoException2 if both hosts fail
    */
   public SocketConnection(String primaryHost, int primaryPort, String fallbackHost, int fallbackPort) throws CryptoException2 {
       try {
           // Try primary host first
           socket = new Socket(primaryHost, primaryPort);

           output = new DataOutputStream(socket.getOutputStream());
           input = new DataInputStream(socket.getInputStream());
           primaryConnected = true;
       } catch (IOException ioe) {
           // Primary host failed; the fallback host is tried below
           primaryConnected = false;
       }
       Logger2.debug("",
           BerCodec.decodeString("") + primaryConnected);

       // Fall back to secondary host
       if (!primaryConnected) {
           try {
               Logger2.debug("", decodeString(""));
               Logger2.debug("",
                   BerCodec.decodeString("") + fallbackHost +
                   decodeString("") + fallbackPort);
               socket = new Socket(fallbackHost, fallbackPort);
               Logger2.debug("", BerCodec.decodeString(""));
               output = new DataOutputStream(socket.getOutputStream());
               input = new DataInputStream(socket.getInputStream());
           } catch (IOException ioe) {
               throw new CryptoException2(decodeString(""));
           }
       }

       try {
           socket.setSoTimeout(TIMEOUT_MS);
       } catch (SocketException e) {
           // Log and continue without a timeout
           Logger2.error(e.getMessage());
       }
   }

   /**
    * Connect to a single host.
    *
    * @param host server address
    * @param port server port
    * @throws CryptoException2 on failure
    */
   public SocketConnection(String host, int port) throws CryptoException2 {
       try {
           socket = new Socket(host, port);
           output = new DataOutputStream(socket.getOutputStream());
           input = new DataInputStream(socket.getInputStream());
       } catch(IOException ioe) {
           throw new CryptoException2(BerCodec.decodeString(""));
       }
   }

   /**
    * Close the connection and release streams.
    *
    * @throws CryptoException2 on I/O error
    */
   public void close() throws CryptoException2 {
       try {
           if (input != null) {
               input.close();
           }
           if (output != null) {
               output.close();
           }
           if (socket != null) {
               socket.close();
           }
       } catch (IOException ioe) {
           throw new CryptoException2(BerCodec.decodeString("") + ioe.getMessage());
       }
   }

   /**
    * Write raw bytes to the output stream (not length-prefixed).
    *
    * @param data bytes to send
    */
   public void writeRaw(byte[] data) throws IOException {
       output.write(data);
   }

   /**
    * Write a length-prefixed message.
    *
    * <p>Wire format: [type(1)][length(2)][data(length)]
    *
    * @param data    message body
    * @param msgType message type byte
    * @throws CryptoException2 on I/O error
    */
   public void writeMessage(byte[] data, byte msgType) throws CryptoException2 {
       try {
           byte[] lengthPacket = new byte[3 + data.length];
           lengthPacket[0] = msgType;
           lengthPacket[1] = (byte) ((data.length >> 8) & 0xFF);
           lengthPacket[2] = (byte) (data.length & 0xFF);
           System.arraycopy(data, 0, lengthPacket, 3, data.length);
           output.write(lengthPacket);
       } catch (IOException ioe) {
           throw new CryptoException2(decodeString(""));
       }
   }

    public static String decode(Object value) {
        return decodeString(value);
    }

    /**
     * Decodes an obfuscated string by XOR-ing characters from the end,
     * alternating between two keys.
     */
    public static String decodeString(Object content) {
        String encoded = (String) content;
        int length = encoded.length();
        char[] decoded = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char current = encoded.charAt(i);
            int previous = i - 1;
            decoded[i] = (char) (current ^ 0x69);
            if (previous < 0) {
                break;
            }
            i -= 2;
            decoded[previous] = (char) (encoded.charAt(previous) ^ 0x74);
        }
        return new String(decoded);
    }
}
