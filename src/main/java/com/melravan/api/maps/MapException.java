/*
 * Checked exception that carries only a message string, for reporting bad map SDK arguments.
 */
package com.melravan.api.maps;

/**
 * 地图 SDK 参数错误
 */
public class MapException extends Exception {
    public MapException(String message) {
        super(message);
    }
}
