package com.wibmo.threeds2.sdk.cfg;

/** Stand-in for the 3DS2 SDK's Warning: immutable holder of the members this SDK reads (not the real library). */
public class Warning {
    private final String id;
    private final String message;
    private final Severity severity;

    public Warning(String id, String message, Severity severity) {
        this.id = id;
        this.message = message;
        this.severity = severity;
    }

    public String getId() { return id; }
    public String getMessage() { return message; }
    public Severity getSeverity() { return severity; }
}
