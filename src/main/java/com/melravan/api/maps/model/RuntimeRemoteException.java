package com.melravan.api.maps.model;

import android.os.RemoteException;

/**
 * RemoteException 的包装类。
 */
public final class RuntimeRemoteException extends RuntimeException {

    /**
     * 使用指定的 RemoteException 初始化 RuntimeRemoteException。
     * 
     * @param e 指定的 RemoteException。
     */
    public RuntimeRemoteException(RemoteException e) {
        // Keeps the RemoteException as the cause and reuses its message. A null e throws
        // NullPointerException here.
        super(e.getMessage(), e);
    }
}
