/*
 * Immutable result holder built only through its two factories: success keeps the data with no
 * message or throwable, error keeps the throwable and its message with no data.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * LiveData 请求结果的包装：成功时带数据，失败时带原因
 */
public class Resource<T> {

    public enum Status {
        SUCCESS, ERROR
    }

    @NonNull
    private final Status status;

    @Nullable
    private final T data;

    @Nullable
    private final String message;

    @Nullable
    private final Throwable throwable;

    /**
     * Private so every instance comes from success() or error() and the status always matches
     * which fields are set.
     */
    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message, @Nullable Throwable throwable) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.throwable = throwable;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> error(@NonNull Throwable throwable) {
        // throwable must not be null, as getMessage() is called on it; the copied message itself
        // may be null.
        return new Resource<>(Status.ERROR, null, throwable.getMessage(), throwable);
    }

    @NonNull
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public Throwable getThrowable() {
        return throwable;
    }
}
