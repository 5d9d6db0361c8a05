package com.zendarex.entry;

/**
 * POST /v2/views/lifeservice with data as LifeServiceData2.
 */
public class LifeServiceResult extends BaseResult<LifeServiceData2> {
}
