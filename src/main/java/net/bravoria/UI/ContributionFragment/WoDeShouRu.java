package net.bravoria.UI.ContributionFragment;

import android.app.Activity;
import android.os.Bundle;

import net.bravoria.R;

/**
 * 我的收入
 */
public class WoDeShouRu extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodeshouru);
	}
}
