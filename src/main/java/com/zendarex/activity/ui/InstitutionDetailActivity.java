package com.zendarex.activity.ui;

/**
 * An institution's page opened from the institution search, with the extras institution_id,
 * institution_name and institution_url: the same page as LocalDetailActivity, under the name the
 * search uses.
 */
public class InstitutionDetailActivity extends LocalDetailActivity {
}
