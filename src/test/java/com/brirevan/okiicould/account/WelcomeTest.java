package com.brirevan.okiicould.account;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The welcome pager: three pages with their pictures and texts, the dots follow the page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void swipingThroughThePagesMovesTheDot() {
		AppRunner.reset();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(welcome.getString(R.string.login), ((Button) welcome.findViewById(R.id.btn_enter)).getText());
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		int[] dots = {R.id.page_icon_1, R.id.page_icon_2, R.id.page_icon_3};
		int[][] texts = {{R.string.welcome01, R.string.welcome02}, {R.string.welcome11, R.string.welcome12},
				{R.string.welcome21, R.string.welcome22}};
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			AppRunner.pump(300);
			View shown = null;
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					shown = pager.getChildAt(i);
				}
			}
			assertEquals(welcome.getString(texts[page][0]), ((TextView) shown.findViewById(R.id.tv_title)).getText());
			assertEquals(welcome.getString(texts[page][1]), ((TextView) shown.findViewById(R.id.tv_content)).getText());
			assertNotNull(((ImageView) shown.findViewById(R.id.iv_welcome)).getDrawable());
			for (int d = 0; d < 3; d++) {
				ImageView dot = (ImageView) welcome.findViewById(dots[d]);
				assertEquals(d == page ? R.drawable.btn_dot_0002 : R.drawable.btn_dot_0001,
						shadowOf(dot.getDrawable()).getCreatedFromResId());
			}
		}
	}
}
