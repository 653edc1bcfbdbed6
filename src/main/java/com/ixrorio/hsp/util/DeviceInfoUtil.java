package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

/**
 *DeviceID관련 util
 */
public class DeviceInfoUtil {
	private static final String TAG = DeviceInfoUtil.class.getSimpleName();
	/**
	 * The same seed encrypts in writeToFile and decrypts in getStringFromFile. Changing it makes
	 * existing files unreadable, so the MAC is derived again.
	 */
	private static final String ENCRYPTION_SEED = "YOUR_ENCRYPTION_SEED"; // mac address를 저장할때 암호화하는 Seed값
	private static final String DEVICE_INFO_FILE = "device_info.hsp"; //file name

	private static final String EXTERNAL_DEVICEID_FILE= ".android.toast.system.id"; // Temporarily device id file name in external storage(e.g. SDcard)

	private static final int RETRY_INIT_MILLI_SEC = 100; // suspend time of retry
	/**
	 * Six hex pairs joined by any single non-hex character, e.g. "aa:bb:cc:dd:ee:ff" or
	 * "AA-BB-CC-DD-EE-FF".
	 */
	private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";

	private static String mMacAddress = null;
	private static String mPushDeviceId = null;

	private static DeviceIdAbstract mDeviceUtil = null;

	public static DeviceIdAbstract getDeviceUtilInstance(){
		// If the named class cannot be loaded, an anonymous subclass with no overrides is
		// installed, so this never returns null.
		if(mDeviceUtil == null) {
			createInstanceOfDeviceIdUtil("com.ixrorio.hsp.util.DeviceIdUtil");
		}

		return mDeviceUtil;
	}

	/**
	 * 디바이스 ID반환 유틸 생성. util이 없으면 빈 클래스 사용
	 * @param classNm
	 */
	public static void createInstanceOfDeviceIdUtil(String classNm){
		try
		{
			@SuppressWarnings("unchecked")
			Class<DeviceIdAbstract> clazz = (Class<DeviceIdAbstract>) Class.forName(classNm);

			mDeviceUtil = (DeviceIdAbstract) clazz.newInstance();
		}
		catch (Exception e)
		{
			Log.i(TAG, "there is no class : " + classNm);

			mDeviceUtil = new DeviceIdAbstract() {};
		}
	}

	/**
	 * DeviceID, Mac Address를 합치고 Encrypt한 값을 반환 한다.
	 * 20글자
	 */
	public static String getUdid(Context context, boolean toMacAddressUpper) {
		String deviceId = null;
		String macAddress = null;
		try {
			deviceId = getDeviceId(context);
			macAddress = getMacAddress(context, toMacAddressUpper);
		} catch (Exception e) {
			Log.e(TAG, "Fail to get Device ID.", e);
		}

		Log.i(TAG, "getUdid> Device ID = " + deviceId);
		Log.i(TAG, "getUdid> Mac Address = " + macAddress);

		String encStr;
		// Uses the MAC address followed by the device id. Swapping the order changes the hash.
		if (!TextUtils.isEmpty(macAddress) && deviceId != null) {
			encStr = encryptByteArrayTo20Chars((macAddress + deviceId).getBytes());
			Log.d(TAG, "Encrypted String : " + encStr);
		} else {
			// "FAIL" is returned instead of null when either part is missing. The empty string
			// from a failed getMacAddress also lands here.
			encStr = "FAIL";
		}
		return encStr;
	}

	/**
	 * DeviceID, Mac Address를 합치고 Encrypt한 값을 반환 한다.
	 * 20글자
	 */
	public static String getUdid(Context context) {
		return getUdid(context, false);
	}

	/**
	 * 게스트용 Device Id 값 반환.
	 * @return
	 */
	public static String getGuestUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 디바이스 ID 값 반환
	 * device id, sim id, android id로 UUID 생성
	 *
	 * @return
	 */
	public static String getGameUUID() {
		Log.d(TAG, "getGameUUID");
		final TelephonyManager tm = (TelephonyManager) ResourceUtil.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null into the text "null", so hashCode() below never sees
		// null.
		final String tmDevice = "" + getDeviceId(ResourceUtil.getContext());
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = "" + android.provider.Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The ANDROID_ID hash forms the high 64 bits. The device id hash shifted left 32 and ORed
		// with the SIM serial hash forms the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String managedId = deviceUuid.toString();
		return managedId;
	}

