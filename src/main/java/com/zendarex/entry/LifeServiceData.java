package com.zendarex.entry;

import java.util.ArrayList;

/**
 * POST /v2/views/lifeservice (and assets/lifeService.json) as a list.
 */
public class LifeServiceData extends BaseResult<ArrayList<LifeService>> {
}
