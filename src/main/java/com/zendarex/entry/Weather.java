package com.zendarex.entry;

import java.io.Serializable;

/**
 * The answer of views/weather. Nothing in the code reads its members.
 */
public class Weather implements Serializable {
}
