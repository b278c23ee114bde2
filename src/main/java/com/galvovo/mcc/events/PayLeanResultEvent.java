package com.galvovo.mcc.events;

/**
 * Failed loan application: the server's code (3 = wrong pay password) and message.
 */
public class PayLeanResultEvent extends RefreshUIEvent {
    private int errCode;
    private String errMessage;

    public PayLeanResultEvent(int errCode, String errMessage) {
        super(3);
        this.errCode = errCode;
        this.errMessage = errMessage;
    }

    public int getErrCode() { return errCode; }
    public String getErrMessage() { return errMessage; }
}
