package com.pritevex.sdk;

/**
 * How login checks the user: by the client's password, by an SMS auth code, or by a saved login.
 */
public enum LoginType {
    PASSWORDLOGIN, AUTHCODELOGIN, AUTOLOGIN
}
