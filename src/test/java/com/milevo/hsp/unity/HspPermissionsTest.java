package com.milevo.hsp.unity;

import static com.milevo.hsp.example.UnityHost.params;
import static com.milevo.hsp.unity.HspTermsTest.util;
import static com.milevo.hsp.unity.HspUiTest.lastLoaded;
import static com.milevo.hsp.unity.HspUiTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.stub.HspServerStub;
import com.ixrorio.hsp.util.ApplicationSettingsActivity;
import com.milevo.hsp.example.UnityHost;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Job 20: permissions and the application settings; and GDPR (job 19), on a German device. */
@Config(qualifiers = "de-rDE")
public class HspPermissionsTest extends HspTestBase {

	private static String permissions(String... names) {
		UnityMessage m = new UnityMessage();
		m.addStringList(Arrays.asList(names));
		return m.getMessage();
	}

	/** The player answers the system's permission dialog. */
	private static void answerPermissions(boolean grant, String... names) {
		Activity game = HSPCore.getInstance().getGameActivity();
		Intent request = game.getPackageManager().buildRequestPermissionsIntent(names);
		int[] results = new int[names.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (grant) {
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
		} else { // the system shows a rationale from now on
			Shadows.shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(names[0], true);
		}
		Shadows.shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
	}

	@Test
	public void permissionsAreCheckedAndRequested() {
		String contacts = permissions(Manifest.permission.READ_CONTACTS);
		assertEquals("false", HspUtil.hspUtilGet(21, contacts));
		int handle = util(29, contacts);
		UnityHost.runDevice(); // the system asks the player
		answerPermissions(true, Manifest.permission.READ_CONTACTS);
		assertEquals(0, code(UnityHost.await(handle)));
		assertEquals("true", HspUtil.hspUtilGet(21, contacts));
		assertEquals("granted: answered at once", 0, code(UnityHost.await(util(29, contacts))));

		assertEquals("false", HspUtil.hspUtilGet(24, params(Manifest.permission.RECEIVE_SMS)));
		handle = util(29, permissions(Manifest.permission.RECEIVE_SMS));
		UnityHost.runDevice();
		answerPermissions(false, Manifest.permission.RECEIVE_SMS);
		assertEquals(16401, code(UnityHost.await(handle)));
		assertEquals("true", HspUtil.hspUtilGet(24, params(Manifest.permission.RECEIVE_SMS)));
	}

	@Test
	public void applicationSettingsAnswerWhenThePlayerComesBack() {
		int handle = util(34, "");
		Activity settings = UnityHost.awaitActivity(1);
		assertTrue(settings instanceof ApplicationSettingsActivity);
		// it opened the system's settings of this application; the player comes back from there
		Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", settings.getPackageName(), null));
		Shadows.shadowOf(settings).receiveResult(details, Activity.RESULT_OK, null);
		until(settings::isDestroyed);
		UnityMessage m = UnityHost.await(handle);
		assertEquals("PERMISSION", m.getStringValue());
		assertEquals(0, m.getIntValue());
	}

	@Test
	public void gdprAppliesInTheEeaAndItsTermsAreShown() {
		guestLogin(); // the launching info for a German device
		UnityMessage m = UnityHost.await(util(38, ""));
		assertTrue(m.getBoolValue());
		assertEquals(0, code(m));
		int handle = util(39, "");
		Activity ui = UnityHost.awaitActivity(1);
		assertTrue(lastLoaded(ui).startsWith(HspServerStub.HTTP_URL + "web/gdprTermsUrl"));
		UnityHost.page("hsp://closeView");
		assertEquals(0, code(UnityHost.await(handle)));
		assertEquals(0, code(core(2)));
	}

}
