/*
 * Callback interface through which a problem is reported by id and message.
 */
package com.zalrovik.radiotune.listeners;

public interface RecordableListener {
    public void problem(int id, String message);

}
