/*
 * Unchecked exception with no message or cause; nothing here sets either.
 */
package com.pritevex.sdk.exception;

public class NotRegistException extends RuntimeException {

    public NotRegistException() {
    }
}
