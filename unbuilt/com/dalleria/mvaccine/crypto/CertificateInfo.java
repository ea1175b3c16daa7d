/*
 * Wraps the parsed fields of VaccineInfo with getters that store each returned value in a field,
 * and answers expiry questions from dateBytes. dateBytes is read as YYMMDDhhmmss text placed in
 * the 2000s and turned into a calendar time in the default time zone. getValidityState sorts the
 * time left into three states, and isValid is true when that time is not later than now. The path
 * given at construction is only stored and returned.
 */
package com.dalleria.mvaccine.crypto;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CertificateInfo extends VaccineInfo {
    private String subject;
    private String issuer;
    private String serial;
    private String publicKey;
    private String path;
    private boolean valid;
    private int validityState;
    // validityState: 31일 초과 남음 1, 31일 이내 남음 0, 만료 -1
    private boolean nameValid;

    /**
     * The byte array goes to VaccineInfo; path is kept as given.
     */
    public CertificateInfo(byte[] reader, String path) throws CryptoException2 {
        super(reader);
        this.path = path;
    }

    public boolean isNameValid() {
        return nameValid;
    }

    @Override
    public String getKind() throws CryptoException2 {
        serial = super.getKind();
        return serial;
    }

    public String getSubject() throws UnsupportedEncodingException {
        subject = super.getSubjectText();
        return subject;
    }

    public String getIssuer() throws UnsupportedEncodingException {
        issuer = super.getFieldText();
        return issuer;
    }

    public int getValidityState() {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int sec = 0;
        // dateBytes must hold at least twelve ASCII digits; the month is made zero-based for
        // GregorianCalendar, so 240315 gives year 2024, month index 2, day 15.
        String time = new String(dateBytes);
        String timeYear = "20";
        timeYear = timeYear + time.substring(0, 2);
        year = Integer.parseInt(timeYear);
        month = Integer.parseInt(time.substring(2, 4)) - 1;
        day = Integer.parseInt(time.substring(4, 6));
        hour = Integer.parseInt(time.substring(6, 8));
        minute = Integer.parseInt(time.substring(8, 10));
        sec = Integer.parseInt(time.substring(10, 12));
        GregorianCalendar certDate = new GregorianCalendar(year, month, day);
        certDate.set(Calendar.HOUR_OF_DAY, hour);
        certDate.set(Calendar.MINUTE, minute);
        certDate.set(Calendar.SECOND, sec);
        GregorianCalendar currentDate = new GregorianCalendar();
        // Positive when the certificate time is still ahead of now.
        long compareToMilli = certDate.getTimeInMillis() - currentDate.getTimeInMillis();
        if (compareToMilli >= 0) {
            // 31일
            if (compareToMilli > 2678400000L) {
                validityState = 1;// 31일 초과 남음
            } else {
                validityState = 0;// 31일 이내 남음
            }
        } else if (compareToMilli < 0) {
            validityState = -1;// 만료
        }
        return validityState;
    }

    public boolean isValid() {
        String time = new String(dateBytes);
        String timeYear = "20";
        timeYear = timeYear + time.substring(0, 2);
        int year = Integer.parseInt(timeYear);
        int month = Integer.parseInt(time.substring(2, 4)) - 1;
        int day = Integer.parseInt(time.substring(4, 6));
        int hour = Integer.parseInt(time.substring(6, 8));
        int min = Integer.parseInt(time.substring(8, 10));
        int sec = Integer.parseInt(time.substring(10, 12));
        GregorianCalendar certDate = new GregorianCalendar(year, month, day);
        certDate.set(Calendar.HOUR_OF_DAY, hour);
        certDate.set(Calendar.MINUTE, min);
        certDate.set(Calendar.SECOND, sec);
        GregorianCalendar currentDate = new GregorianCalendar();
        // True when the stored time equals or precedes now, e.g. a time one second in the past
        // gives true.
        this.valid = !certDate.after(currentDate);
        return valid;
    }

    public String getPublicKey() {
        publicKey = super.getShortStamp();
        return publicKey;
    }

    public String getPath() {
        return path;
    }
}
