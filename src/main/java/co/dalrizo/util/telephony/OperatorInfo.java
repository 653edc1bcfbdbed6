package co.dalrizo.util.telephony;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** Data object of the network operator information. */
public final class OperatorInfo {
	/** MCC length for use at extracting. */
	private final int mccLength = 3;

	/** MNC length for use at extracting. */
	private final int mncLength = 5;

	/** SIM country code, e.g. "kr". */
	public String simCountryIso;

	/** SIM operator information, e.g. "45005". */
	public String simOperator;

	/** SIM operator name, e.g. "SKTelecom". */
	public String simOperatorName;

	/** SIM's operator MCC, e.g. "450". */
	public String simMcc;

	/** SIM's operator MNC, e.g. "05". */
	public String simMnc;

	/** Network country code, e.g. "kr". */
	public String networkCountryIso;

	/** Network operator information, e.g. "45005". */
	public String networkOperator;

	/** Network operator name, e.g. "SKTelecom". */
	public String networkOperatorName;

	/** Network's operator MCC, e.g. "450". */
	public String networkMcc;

	/** Network's operator MNC, e.g. "05". */
	public String networkMnc;

	// ============================================================================================
	// # Constructor
	// --------------------------------------------------------------------------------------------

	/**
	 * Create instance.
	 *
	 * @param telephonyManager
	 *            The TelephonyManager object.
	 */
	public OperatorInfo(final TelephonyManager telephonyManager) {
		// Get data from TelephonyManager object.
		simCountryIso = telephonyManager.getSimCountryIso();
		// The values read here may be empty or null when no SIM or network is present; the extract
		// methods below turn those cases into null.
		simOperator = telephonyManager.getSimOperator();
		simOperatorName = telephonyManager.getSimOperatorName();
		networkCountryIso = telephonyManager.getNetworkCountryIso();
		networkOperator = telephonyManager.getNetworkOperator();
		networkOperatorName = telephonyManager.getNetworkOperatorName();

		// Extract MCC and MNC from the operator information.
		simMcc = extractMcc(simOperator);
		// These must run after the operator strings above are read. With "45005" the MCC is "450"
		// and the MNC is "05".
		networkMcc = extractMcc(networkOperator);
		simMnc = extractMnc(simOperator);
		networkMnc = extractMnc(networkOperator);
	}

	// ============================================================================================
	// # Instance Methods.
	// --------------------------------------------------------------------------------------------

	/**
	 * Extract the Mobile Country Code from an operator code.
	 *
	 * @param operator
	 *            An operator code.
	 * @return The Mobile Country Code if the extracting is a success. Otherwise, {@code null}.
	 */
	private String extractMcc(final String operator) {
		// Null, empty or shorter than three characters gives null. A two-character operator string
		// has no MCC.
		return ((TextUtils.isEmpty(operator) == false) && (operator.length() >= mccLength))
				? operator.substring(0, mccLength) : null;
	}

	/**
	 * Extract the Mobile Network Code from an operator code.
	 *
	 * @param operator
	 *            An operator code.
	 * @return The Mobile Network Code if the extracting is a success. Otherwise, {@code null}.
	 */
	private String extractMnc(final String operator) {
		// mncLength is the minimum length of the whole operator string, not the MNC's length.
		// Everything after the MCC is taken, so "45005" gives "05" and "310260" gives "260". A
		// four-character string still has an MCC but gives a null MNC.
		return ((TextUtils.isEmpty(operator) == false) && (operator.length() >= mncLength))
				? operator.substring(mccLength) : null;
	}

}