	/**
	 * ANDROID_ID 값 반환 (사용자가 값을 리셋,변경할수있음)
	 * <p/>
	 * Android 2.2 이하이거나, 값이 없거나 알려진 잘못된 값이면 빈 문자열을 반환한다.
	 *
	 * @return
	 */
	public static String getAndroidID() {
		final String androidId = android.provider.Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		//2.3 미만은 adroidId 사용하지 않도록
		if (Build.VERSION.SDK_INT <= 8 || androidId == null || androidId.isEmpty() || "0000000000000000".equals(androidId) || "9774d56d682e549c".equals(androidId)) {
			// Reached for API level 8 and below, for a null or empty id, and for the two listed
			// values.
			Log.d(TAG, "Failed get ANDROID_ID");
			return "";
		}
		return androidId;
	}

	/**
	 * Push에서 사용하는 DeviceID를 반환한다.
	 */
	public static String getPushUdid(Context context) {
		Log.d(TAG, "getPushUdid : " + mPushDeviceId);
		// Lookup order is memory, preferences, external file, then a new random UUID. Each value
		// found further down is written back to the stores above it.
		if (!StringUtil.isEmpty(mPushDeviceId)) {
			return mPushDeviceId;
		}

		// 만약 값이 없다면 만들어서 파일에 쓴다.
		String temporarilyDeviceId = null;
		mPushDeviceId = PreferenceUtil.getValPreferenceWithPackg(context, DEVICE_INFO_FILE);
		if (StringUtil.isEmpty(mPushDeviceId)) {
			mPushDeviceId = getTmpDeviceIdFromExternalFile();
			if (StringUtil.isEmpty(mPushDeviceId)) {
				// use guid
				temporarilyDeviceId = getGuestUUID();
				PreferenceUtil.savePreferenceWithPackg(context, DEVICE_INFO_FILE, temporarilyDeviceId);

				// A failed external write is only logged. The id is still cached and kept in
				// preferences.
				if (writeToExternalStorage(temporarilyDeviceId)) {
					Log.d(TAG, "Success to save temporarily device id in External File");
				} else {
					Log.d(TAG, "Failure to save temporarily device id in External File");
				}

				mPushDeviceId = temporarilyDeviceId;
				Log.d(TAG, "getPushUdid : save temporarilyDeviceId : " + mPushDeviceId);
			} else {
				Log.d(TAG, "getPushUdid : getTmpDeviceIdFromExternalFile : " + mPushDeviceId);
				// Copies the external-file id into preferences so later calls find it without
				// reading external storage.
				PreferenceUtil.savePreferenceWithPackg(context, DEVICE_INFO_FILE, mPushDeviceId);
			}
		} else {
			Log.d(TAG, "getPushUdid : getValPreference : " + mPushDeviceId);
		}

		return mPushDeviceId;
	}

	/**
	 * DeviceIdAbstract 구현을 통해서 deviceId를 추출하여 반환한다.
	 */
	public static String getDeviceId(Context context) {
		return getDeviceUtilInstance().getDeviceId(context);
	}

	/**
	 * Legacy Method
	 * 
	 * Mac Address를 SHA-1방식으로 인코딩하여 반환한다.
	 */
	public static String getEncryptMacAddress(Context context, boolean toMacAddressUpper) {
		String macAddress = getMacAddress(context, toMacAddressUpper);
		if (macAddress == null) {
			return "FAIL";
		}
		return encryptByteArrayTo20Chars(macAddress.getBytes());
	}

	/**
	 * Legacy Method
	 *
	 * @return mac address
	 */
	public static String getMacAddress(Context context) {
		return getMacAddress(context, false);
	}

