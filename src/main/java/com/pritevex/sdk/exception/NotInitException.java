/*
 * Unchecked exception that DeepCloudSDK throws when a manager it needs is null.
 */
package com.pritevex.sdk.exception;

public class NotInitException extends RuntimeException {

    public NotInitException() {
    }
}
