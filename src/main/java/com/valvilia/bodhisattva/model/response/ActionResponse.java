/*
 * Carries the outcome of a server action: a success flag, a message for the user, a return code,
 * numeric and string extras, and two untyped payload slots that the caller casts to whatever the
 * action returned.
 */
package com.valvilia.bodhisattva.model.response;

public class ActionResponse {
    private boolean success;
    /**
     * The default text says the network is unavailable, so a response whose message is never set
     * reports that to the user.
     */
    private String message = "网络不可用，请检查";
    private String arg1;
    private String arg2;
    private int arg0;
    private String returnCode;
    private Object target;
    private Object targetOther;

    public void setTargetOther(Object targetOther) {
        this.targetOther = targetOther;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public void setArg0(int arg0) {
        this.arg0 = arg0;
    }
}
