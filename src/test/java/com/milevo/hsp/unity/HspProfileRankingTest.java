package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixrorio.hsp.stub.HspServerStub;
import com.milevo.hsp.deprecated.HspAchievement;
import com.milevo.hsp.deprecated.HspGame;
import com.milevo.hsp.deprecated.HspGameLog;
import com.milevo.hsp.example.UnityHost;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 8-12 through the Unity bridge, with two members: my profile, profiles, rankings, social, achievements, games. */
public class HspProfileRankingTest extends HspMemberTestBase {
	private static final String IMAGE = HspServerStub.HTTP_URL + "image/";

	@Test
	public void myProfileReportsReachUnityAndAnotherMember() {
		long alice = login("alice");
		UnityMessage m = call(h -> HspMyProfile.loadMyProfile(h));
		HspMyProfile me = new HspMyProfile(m.getIntValue());
		assertEquals(0, code(m));
		ok(h -> me.reportNickname("Alice", h));
		assertEquals("5$Alice$", event("onMyProfileNicknameChange"));
		ok(h -> me.reportTodayWords("hello", h));
		assertEquals("5$hello$", event("onMyProfileTodayWordsChange"));
		ok(h -> me.reportBirthDate(2000, 2, 29, h));
		int age = Period.between(LocalDate.of(2000, 2, 29), LocalDate.now(ZoneOffset.UTC)).getYears();
		assertEquals(age + "$", event("onMyProfileBirthDateChange"));
		ok(h -> me.reportGender(2, h));
		assertEquals("2$", event("onMyProfileGenderChange"));
		ok(h -> me.reportGameUserData("lv3", h));
		assertEquals("3$lv3$", event("onMyProfileGameUserDataChange"));
		ok(h -> me.confirmToExposeAge(true, h));
		assertEquals("true$", event("onMyProfileExposeAgeChange"));
		ok(h -> me.confirmToExposeGender(true, h));
		ok(h -> me.confirmToExposeOnline(false, h));
		ok(h -> me.confirmToUseAddressbook(true, h));
		assertEquals("true$", event("onMyProfileUseAddressBookChange"));
		// the certification number comes by SMS: the stand-in's is the phone number's last four digits
		ok(h -> me.loadCertificationNo("010-2345-6789", h));
		assertNotEquals(0, code(call(h -> me.reportPhoneNo(1234, h))));
		ok(h -> me.reportPhoneNo(6789, h));
		assertEquals("13$010-2345-6789$", event("onMyProfilePhoneNoChange"));
		HspMyProfile again = new HspMyProfile(call(h -> HspMyProfile.loadMyProfile(h)).getIntValue());
		assertEquals("010-2345-6789", again.getPhoneNo());
		assertTrue(again.useAddressBook());
		logout();

		login("bob");
		m = call(h -> HspProfile.hspLoadProfiles(new long[] { alice }, h));
		m.getIntValue();
		HspProfile other = new HspProfile(m.getIntValue());
		assertEquals("Alice", other.getNickname());
		assertFalse(other.isOnlineExposed());
		HspDetailedProfile detail = new HspDetailedProfile(call(h -> other.loadDetailedProfile(h)).getIntValue());
		assertEquals("hello", detail.getTodayWords());
		assertEquals(age, detail.getAge());
		assertEquals(2, detail.getGender());
		assertTrue(detail.isNicknameChanged());
		assertEquals("1$" + GAME_NO + "$", detail.getPlayedGameNoList());
		assertEquals("lv3", detail.getGameUserData());
		logout();
	}

	@Test
	public void myPhotoSavedOnTheCropScreenIsMyProfileImage() throws Exception {
		long alice = login("alice");
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int uri = Integer.parseInt(HspUi.hspUiGet(6, params("profile.myprofile.photocrop")));
		HspUi.hspUiCall(1, 0, params(uri, "imageUri", Uri.fromFile(picked).toString()));
		HspUi.hspUiGet(0, params(uri));
		UnityHost.awaitActivity(1).getWindow().getDecorView().findViewWithTag("hsp.profile.myprofile.photocrop.button.save").performClick();
		HspUiTest.awaitEvent("onUiClose"); // saved
		for (boolean thumbnail : new boolean[] { false, true }) {
			Bitmap served = BitmapFactory.decodeStream(new URL(HspProfile.hspGetProfileImageUrl2(alice, thumbnail)).openStream());
			assertEquals("the cropped square", 480, served.getWidth());
			assertEquals(480, served.getHeight());
		}
		logout();
	}

	@Test
	public void profilesImageUrlsAndCurrentGames() {
		long alice = login("alice");
		logout();
		long bob = login("bob");
		long[] members = { bob, alice, 999 };
		UnityMessage m = call(h -> HspProfile.hspLoadProfiles(members, h));
		assertEquals(3, m.getIntValue());
		HspProfile me = new HspProfile(m.getIntValue());
		HspProfile other = new HspProfile(m.getIntValue());
		assertFalse("no such member", new HspProfile(m.getIntValue()).isValid());
		assertEquals(GAME_NO, me.getRecentPlayedGameNo());
		assertEquals(alice, other.getMemberNo());
		assertNotNull(other.getLastLoginDate());
		assertEquals(IMAGE + alice, other.getProfileImageURL(false));
		assertEquals(HspServerStub.HTTP_URL + "image_resize/" + bob, HspProfile.hspGetProfileImageUrl2(bob, true));
		m = call(h -> HspProfile.hspLoadProfileImageUrls(members, false, h));
		assertEquals("3$" + params(IMAGE + bob, IMAGE + alice, ""), m.getMessage().substring(0, m.getMessage().indexOf("6$MASHUP")));
		// bob plays now, alice does not
		m = call(h -> HspProfile.hspLoadCurrentGameNos(new long[] { alice, bob }, h));
		assertEquals(2, m.getIntValue());
		for (int i = 0; i < 2; i++) {
			assertEquals(m.getLongValue() == bob ? GAME_NO : 0, m.getIntValue());
		}
		logout();
	}

