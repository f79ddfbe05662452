/*
 * Shows one screen built from the activity_wearable_doc layout, with an options menu that is
 * filled but never shown.
 */
package de.obbevan.wearable.watchface;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class WearableDocActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Android requires this superclass call; skipping it makes the activity throw an
		// exception.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wearable_doc);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.wearable_doc, menu);
		// the menu is inflated but not displayed
		return false;
	}

}
