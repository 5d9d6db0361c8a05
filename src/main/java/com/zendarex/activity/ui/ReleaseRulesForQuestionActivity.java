/*
 * Shows the posting rules for questions in a day or night layout, chosen by isNightMode, with the
 * next button hidden. Tapping agree or disagree sets the activity result to ActionConstants.AGREE
 * or DISAGREE and closes the screen. A caller that started it for a result learns the choice from
 * the result code alone, since no intent data is attached.
 */
package com.zendarex.activity.ui;

import com.zendarex.constants.ActionConstants;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zendarex.activity.R;

public class ReleaseRulesForQuestionActivity extends MActivity implements View.OnClickListener{

	private Button btnAgree;
	private Button btnDisagree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(getResources().getString(R.string.release_rules_for_questions_title));
		
		btnAgree = (Button)findViewById(R.id.release_rules_for_questions_agree_btn);
		btnDisagree = (Button)findViewById(R.id.release_rules_for_questions_disagree_btn);
		
		btnAgree.setOnClickListener(this);
		btnDisagree.setOnClickListener(this);
	}
	
	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View centerView = null;
		if (isNightMode) {
			centerView = inflater.inflate(R.layout.release_rules_for_questions_night, null);
		} else {
			centerView = inflater.inflate(R.layout.release_rules_for_questions, null);
		}
		return centerView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through without setting a result or finishing.
		switch (v.getId()) {
		case R.id.release_rules_for_questions_agree_btn:
			setResult(ActionConstants.AGREE);
			finish();
			break;
		case R.id.release_rules_for_questions_disagree_btn:
			setResult(ActionConstants.DISAGREE);
			finish();
			break;
		}
	}

}
