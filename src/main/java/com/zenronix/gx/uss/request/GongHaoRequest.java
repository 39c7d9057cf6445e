/*
 * Serializable type that declares no fields or methods beyond its serialization version.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class GongHaoRequest implements Serializable {
	private static final long serialVersionUID = 1526743213840449520L;
}
