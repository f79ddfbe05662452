/*
 * Builds WearableDocActivity through Robolectric's create, start and resume setup, then checks its
 * content view and the value its options-menu callback returns.
 */
package de.obbevan.wearable.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WearableDocActivityTest {

	@Test
	public void showsItsLayoutAndInflatesItsMenu() {
		WearableDocActivity activity = Robolectric.buildActivity(WearableDocActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		// A PopupMenu supplies a real Menu to pass in; false from onCreateOptionsMenu tells
		// Android not to show that menu.
		assertFalse(activity.onCreateOptionsMenu(new PopupMenu(activity, content).getMenu()));
	}
}
