/*
 * Robolectric tests that drive MainActivity through its consent dialog, menu (screen 1), loading
 * screen (3) and track list (2), checking the stored consent flag, playback, ads and sharing. Each
 * test builds a fresh activity with start(), which advances the main looper 500 ms so the delayed
 * consent dialog can appear. Calling accepted(true) before start() skips the dialog. Preferences
 * and the latest shadow dialog outlive an activity within a test, so tests that start twice reset
 * ShadowAlertDialog in between. Passing through the loading screen takes real time, which
 * awaitScreen() waits out.
 */
package doug.nasc.canto;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import setget.coleiros.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Replaced on every start(), so a test that restarts must not keep views from the earlier
	 * activity.
	 */
	MainActivity activity;

	/**
	 * MediaInfo(1500, 0) gives every source a 1500 ms duration and no preparation delay, so a
	 * tapped track is playing as soon as the click returns.
	 */
	@Before
	public void setUp() {
		// The host's media player plays any data source it is given media info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	/**
	 * The 500 ms idle is just enough for the consent dialog, as the half-second test below shows.
	 */
	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
	}

	/**
	 * commit() writes at once, so the next start() already reads the choice.
	 */
	private void accepted(boolean accepted) {
		RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", 0).edit()
				.putBoolean("OKTERMO", accepted).commit();
	}

	/**
	 * Absent means true here, so only a stored false (after declining or revoking) makes this
	 * false.
	 */
	private boolean stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", 0).getBoolean("OKTERMO", true);
	}

	/**
	 * The latest dialog may already be dismissed, so only a showing one counts and otherwise null
	 * is returned.
	 */
	private AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Idling afterwards runs whatever the click posted to the main thread; this throws if no
	 * dialog is showing.
	 */
	private void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Lets the loading task's two seconds pass until the activity reaches the screen. */
	private void awaitScreen(int screen) throws InterruptedException {
		// Precondition: the activity must be on the loading screen; the loop then polls for at
		// most 100 × 50 ms = 5 s of real time.
		assertEquals(3, activity.currentScreen);
		for (int i = 0; i < 100 && activity.currentScreen != screen; i++) {
			Thread.sleep(50);
			// Running the main looper each round lets results posted by the loading task take
			// effect.
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(screen, activity.currentScreen);
	}

	/**
	 * Relies on each row holding its track Button three LinearLayouts deep, at the first child of
	 * each level; changing the row layout breaks every track test.
	 */
	private Button track(int index) {
		LinearLayout row = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.lay)).getChildAt(index);
		return (Button) ((LinearLayout) ((LinearLayout) row.getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Consent is stored first, so the menu shows at once and btStart can be clicked.
	 */
	private void openTrackList() throws InterruptedException {
		accepted(true);
		start();
		click(R.id.btStart);
		awaitScreen(2);
	}

	@Test
	public void firstStartAsksForConsentAfterHalfASecond() {
		// Built without start() so the clock can stop 50 ms short of the dialog's delay.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(450, MILLISECONDS); // setting up took a frame
		assertNull(dialog());
		ShadowLooper.idleMainLooper(50, MILLISECONDS);

		AlertDialog dialog = dialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		CharSequence text = ((TextView) shadowOf(dialog).getView()).getText();
		// The message text must carry exactly one link.
		assertEquals(1, ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length);
		assertEquals("NO, Leave.", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("YES, Continue.", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void acceptingShowsTheMenuAndIsRemembered() {
		start();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(stored());
		assertEquals(1, activity.currentScreen);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.revokeButton).getVisibility());

		// Without the reset, dialog() would still see the first activity's dialog; the stored
		// acceptance means the second start shows none.
		ShadowAlertDialog.reset();
		start();
		assertNull(dialog());
		assertEquals(1, activity.currentScreen);
	}

	@Test
	public void decliningClosesAndAsksAgainNextTime() {
		start();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(stored());
		assertTrue(activity.isFinishing());

		// Declining stored false, so a new start must ask again.
		ShadowAlertDialog.reset();
		start();
		assertTrue(dialog() != null);
	}

	@Test
	public void brazilSkipsTheDialogBySimOrNetworkCountry() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("br");
		start();
		assertNull(dialog());
		assertTrue(activity.consentManager.inBrazil);
		assertEquals(View.GONE, activity.findViewById(R.id.revokeButton).getVisibility());

		// without a SIM country a GSM phone's network country counts, a CDMA phone's does not
		shadowOf(tm).setSimCountryIso(null);
		// With no SIM country, the network country is used instead, here "bra".
		shadowOf(tm).setNetworkCountryIso("bra");
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		start();
		assertNull(dialog());
		assertEquals(1, activity.currentScreen);

		// Same network country, but a CDMA phone: the dialog returns and inBrazil is false.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		start();
		assertTrue(dialog() != null);
		assertFalse(activity.consentManager.inBrazil);
	}

	@Test
	public void startListsTheTracksUnderTheBannerAndRequestsItAgainOnReturn() throws InterruptedException {
		openTrackList();
		LinearLayout list = activity.findViewById(R.id.lay);
		assertEquals(2, list.getChildCount());
		assertEquals("canto1", track(0).getText().toString());
		assertEquals("canto2", track(1).getText().toString());
		// The banner must sit inside the adMob container.
		assertSame(activity.findViewById(R.id.adMob), activity.adView.getParent());
		// Kept to check that returning to the list loads a new request object.
		Object firstRequest = activity.adView.request;

		// Back goes through the loading screen (awaitScreen checks screen 3 first) to the menu.
		activity.onBackPressed();
		awaitScreen(1);
		click(R.id.btStart);
		awaitScreen(2);
		assertSame(activity.findViewById(R.id.adMob), activity.adView.getParent());
		assertNotSame(firstRequest, activity.adView.request);
		assertEquals("G", activity.adView.request.maxAdContentRating);
	}

	@Test
	public void tappingTracksPlaysLoopsSwitchesAndStops() throws InterruptedException {
		openTrackList();
		track(0).performClick();
		assertTrue(activity.player.isPlaying());
		assertTrue(activity.player.isLooping());
		// Opaque red in ARGB marks the playing track; others turn opaque black.
		assertEquals(0xFFFF0000, track(0).getCurrentTextColor());

		track(1).performClick();
		assertEquals("canto2", activity.currentTrack);
		assertTrue(activity.player.isPlaying());
		assertEquals(0xFF000000, track(0).getCurrentTextColor());
		assertEquals(0xFFFF0000, track(1).getCurrentTextColor());

		// Tapping the playing track again stops the music and resets its color.
		track(1).performClick();
		assertFalse(activity.isPlaying);
		assertEquals(0xFF000000, track(1).getCurrentTextColor());
	}

	@Test
	public void backFromTheListStopsMusicAndShowsTheInterstitialOnce() throws InterruptedException {
		openTrackList();
		track(0).performClick();
		activity.onBackPressed();
		assertFalse(activity.isPlaying);
		// Back pressed on the loading screen must not change where it ends up.
		activity.onBackPressed(); // ignored on the loading screen
		awaitScreen(1);
		// The stub interstitial closes as soon as it is shown, so nothing is pending by the time
		// the menu returns.
		assertFalse(activity.interstitialPending);
		assertTrue(activity.findViewById(R.id.btStart) != null);

		click(R.id.btStart);
		awaitScreen(2);
		activity.onBackPressed();
		awaitScreen(1);
	}

	@Test
	public void backOnTheMenuAndTheCloseButtonCloseTheApp() {
		accepted(true);
		start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// A new activity, since the first one finished.
		start();
		click(R.id.btFechar);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void revokeStoresTheNewChoice() {
		accepted(true);
		start();
		click(R.id.revokeButton);
		// The revoke dialog labels its negative button REVOKE; the positive one keeps acceptance
		// and leaves the activity open.
		assertEquals("REVOKE", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(stored());
		assertFalse(activity.isFinishing());

		click(R.id.revokeButton);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(stored());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recommendSharesTheAppAsText() {
		accepted(true);
		start();
		click(R.id.btSobre);
		// The share goes through a chooser wrapping a plain-text ACTION_SEND.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Canto do Coleiro", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=setget.coleiros"));
	}
}
