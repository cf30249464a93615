/*
 * Serializable holder for a server reply: the status fields code, error_code, info and result,
 * plus a typed data payload.
 */
package com.valvilia.bodhisattva.base;

import java.io.Serializable;

/**
 * 描述：服务器返回数据
 */
public class BaseResponse<T> implements Serializable {

    private static final long serialVersionUID = 5332273440759476882L;
    public String code;
    public String error_code;
    public String info;
    public boolean result;
    public T data;

    @Override
    public String toString() {
        // Prints every field, with data formatted through its own toString.
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", error_code='" + error_code + '\'' +
                ", info='" + info + '\'' +
                ", result=" + result +
                ", data=" + data +
                '}';
    }
}
