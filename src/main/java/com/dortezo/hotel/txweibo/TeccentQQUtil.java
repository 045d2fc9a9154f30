/*
 * Declares a public class with no fields or methods.
 */
package com.dortezo.hotel.txweibo;

public class TeccentQQUtil {
}
