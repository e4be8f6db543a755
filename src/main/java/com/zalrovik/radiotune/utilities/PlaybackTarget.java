/*
 * Where audio plays: on this device or on a cast receiver.
 */
package com.zalrovik.radiotune.utilities;

public enum PlaybackTarget {
    DEVICE,
    CAST
}
