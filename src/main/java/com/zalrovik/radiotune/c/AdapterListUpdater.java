/*
 * Callback asking an implementer to refresh the list its adapter shows.
 */
package com.zalrovik.radiotune.c;

public interface AdapterListUpdater {
	void updateAdapterList();
}
