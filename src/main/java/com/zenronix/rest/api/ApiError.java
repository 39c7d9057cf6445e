package com.zenronix.rest.api;

/**
 * An error reply of the server: a status other than 200 with {"content": "<message>"}.
 * getContent() is the server's message, shown to the user by the callers.
 */
public class ApiError {
	private final String content;

	public ApiError(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "ApiError: " + content;
	}
}
