package com.veldetra.utils;

/**
 * Device identity shared across the app; uuid is filled when JS asks for the device info.
 */
public class Device {
    public static String uuid;
}
