/*
 * Declares an empty public class with no fields or methods.
 */
package com.zendarex.activity.controller;

public class PaperMoreController {
}
