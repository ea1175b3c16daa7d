package com.solrelia.smartmedic;

/**
 * The error of an engine setup step: a message, a code, and a detail (the path involved, plus
 * added information). SmartMedic keeps the last one for the scan screens' error dialog.
 */
public class CallbackBridge extends Exception {
    private String message;
    private String code = "";
    private String subCode = "";
    private String detail = "";

    public CallbackBridge(String message) {
        super(message);
        this.message = message == null ? "" : message;
    }

    public CallbackBridge withCode(String code) {
        this.code = code;
        return this;
    }

    public CallbackBridge withPath(String path) {
        this.detail = path == null ? "" : path;
        return this;
    }

    public CallbackBridge withMessage(String message) {
        this.message = message;
        return this;
    }

    public CallbackBridge addInfo(String info) {
        this.subCode = info;
        this.detail = detail.isEmpty() ? info : detail + ";" + info;
        return this;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getDetail() {
        return detail;
    }

    public String getReason() {
        return message + "." + code + "." + detail;
    }
}
