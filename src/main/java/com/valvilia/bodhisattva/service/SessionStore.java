package com.valvilia.bodhisattva.service;

public interface SessionStore {
	void connect();

	/**
	 * This resumes an existing session by its id instead of calling connect.
	 */
	void resume(String sessionId);

	void disconnect();

	void setAlias(String alias);
}
