/*
 * Four recording states; the enum holds no data or behaviour.
 */
package com.zalrovik.radiotune.utilities;

//Recording States
public enum RecordingState {
    ARMED, NOTARMED, WAITING, RECORDING
}
