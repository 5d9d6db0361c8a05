package com.zendarex.entry;

/**
 * The about request of an institution: data is the institution.
 */
public class InstitutionAbout extends BaseResult<Institution2> {
}
