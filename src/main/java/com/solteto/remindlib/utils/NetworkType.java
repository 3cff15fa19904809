/*
 * Connection categories, running from ethernet and Wi-Fi through 4G, 3G and 2G to unknown and
 * none.
 */
package com.solteto.remindlib.utils;

public enum NetworkType {
    NETWORK_ETHERNET,
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
