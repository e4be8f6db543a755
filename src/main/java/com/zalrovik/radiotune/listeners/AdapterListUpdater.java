/*
 * Callback asking an implementer to refresh the list its adapter shows.
 */
package com.zalrovik.radiotune.listeners;

public interface AdapterListUpdater {
	void updateAdapterList();
}
