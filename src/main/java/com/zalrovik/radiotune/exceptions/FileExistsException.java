/*
 * Thrown by StreamRecorder when the file it would record into exists already and overwriting is
 * off.
 */
package com.zalrovik.radiotune.exceptions;

public class FileExistsException extends Exception {

	public FileExistsException(String message) {
		super(message);
	}
}