	@Test
	public void rankingsReportAndQueries() {
		long bob = login("bob");
		UnityMessage m = call(h -> HspRanking.hspRankingCall(0, h, ""));
		assertEquals(2, m.getIntValue());
		String score = params(m.getIntValue());
		m.getIntValue();
		assertEquals("the representative: factor 1, weekly", "1$1$", m.getMessage().substring(0, 4));
		assertEquals("Score", HspRanking.hspRankingGet(1, score));
		assertEquals("4$0$1$2$3$", HspRanking.hspRankingGet(2, score));
		assertEquals("pt", HspRanking.hspRankingGet(3, score));
		assertNotNull(HspRanking.hspRankingGet(4, score + "0$"));
		assertNull("the total never resets", HspRanking.hspRankingGet(4, score + "3$"));

		ok(h -> HspRanking.hspRankingCall(3, h, "50.0$1$" + params("b")));
		logout();
		long alice = login("alice");
		ok(h -> HspRanking.hspRankingCall(3, h, "80.5$1$" + params("a")));
		int ranking = call(h -> HspRanking.hspRankingCall(1, h, params(1))).getIntValue();
		String a = alice + ":80.5:1:0";
		String b = bob + ":50.0:2:0";
		m = call(h -> HspRanking.hspRankingCall(4, h, params(ranking, 0, 3, 0, 10))); // all, total
		int mine = m.getIntValue();
		assertEquals(a, score(mine));
		assertEquals("a", HspRanking.hspRankingScoreGet(4, params(mine)));
		assertEquals(a + " " + b, scores(m));
		m = call(h -> HspRanking.hspRankingCall(6, h, params(ranking, bob, 3, 1, 1))); // around bob
		assertEquals(a + " " + b, scores(m));
		m = call(h -> HspRanking.hspRankingCall(8, h, params(ranking, 1, bob, 1, 1, 5))); // bob and me, weekly, from 2nd
		m.getIntValue();
		assertEquals(b, scores(m));
		m = call(h -> HspRanking.hspRankingCall(2, h, params(bob, 2, 1, 1, 2, 1, 3))); // bob's weekly and total
		assertEquals(b + " " + b, scores(m));
		logout();
	}

	@Test
	public void socialMemberNumbersIdpIdsAndFriends() {
		long alice = login("alice");
		logout();
		long bob = login("bob");
		UnityMessage m = call(h -> HspSocial.hspSocialCall(0, h, params(2, "alice", "nobody")));
		assertEquals("1$" + params("alice", alice), m.getMessage().substring(0, m.getMessage().indexOf("6$MASHUP")));
		m = call(h -> HspSocial.hspSocialCall(1, h, params(2, alice, bob)));
		assertEquals(2, m.getIntValue());
		for (int i = 0; i < 2; i++) {
			assertEquals(m.getLongValue() == alice ? "alice" : "bob", m.getStringValue());
		}
		m = call(h -> HspSocial.hspSocialCall(2, h, params(1, 0, 10))); // Google friends
		assertEquals(1, m.getIntValue());
		String friend = params(m.getIntValue());
		assertEquals("alice", HspSocial.hspSocialGet(0, friend));
		assertEquals(IMAGE + alice, HspSocial.hspSocialGet(2, friend));
		logout();
	}

	@Test
	public void achievementsGamesAndGameLogs() {
		long alice = login("alice");
		UnityMessage m = call(h -> HspAchievement.hspLoadAchievements(GAME_NO, alice, h));
		assertEquals(2, m.getIntValue());
		HspAchievement first = new HspAchievement(m.getIntValue());
		m.getIntValue();
		assertEquals("all: count, score; achieved: count, score", "2$30$0$0$", m.getMessage().substring(0, 9));
		assertEquals("ach1", first.getAchievementID());
		ok(h -> HspAchievement.hspReportAchievement("ach1", h));
		assertNotEquals(0, code(call(h -> HspAchievement.hspReportAchievement("none", h))));
		assertEquals("1$10$", call(h -> HspAchievement.hspLoadAchievedInfo(GAME_NO, alice, h)).getMessage().substring(0, 5));

		m = call(h -> HspGame.hspLoadGames(0, 10, h));
		assertEquals(2, m.getIntValue());
		assertEquals(GAME_NO, new HspGame(m.getIntValue()).getGameNo());
		HspGame other = new HspGame(m.getIntValue());
		assertFalse(other.launchApp("track-1"));
		install(other.getBundleID());
		assertTrue(other.launchApp("track-1"));
		ShadowApplication device = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		Intent started = device.getNextStartedActivity();
		assertEquals(other.getBundleID(), started.getComponent().getPackageName());
		assertNotNull(started.getStringExtra("ticket"));
		assertTrue(other.launchStore("track-1"));
		assertEquals("market://details?id=" + other.getBundleID(), device.getNextStartedActivity().getDataString());

		m = call(h -> HspGameLog.hspLoadGameLogs(new int[] { other.getGameNo(), GAME_NO }, alice, h));
		assertEquals("alice played this game only", 1, m.getIntValue());
		int log = m.getIntValue();
		assertEquals(GAME_NO, HspGameLog.hspGetGameLogGameNo(log));
		assertNotNull(HspGameLog.hspGetGameLogFirstPlayedDate(log));
		logout();
	}

	/** Another game installed on the device, with its launcher activity. */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		packages.addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
	}
}
