/*
 * Describes the result of a file upload: whether it succeeded, the stored path and thumbnail of
 * the uploaded file, a return code and a message for the user.
 */
package com.valvilia.bodhisattva.model.response;

public class UploadResponse {
    private boolean success;
    /**
     * Defaults to a server-error notice, which stays in place when no message is set.
     */
    private String message = "服务器发生异常错误！";
    private String path;
    private String thumbnail;
    private String returnCode;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
}
