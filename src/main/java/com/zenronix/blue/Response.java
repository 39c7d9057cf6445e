/*
 * Result holder for a status code and a description, both kept as strings.
 */
package com.zenronix.blue;

public class Response{
    public String resCode;
    public String resDesc;
}
