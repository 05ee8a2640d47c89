/*
 * Maps a server response envelope through Gson: the JSON keys code, msg and result fill the three
 * fields, with result typed by T, and toString prints all three.
 */
package com.dordenix.arc.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Result<T> {
    @SerializedName("code")
    @Expose
    private int code = -1;

    @SerializedName("msg")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private T result;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final T getResult() {
        return this.result;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Result{code=");
        stringBuilder.append(this.code);
        stringBuilder.append(", msg='");
        stringBuilder.append(this.message);
        stringBuilder.append('\'');
        stringBuilder.append(", result=");
        stringBuilder.append(this.result);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
