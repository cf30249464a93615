package com.valvilia.bodhisattva.service;

public interface SessionStore {
	void subscribe();

	/**
	 * This resumes an existing session by its id instead of calling subscribe.
	 */
	void resume(String sessionId);

	void unsubscribe();

	void setAlias(String alias);
}
