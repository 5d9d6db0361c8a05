/*
 * Declares an empty public class with no fields or methods, so it adds no behaviour of its own.
 */
package com.zendarex.manager.advert;

public class AdvertFileManager {
}
