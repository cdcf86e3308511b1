/*
 * Robolectric tests of the in-game shop opened from a profile slot, the billing flow against a
 * test billing service that accepts or refuses, the points shop activity, and the ad banner on
 * menu screens. Profiles 0 and 1 are created before each test. The purchase tests check the
 * dialogs shown, the profile's gold and silver, and the ads setting.
 */
package com.calrovik.besaDefender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.ShopItemData;
import com.calrovik.besaDefender.store.Consts;
import com.calrovik.besaDefender.ui.WindowManager;
import com.calrovik.besaDefender.windows.*;
import com.waps.AppConnect;
import com.what.the.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private MainMenuActivity _menu;

	@Before
	public void setUp() {
		Globals.initSettings(RuntimeEnvironment.getApplication());
		Globals.init();
		Globals.profiles.create(0);
		Globals.profiles.create(1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the billing service, sets whether it accepts, and registers its binder for the market
	 * component so the shop's bind reaches this instance.
	 */
	private MarketBillingService market(boolean accept) {
		MarketBillingService m = Robolectric.buildService(MarketBillingService.class).create().get();
		m.setAcceptForTest(accept);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(Consts.MARKET_PACKAGE, MarketBillingService.class.getName()), m.onBind(null));
		return m;
	}

	// slot 2's shop button on the profiles window of the main menu
	private void openShop() {
		_menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		_menu.findViewById(R.id.btStart).performClick();
		// Presses the second profile slot's shop button on the profiles window that Start opens.
		_menu.findViewById(R.id.profile2).findViewById(R.id.btShopP).performClick();
		idle();
		assertNotNull(_menu.findViewById(R.id.btShop1));
	}

	private ShopItemData buy(int i) {
		// Buttons are looked up by name, with btShop1 for index 0, so index i maps to
		// ingameShop[i].
		int id = _menu.getResources().getIdentifier("btShop" + (i + 1), "id", _menu.getPackageName());
		_menu.findViewById(id).performClick();
		idle();
		return GameData.getGlobals().ingameShop[i];
	}

	private void assertDialog(int msgId) {
		assertTrue(_menu.getTopWindow() instanceof Window_SysDialog);
		assertEquals(_menu.getString(msgId), ((TextView) _menu.findViewById(R.id.txtMessage)).getText().toString());
	}

	@Test
	public void shopListsEightItemsAndBuyingNeedsTheMarket() {
		openShop();
		for (int i = 0; i < 8; i++) {
			ShopItemData item = GameData.getGlobals().ingameShop[i];
			int id = _menu.getResources().getIdentifier("btShop" + (i + 1), "id", _menu.getPackageName());
			ViewGroup bt = _menu.findViewById(id);
			String desc = ((TextView) bt.findViewById(R.id.txtDesc)).getText().toString();
			// The description ends with the gold amount when the item has gold and with the silver
			// amount otherwise; the cost shows the price with two decimals in the default locale.
			assertTrue(desc, desc.endsWith(" " + (item.gold > 0 ? item.gold : item.silver)));
			String cost = ((TextView) bt.findViewById(R.id.txtCost)).getText().toString();
			assertTrue(cost, cost.contains(String.format("%.2f", item.cost)));
		}
		Profile p = Globals.profiles.getCurrent();
		int gold = p.getGold(), silver = p.getSilver();
		// With no billing service bound, buying shows the no-connection notice and leaves gold and
		// silver unchanged.
		buy(0);
		assertDialog(R.string.dlg_shopNoConnection);
		assertEquals(gold, p.getGold());
		assertEquals(silver, p.getSilver());
	}

	@Test
	public void unboundMarketNoticeStandsOverAUsableShop() {
		// Binding fails outright, so the notice appears as soon as the shop opens; back closes it
		// over the shop, which can still be used, and a second back returns to profiles.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
		openShop();
		assertDialog(R.string.dlg_shopNoConnection);
		_menu.onBackPressed();
		assertTrue(_menu.getTopWindow() instanceof Window_Shop);
		_menu.onBackPressed();
		assertTrue(_menu.getTopWindow() instanceof Window_Profiles);
	}

	@Test
	public void acceptingMarketPaysTheItemAndTurnsAdsOff() {
		Globals.settings.setAdvDisabled(false);
		market(true);
		openShop();
		Profile p = Globals.profiles.getCurrent();
		int gold = p.getGold(), silver = p.getSilver();
		ShopItemData item = buy(2);
		// Gold rises by the item's gold only when that is positive, and silver rises only for
		// items without gold.
		assertEquals(gold + Math.max(item.gold, 0), p.getGold());
		assertEquals(silver + (item.gold > 0 ? 0 : item.silver), p.getSilver());
		assertTrue(Globals.settings.isAdvDisabled());
		assertDialog(R.string.buy_complete_01);
	}

	@Test
	public void unpaidMarketGivesNothing() {
		Globals.settings.setAdvDisabled(false);
		// A refusing market gives the same notice as no connection, and ads stay on.
		market(false);
		openShop();
		Profile p = Globals.profiles.getCurrent();
		int gold = p.getGold();
		buy(0);
		assertDialog(R.string.dlg_shopNoConnection);
		assertEquals(gold, p.getGold());
		assertFalse(Globals.settings.isAdvDisabled());
	}

	@Test
	public void pointsShopSpendsPointsOrOffersToGetThem() {
		Globals.profiles.select(0);
		Profile p = Globals.profiles.getCurrent();
		int gold = p.getGold(), silver = p.getSilver();
		// The points balance is set to 6 before the points shop opens; its row of buttons is the
		// view with id 4.
		AppConnect.setPointsForTest(6);
		DemonBaseActivity act = Robolectric.buildActivity(DemonBaseActivity.class).setup().get();
		idle();
		ViewGroup buttons = act.findViewById(4);
		// Pressing the second button and then the first adds 30 gold and 100 silver, and the score
		// label must equal the expected text.
		buttons.getChildAt(1).performClick();
		buttons.getChildAt(0).performClick();
		idle();
		assertEquals(gold + 30, p.getGold());
		assertEquals(silver + 100, p.getSilver());
		assertEquals("\u5f53\u524d\u79ef\u5206:0", act.score.getText().toString());
		// A further press opens an alert instead, checked by its message prefix and its positive
		// button's text, and silver stays the same.
		buttons.getChildAt(0).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dlg).getMessage().toString().startsWith("\u79ef\u5206\u4e0d\u8db31"));
		assertEquals("\u83b7\u53d6\u79ef\u5206", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(silver + 100, p.getSilver());
	}

	/**
	 * Every child of the ad frame must be a banner view, and the number of children is returned.
	 */
	private static int banners(WindowManager w) {
		FrameLayout adv = w.findViewById(R.id.pAdv);
		for (int i = 0; i < adv.getChildCount(); i++)
			assertTrue(adv.getChildAt(i) instanceof AdView);
		return adv.getChildCount();
	}

	@Test
	public void bannerShowsInMenusOnlyWhenAdsAreOn() throws Exception {
		Globals.profiles.select(0);
		// With ads off and then on, the main menu, the game's pause menu and the intermission must
		// each hold no banner or exactly one.
		for (boolean off : new boolean[] { true, false }) {
			Globals.settings.setAdvDisabled(off);
			int expected = off ? 0 : 1;
			assertEquals(expected, banners(Robolectric.buildActivity(MainMenuActivity.class).setup().get()));
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			game.getView().stopThread();
			game.showWindow(new Window_GameMenu());
			assertEquals(expected, banners(game));
			assertEquals(expected, banners(Robolectric.buildActivity(IntermissionActivity.class).setup().get()));
		}
	}
}
