package com.brivevik.http;

/**
 * A network job that ConnectQueue runs on its background thread.
 */
public interface DL {
	public void downLoad();

	public String getHint();

	public void cancel();
}
