package com.zendarex.entry;

import java.util.ArrayList;

/**
 * The institutions of one system (gov child lists).
 */
public class InstitutionChild extends BaseResult<ArrayList<Institution2>> {
}
