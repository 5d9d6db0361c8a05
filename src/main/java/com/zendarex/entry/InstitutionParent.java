package com.zendarex.entry;

import java.util.ArrayList;

/**
 * The systems of a gov type (/v2/gov/orglist?type=).
 */
public class InstitutionParent extends BaseResult<ArrayList<InstitutionSystem>> {
}
