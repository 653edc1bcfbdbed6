package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static com.milevo.hsp.unity.HspUiTest.lastLoaded;
import static com.milevo.hsp.unity.HspUiTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.util.TermsOfUseWebviewActivity;
import com.milevo.hsp.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 19: the terms views, terms of service, the terms web view, age and JOGA alerts, on a Korean device. */
@Config(qualifiers = "ko-rKR")
public class HspTermsTest extends HspTestBase {

	static int util(int id, String params) {
		int handle = UnityHost.nextHandle();
		HspUtil.hspUtilCall(id, handle, params);
		return handle;
	}

	private static void click(Activity activity, String tag) {
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		UnityHost.runDevice();
	}

	/** Terms of service as Unity reads them: category -> { answer, first date, modification date }. */
	private static Map<String, List<String>> terms(UnityMessage m) {
		Map<String, List<String>> terms = new HashMap<String, List<String>>();
		for (int n = m.getIntValue(); n > 0; n--) {
			terms.put(m.getStringValue(), Arrays.asList(String.valueOf(m.getBoolValue()), m.getStringValue(), m.getStringValue()));
		}
		assertEquals(0, code(m));
		return terms;
	}

	private static Map<String, List<String>> setTerms(String category, String answer) {
		UnityMessage p = new UnityMessage();
		for (String value : new String[] { category, answer, "", "" }) { // the server dates them
			p.addStringList(Arrays.asList(value));
		}
		return terms(UnityHost.await(util(32, p.getMessage())));
	}

	@Test
	public void termsOfServiceAreKeptOnTheServer() {
		UnityMessage m = UnityHost.await(util(33, ""));
		m.getIntValue();
		assertEquals("not logged in", 4105, code(m));
		guestLogin();
		String firstDate = setTerms("agreedPrivacyCollection", "N").get("agreedPrivacyCollection").get(1);
		setTerms("agreedApplicationTerms", "Y");
		Map<String, List<String>> all = setTerms("agreedPrivacyCollection", "Y");
		assertEquals(Arrays.asList("true", firstDate), all.get("agreedPrivacyCollection").subList(0, 2));
		assertEquals(all, terms(UnityHost.await(util(33, ""))));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void termsViewAgreedSendsTheAnswersToTheServer() {
		guestLogin();
		int handle = util(35, params(1)); // terms and ad push
		Activity ui = UnityHost.awaitActivity(1);
		assertTrue(ui instanceof HSPUiActivity);
		click(ui, "button_agree"); // the mandatory items are not checked yet: nothing happens
		click(ui, "checkBox_toggle_mandatoryItems");
		click(ui, "checkBox_push_ad");
		click(ui, "button_agree");
		UnityMessage m = UnityHost.await(handle);
		assertTrue(m.getBoolValue());
		until(() -> {
			Map<String, List<String>> terms = terms(UnityHost.await(util(33, "")));
			return terms.size() == 2 && "true".equals(terms.get("agreedPrivacyCollection").get(0));
		});
		assertEquals(0, code(core(2)));
	}

	@Test
	public void toastTermsAlertClosedWithBackAnswersNotAgreed() {
		int handle = util(4, "");
		Activity ui = UnityHost.awaitActivity(1);
		assertEquals(View.VISIBLE, ui.getWindow().getDecorView().findViewWithTag("layout_mandatoryItems_toggle_all").getVisibility());
		ui.onBackPressed();
		assertFalse(UnityHost.await(handle).getBoolValue());
	}

	@Test
	public void adPushAgreementViewKeepsThePlayersChoice() {
		int handle = util(31, "");
		Activity ui = UnityHost.awaitActivity(1);
		assertEquals(View.GONE, ui.getWindow().getDecorView().findViewWithTag("layout_mandatoryItems_toggle_all").getVisibility());
		click(ui, "checkBox_push_ad");
		click(ui, "button_agree");
		assertTrue(UnityHost.await(handle).getBoolValue());
		UnityHost.runDevice();
		synchronized (UnityPlayer.sent) { // answered once
			for (String[] sent : UnityPlayer.sent) {
				assertFalse(sent[2], sent[2].startsWith(handle + "$"));
			}
		}
		UnityMessage m = UnityHost.await(util(28, ""));
		assertTrue(m.getBoolValue()); // ad push
		assertFalse(m.getBoolValue()); // at night
	}

	@Test
	public void termsWebViewAnswersWhatThePageReturns() throws Exception {
		guestLogin();
		final Object[] result = new Object[2];
		HSPUtil.showTermsOfUseWebview("terms-token", (agree, json) -> {
			result[0] = agree;
			result[1] = json;
		});
		Activity page = UnityHost.awaitActivity(1);
		assertTrue(page instanceof TermsOfUseWebviewActivity);
		assertEquals("true", HspUtil.hspUtilGet(23, ""));
		assertTrue(lastLoaded(page).startsWith(HspServerStub.HTTP_URL + "web/termsAuthUrl"));
		assertTrue(lastLoaded(page).contains("token=terms-token"));
		// the result page hands its JSON to the activity's JavaScript interface
		Object js = Shadows.shadowOf(UnityHost.find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("GetJavaScriptInterface");
		js.getClass().getMethod("getOAuthResult", String.class).invoke(js, "{\"adPushAgree\":true,\"adNightPushAgree\":false}");
		until(page::isDestroyed);
		assertEquals(true, result[0]);
		assertEquals("SUCCESS", ((JSONObject) result[1]).getString("errorType"));
		assertEquals("false", HspUtil.hspUtilGet(23, ""));
		assertEquals(0, code(core(2)));
	}

	@Test
	public void ageAlertAsksUntilAnAdultAnswers() {
		int handle = util(2, "");
		answer(AlertDialog.BUTTON_POSITIVE); // under age
		answer(AlertDialog.BUTTON_NEGATIVE); // not permitted by the parents
		assertEquals(HSPUtil.HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS.getVal(), UnityHost.await(handle).getIntValue());
		handle = util(2, "");
		answer(AlertDialog.BUTTON_NEGATIVE); // an adult
		assertEquals(HSPUtil.HSPAgeRequirement.HSP_ADULT.getVal(), UnityHost.await(handle).getIntValue());
		assertEquals(HSPUtil.HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT.getVal(), UnityHost.await(util(2, "")).getIntValue());
	}

	@Test
	public void jogaAgreementPageAgreedOnce() {
		int handle = util(3, "");
		Activity ui = UnityHost.awaitActivity(1);
		assertTrue(lastLoaded(ui).startsWith(HspServerStub.HTTP_URL + "webui/auth/agreement"));
		UnityHost.page("hsplsp://ProcessCompletionForAgree");
		assertEquals(0, UnityHost.await(handle).getIntValue()); // agreed
		assertEquals(2, UnityHost.await(util(3, "")).getIntValue()); // already agreed
	}
}