	/**
	 * MAC Address를 구한다.
	 * 이하 순서로 구하며, 파일이 없거나, 혹은 잘 못된 경우 갱신한다.
	 * 1. 메모리 혹은 Device의 파일에서 구한다.
	 * 2. 에뮬레이터인 경우 임의로 생성한다.<br>
	 * 3. Device에서 구한다.
	 *
	 * @return mac address
	 */
	public static String getMacAddress(Context context, boolean toMacAddressUpper) {
		try {
			String macAddress = null;
			// mMacAddress is assigned only in the fallback branch below, so an address that reads
			// valid from the file is not cached and the file is read again on each call.
			if (false == StringUtil.isEmpty(mMacAddress)) {
			//static member 변수에 있다면(빠른속도) 그것을 사용한다.
				macAddress = mMacAddress;
			} else if (existFile(context)) {
				Log.d(TAG, "Device info file exists.");

				// 파일이 존재하는 경우
				// (1). 파일에서 읽기
				macAddress = getStringFromFile(context);
			}

			// macAddress format 확인 및 Change Rule 적용
			macAddress = changeMacAddressByServiceDomainRule(macAddress, toMacAddressUpper);

			if(macAddress == null) {
				// 파일이 없거나, 파일이 있으나 올바른 mac address format을 만족하지 않음(너무나 작거나 큼)
				Log.d(TAG, "Correct device info does not exists.");

				if(isRunningOnEmulator()) {
					macAddress = generateMacAddress(); //임의의 MAC Address 생성

					// 파일에 생성된 맥어드레스 저장
					saveMacAddressToFile(context, macAddress);
				} else {
					// MAC Address 값 조사
					macAddress = getMacAddressFromDevice(context);
				}

				// macAddress format 확인 및 Change Rule 적용
				macAddress = changeMacAddressByServiceDomainRule(macAddress, toMacAddressUpper);

				// MAC Address 설정
				mMacAddress = macAddress;
			}
			return macAddress;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		// Reached only on an exception. Callers get an empty string, not null.
		return "";
	}

	/**
	 * Mac Address Change Rule
	 * @param macAddress
	 * @param toUpperCase
	 * @return
	 */
	private static String changeMacAddressByServiceDomainRule(String macAddress, boolean toUpperCase) {
		Log.d(TAG, "MACADDRESS : " + macAddress + " toUpperCase : " + toUpperCase);

		if (macAddress != null) {
			Log.d(TAG, "get String = " + macAddress);
			if (macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
				// MAC Address 형식에 맞는 경우 정상 처리
				if (toUpperCase || HSPServiceDomain.isIxrorio() != true) {
					macAddress = macAddress.toUpperCase();
				}

				Log.d(TAG, "RESULT MACADDRESS : " + macAddress + " toUpperCase : " + toUpperCase);
			} else {
				// MAC Address 형식에 안 맞는 경우, MAC Address 정보 Reset
				String errMsg = "MacAddress Format Error.";
				Log.e(TAG, errMsg);

				// Null here makes getMacAddress fall back to the emulator or device lookup.
				macAddress = null;
			}
		} else {
			macAddress = null;
		}

		return macAddress;
	}

	/**
	 * 별도 스레드에서 Device의 MAC Address를 구한다.
	 *
	 * Non-UiThread
	 */
	public static void loadMacAddressFromDevice(final Context context) {
		Thread thd = new Thread() {
			public void run() {
				// The return value is discarded. The useful effect is the file write on success,
				// which later getMacAddress calls read.
				getMacAddressFromDevice(context);
			}
		};
		thd.start();
	}

	/**
	 * 현재 접속되어 있는 Network Type을 반환한다.
	 * 3g,wifi 혹은 Network Type 이름 리턴.
	 *
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager manager;
			NetworkInfo info;
			String typeName = "unknown";
			manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null. The resulting NullPointerException is caught
			// and "unknown" is returned.
			info = manager.getActiveNetworkInfo();

			// Every mobile connection is reported as "3g", whatever its generation.
			if(info.getType() == ConnectivityManager.TYPE_MOBILE) typeName = "3g";
			else if(info.getType() == ConnectivityManager.TYPE_WIFI) typeName = "wifi";
			else typeName = info.getTypeName().toString();

			return typeName;
		} catch (Exception e) {
			Log.e(TAG, "getNetworkType Error ", e);
		}
		return "unknown";
	}

	private static boolean isRunningOnEmulator() {
		String fp = fingerprinting();
		// Both "generic" and either "sdk" or "x86" must appear in the fingerprint.
		if (fp.contains("generic")) {
			if (fp.contains("sdk") || fp.contains("x86")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * FingerPrint를 반환한다.
	 * FingerPrint가 없으면 Device, Model, Product 정보로 만든다.
	 */
	private static String fingerprinting() {
		// Falls back to DEVICE:MODEL:PRODUCT when FINGERPRINT is empty.
		return TextUtils.isEmpty(Build.FINGERPRINT) ? buildFingerprint() : Build.FINGERPRINT;
	}

	/**
	 * Phone Device, Phone Model, Phone Product 등을 이용해서 정보를 반환한다.
	 */
	private static String buildFingerprint() {
		StringBuilder sb = new StringBuilder();
		sb.append(Build.DEVICE).append(":");
		sb.append(Build.MODEL).append(":");
		sb.append(Build.PRODUCT);

		return sb.toString();
	}

	/**
	 * Random Mac Address를 생성 생성한다.
	 * @return ex)ff:ff:ff:2a:22:22
	 */
	private static String generateMacAddress() {
		// Keeps the first three octets at ff and randomizes the last three in 00..ff.
		String minAddr = "ff:ff:ff:00:00:00";
		String maxAddr = "ff:ff:ff:ff:ff:ff";
		return generateMacAddress(minAddr, maxAddr);
	}

	/**
	 * 임의의 맥어드리스를 만든다.
	 *
	 * @param first format : xx:xx:xx:xx:xx:xx (ex ff:ff:ff:00:00:00)
	 * @param last  format : xx:xx:xx:xx:xx:xx (ex ff:ff:ff:ff:ff:ff)
	 * @return Random MAC address which is str length 17. (ex)ff:ff:ff:2a:22:22
	 */
	private static String generateMacAddress(String first, String last) {
		String[] minAddr = first.split(":");
		String[] maxAddr = last.split(":");

		StringBuilder sb = new StringBuilder();
		Random rand = new Random();

		for (int i = 0; i < 6; i++) {
			int min = Integer.valueOf(minAddr[i], 16);
			int max = Integer.valueOf(maxAddr[i], 16);

			// Each octet is drawn uniformly from min to max inclusive. Both inputs need six
			// colon-separated hex fields with each max at least its min, otherwise split or
			// nextInt throws.
			int randval = rand.nextInt(max - min + 1) + min;
			// Zero-padded lowercase, e.g. 10 becomes "0a", so the result is always 17 characters.
			String field = String.format("%02x", randval);
			sb.append(field);

			if (i != 5) {
				sb.append(":");
			}
		}

		return sb.toString();
	}

	/**
	 * MAC Address를 구한다.
	 * 1. WifiManager의 MacAddress를 이용해서 구한다.
	 * 2. 만약 존재하지 않는 경우, 현재 WIFI가 Disable 상태면 Enable시킨 후 retry 한다.
	 *    구한 후에는 WIFI를 원래 상태로 되돌린다.
	 * 3. WIFI가 On 상태인데도 구하지 못하면 더 이상 retry 하지 않는다.
	 *
	 * @param context
	 * @return 구하지 못한 경우 null 혹은 형식에 맞지 않는 값 반환
	 */
	static String getMacAddressFromDevice(Context context) {
		String macAddress = null;

    boolean isSwitchedWifi = false;

		// Retry 간격을 2배씩 늘리면서 Retry
		int loopCnt = 1;
		// Six attempts wait 1, 2, 4, 8, 16 and 32 times RETRY_INIT_MILLI_SEC, i.e. 100 to 3200 ms
		// and up to 6300 ms in total, so this blocks and must stay off the UI thread.
		for (int retryMilliSec = 1; retryMilliSec <= 32; retryMilliSec *= 2) {
			try {
				macAddress = getMacAddrByWifiManager(context);

				// Only a value matching the MAC pattern is saved to the file, so a malformed value
				// is never persisted.
				if (macAddress != null && macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
					// 구했으니 파일 갱신
					saveMacAddressToFile(context, macAddress);

					// revert wifi
					if (isSwitchedWifi == true) {
						setWifiMode(context, false);
					}
					break;
				} else {
					// 못 구했음
					try {
						// Wifi state is checked only on the first attempt. If wifi is off it is
						// switched on and later attempts wait for it. If wifi is already on, a
						// missing address is treated as final and no retry follows.
						if(loopCnt==1 && isWifiOn(context) == false) {
							// Disable되었다고 판단
							isSwitchedWifi = true;
							setWifiMode(context, true);
						}
						else if (loopCnt==1 && isWifiOn(context) == true) {
							// 현재 Wifi On 상태라고 판단됬으나, MacAddress를 구하지 못했을 경우
							// MacAddress를 구할수 없는 장비 이거나, 기타 에러상황으로 판단됩니다.
							String errMsg = "Fail to get MAC Address cause of unknown error.";
							Log.e(TAG, errMsg);

							return macAddress;
						}

						Thread.sleep(retryMilliSec * RETRY_INIT_MILLI_SEC);
					}
					catch (InterruptedException e) {
						String errMsg = "Fail to retry to get MAC Address.";
						Log.e(TAG, errMsg);

						break;
					} catch (Exception e) {
						String errMsg = "Fail to set enable wifi.";
						Log.e(TAG, errMsg);

						break;
					}
				}
			} catch (Exception e) {
				String errMsg = "Fail to get MAC Address.";
				Log.e(TAG, errMsg);
				break;
			}
			loopCnt++;
		}
		return macAddress;
	}

	/**
	 * Input한 Data를 SHA-1방식으로 인코딩하여 20char의 문자열을 반환한다.
	 */
	public static String encryptByteArrayTo20Chars(byte[] plane) {
		String cipher;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] bytes = md.digest(plane);

			StringBuilder sb = new StringBuilder();

			// SHA-1 yields 20 bytes. Byte i is XORed with byte i+10 and each result is written as
			// two lowercase hex digits, giving 20 characters. Example: 0xab ^ 0x0f = 0xa4 gives
			// "a4".
			for (int i = 0; i < 10; i++) {
				// Maps the signed byte into 0..255, e.g. -1 becomes 255, so the XOR stays in
				// 0..255 and dd >> 4 is a single hex digit.
				int first = ((int) bytes[i] < 0) ? bytes[i] + 256 : bytes[i];
				int second = ((int) bytes[i + 10] < 0) ? bytes[i + 10] + 256
						: bytes[i + 10];
				int dd = first ^ second;
				sb.append(Integer.toHexString(dd >> 4)).append(Integer.toHexString(dd & 0x0f));
			}
			cipher = sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new InternalError("SHA-1 not supported");
		}
		return cipher;
	}

	/**
	 * 파일 존재 여부를 반환한다.
	 */
	static boolean existFile(Context context) {
		File f = context.getFileStreamPath(DEVICE_INFO_FILE);
		try {
			if (f.exists())
				return true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to check existFile.");
		}

		return false;
	}

	/**
	 * 파일로 부터 String을 읽어들인다.
	 */
	static String getStringFromFile(Context context) {
		FileInputStream fis = null;
		BufferedReader in = null;
		String str = null;

		try {
			fis = context.openFileInput(DEVICE_INFO_FILE);
			in = new BufferedReader(new InputStreamReader(fis));

			// 파일 읽기
			String encStr = in.readLine();

			// String decyption
			str = AES128.decrypt(ENCRYPTION_SEED, encStr);
		} catch (Exception e) {
			Log.w(TAG, "Fail to read file.");
			// Any read or decrypt failure returns null, which callers treat as an absent file.
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				String errMsg = "Fail to close file stream.";
				Log.e(TAG, errMsg);
			}

		}

		Log.d(TAG, "Finished file reading.");
		return str;
	}

	/**
	 * get deviceId from external storage file
	 */
	static String getTmpDeviceIdFromExternalFile() {
		String str = null;

		String sdcardState = Environment.getExternalStorageState();

		if (false == Environment.MEDIA_MOUNTED.equalsIgnoreCase(sdcardState)) {
			// Returns null when storage is not mounted, the file is missing, or it is empty, since
			// readLine gives null for an empty file.
			return null;
		}

		File f = null;
		FileInputStream fis = null;
		BufferedReader in = null;
		try {
			f = new File(Environment.getExternalStorageDirectory(), EXTERNAL_DEVICEID_FILE);

			fis = new FileInputStream(f);
			in = new BufferedReader(new InputStreamReader(fis));

			// 파일 읽기
			str = in.readLine();
		} catch (Exception e) {
			Log.w(TAG, "Fail to read file." + e.getMessage());
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				String errMsg = "Fail to close file stream.";
				Log.e(TAG, errMsg);
			}

		}

		Log.d(TAG, "Finished file reading.");
		return str;
	}

	/**
	 * 파일에 저장
	 */
	static void saveMacAddressToFile(Context context, String result) {
		boolean isSuccessToSave = false;

		isSuccessToSave = writeToFile(context, result);

		if (isSuccessToSave) {
			Log.d(TAG, "Success to save device info file");
		} else {
			String errMsg = "Fail to save device info file";
			Log.e(TAG, errMsg);
		}
	}

	/**
	 * Write a result to file
	 */
	private static boolean writeToFile(Context context, String result) {
		boolean res = false;

		File f = context.getFileStreamPath(DEVICE_INFO_FILE);
		String str = null;
		FileWriter fw = null;
		try {
			// FileWriter truncates the file, so each save replaces the previous content. Any
			// exception yields false.
			fw = new FileWriter(f);

			// String encyption
			str = AES128.encrypt(ENCRYPTION_SEED, result);

			// 파일 쓰기
			fw.append(str);
			fw.flush();
			fw.close();

			res = true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to write file.");
		}

		return res;
	}

	/**
	 * write external storage(SDcard)
	 */
	private static boolean writeToExternalStorage(String str) {
		boolean ret = false;

		File f = null;
		FileWriter fw = null;
		try {
			String sdcardState = Environment.getExternalStorageState();
			if (false == Environment.MEDIA_MOUNTED.equalsIgnoreCase(sdcardState)) {
				Log.d(TAG, "writeToExternalStorage : no mount" + sdcardState);
				return false;
			}

			f = new File(Environment.getExternalStorageDirectory(), EXTERNAL_DEVICEID_FILE);
			if (f.exists() == false) {
				f.createNewFile();
			}

			fw = new FileWriter(f);

			// 파일 쓰기
			fw.append(str);
			fw.flush();
			fw.close();

			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to write file." + e.getMessage());
		}

		return ret;
	}

	/**
	 * WIFI의 Enable 상태를 설정한다.
	 */
	private static void setWifiMode(Context context, boolean mode) throws Exception {
		WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wManager.setWifiEnabled(mode);

		Log.d(TAG, "Enable WifiMode : " + mode);
	}

	/**
	 * wifi enabled status
	 */
	private static boolean isWifiOn(Context context) throws Exception {
		WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wManager.isWifiEnabled();
	}

	/**
	 * WifiManager로부터 Mac Address를 구한다.
	 *
	 * @return MacAddress 존재하지 않는 경우 null 반환
	 */
	private static String getMacAddrByWifiManager(Context context) throws Exception {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		String macAddress = null;

		if (wifiInfo != null && null != wifiInfo.getMacAddress()) {
			macAddress = wifiInfo.getMacAddress();
		}

		Log.d(TAG, "MAC Address : " + macAddress);

		if (macAddress != null) {
			// Every character that is neither hex nor a colon becomes a colon, e.g.
			// "aa-bb-cc-dd-ee-ff" becomes "aa:bb:cc:dd:ee:ff".
			macAddress = macAddress.replaceAll("[^0-9a-fA-F:]", ":");
		}

		return macAddress;
	}

	/**
	 * 단말의 전화번호를 반환 한다.(국가코드 생략된 번호)
	 *
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		Log.d(TAG, "getPhoneNumber");
		TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String myPhoneNumber = null;
		try { // 일부단말에서 발생하는 예외 처리
			myPhoneNumber = systemService.getLine1Number();
			Log.d(TAG, "myPhoneNumber=" + myPhoneNumber);
		} catch (Exception e) {
			Log.d(TAG, "" + e);
		}
		return myPhoneNumber;
	}

	/**
	 * 전화번호를 E164형식으로 반환 한다.
	 *
	 * @param context
	 * @return
	 */
	public static String getPhoneNumberE164(Context context) {
		String myPhoneNumber = getPhoneNumber(context);
		String phoneNumberE164 = "";

		// Always returns non-null, with "" for a missing number or a failed conversion.
		if (TextUtils.isEmpty(myPhoneNumber) == false) {
			phoneNumberE164 = formatNumberToE164(myPhoneNumber, LocaleUtil.getCountry());

			// isEmpty also covers a null result from formatNumberToE164.
			if (TextUtils.isEmpty(phoneNumberE164) == false) {
				Log.d(TAG, "getPhoneNumberE164=" + phoneNumberE164);
			} else {
				Log.d(TAG, "getPhoneNumberE164 is empty." + phoneNumberE164);
				phoneNumberE164 = "";
			}
		} else {
			phoneNumberE164 = "";
		}

		return phoneNumberE164;
	}

	/**
	 * OS 4.0(ICS) 이상에서 전화번호를 E164형식으로 변환한다.
	 *
	 * @param phoneNumber
	 * @param countryCode
	 * @return
	 */
	private static String formatNumberToE164(String phoneNumber, String countryCode) {
		Log.d(TAG, "formatNumberToE164(" + phoneNumber + ", " + countryCode + ")");
		String resultPhoneNumberE164 = "";

		if (AndroidVersionUtil.isICSAndAbove()) {
			try {
				resultPhoneNumberE164 = PhoneNumberUtils.formatNumberToE164(phoneNumber, countryCode);
			} catch (Exception e) {
				Log.d(TAG, "An error occurred : " + e.getMessage());
			}
		} else {
			// Below ICS no conversion is attempted and the empty string is returned.
			Log.w(TAG, "Can not convert the number to the E164 format. Bacause under API 14(OS 3.X), there is not exist the library 'libphonenumber'. An empty string will be returned.");
		}

		return resultPhoneNumberE164;
	}
}
