/*
 * Declares an empty class with no fields, constructors or methods beyond those of Object.
 */
package com.ixmelia.lib.util;

public class HttpService {
}
