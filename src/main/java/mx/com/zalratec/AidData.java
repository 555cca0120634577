/*
 * Holds one application's configuration as a flat record of text values. Each value sits in a
 * public field that can be read or written directly or through a matching getter and setter, and
 * both routes touch the same field, with no copy or validation between them. Nothing in the class
 * parses, range-checks or defaults a value, so every field starts as null and holds whatever text
 * a caller stores. toString renders the fields into one line and labels many of them with a tag
 * number, such as 9F06 for aid; that is the form that shows up in logs.
 */
package mx.com.zalratec;

@SuppressWarnings("ALL")
public class AidData {

	/**
	 * vendorName has a setter but no getter, so code that needs to read it must use the field
	 * itself or toString.
	 */
	public String vendorName;
	public String version;
	/**
	 * aid is stored exactly as given, with no case or length normalisation, and toString prints it
	 * as AID_9F06.
	 */
	public String aid;
	public String acquirerId;
	public String appName;
	public String countryCode;
	public String defaultDdol;
	public String defaultTdol;
	/**
	 * These enable switches are text rather than booleans, so any string is accepted here and its
	 * meaning is left to whatever reads it.
	 */
	public String enableFloorLimitCheck;
	public String enableRandomTransSel;
	public String enableTerminalInfo;
	public String enableVelocityCheck;
	public String exTerminalCapabilities;
	/**
	 * floorLimit is kept as text and never parsed in this class, so a value such as "abc" is
	 * stored as readily as "1000".
	 */
	public String floorLimit;
	public String fullMatch;
	public String mcc;
	public String maxTargetPercent;
	public String merchantId;
	public String merchantName;
	public String referCurrencyCode;
	public String referCurrencyExponent;
	public String riskManagementData;
	/**
	 * The three tac values are independent strings, and nothing here checks that they share a
	 * length or format.
	 */
	public String tacDefault;
	public String tacDenial;
	public String tacOnline;
	public String targetPercent;
	public String terminalCapabilities;
	public String terminalId;
	public String terminalType;

	/**
	 * setThreshold sits above the field it writes; Java resolves fields by name across the whole
	 * class body, so the order has no effect.
	 */
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}

	/**
	 * threshold has both accessors but is public like every other field, so direct writes bypass
	 * setThreshold entirely.
	 */
	public String threshold;

	public String getTerminalType() {
		return this.terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getThreshold() {
		return this.threshold;
	}

	public String getTransCurrencyCode() {
		return this.transCurrencyCode;
	}

	public void setTransCurrencyCode(String transCurrencyCode) {
		this.transCurrencyCode = transCurrencyCode;
	}

	public String getTransCurrencyExponent() {
		return this.transCurrencyExponent;
	}

	public void setTransCurrencyExponent(String transCurrencyExponent) {
		this.transCurrencyExponent = transCurrencyExponent;
	}

	/**
	 * Both currency fields are declared below their accessors, and toString prints them as
	 * transCurrencyCode_5F2A and transCurrencyExp.
	 */
	public String transCurrencyCode;
	public String transCurrencyExponent;

	/**
	 * This class offers no accessors for the fields in this group and the next; within the class
	 * only toString reads them, so callers set and read them directly.
	 */
	public String bitSetTvrMerchantForceOnline;
	public String checkingOfflinePinRetryTime;
	public String disableCalcFloorLimitSum;
	public String enableDefaultDdol;
	public String enableDefaultTdol;
	public String enablePseSelection;

	/**
	 * The Paywave flags follow the same text convention as the other switches, and any string is
	 * stored unchanged.
	 */
	public String enablePaywaveCashAucCheck;
	public String enablePaywaveCashBackAucCheck;
	public String enablePaywaveExceptionFileCheck;

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAcquirerId() {
		return acquirerId;
	}

	public void setAcquirerId(String acquirerId) {
		this.acquirerId = acquirerId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDefaultDdol() {
		return defaultDdol;
	}

	public void setDefaultDdol(String defaultDdol) {
		this.defaultDdol = defaultDdol;
	}

	public String getDefaultTdol() {
		return defaultTdol;
	}

	public void setDefaultTdol(String defaultTdol) {
		this.defaultTdol = defaultTdol;
	}

	public String getEnableFloorLimitCheck() {
		return enableFloorLimitCheck;
	}

	public void setEnableFloorLimitCheck(String enableFloorLimitCheck) {
		this.enableFloorLimitCheck = enableFloorLimitCheck;
	}

	public String getEnableRandomTransSel() {
		return enableRandomTransSel;
	}

	public void setEnableRandomTransSel(String enableRandomTransSel) {
		this.enableRandomTransSel = enableRandomTransSel;
	}

	public String getEnableTerminalInfo() {
		return enableTerminalInfo;
	}

	public void setEnableTerminalInfo(String enableTerminalInfo) {
		this.enableTerminalInfo = enableTerminalInfo;
	}

	public String getEnableVelocityCheck() {
		return enableVelocityCheck;
	}

	public void setEnableVelocityCheck(String enableVelocityCheck) {
		this.enableVelocityCheck = enableVelocityCheck;
	}

	public String getExTerminalCapabilities() {
		return exTerminalCapabilities;
	}

	public void setExTerminalCapabilities(String exTerminalCapabilities) {
		this.exTerminalCapabilities = exTerminalCapabilities;
	}

	public String getFloorLimit() {
		return floorLimit;
	}

	public void setFloorLimit(String floorLimit) {
		this.floorLimit = floorLimit;
	}

	public String getFullMatch() {
		return fullMatch;
	}

	public void setFullMatch(String fullMatch) {
		this.fullMatch = fullMatch;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMaxTargetPercent() {
		return maxTargetPercent;
	}

	public void setMaxTargetPercent(String maxTargetPercent) {
		this.maxTargetPercent = maxTargetPercent;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getReferCurrencyCode() {
		return referCurrencyCode;
	}

	public void setReferCurrencyCode(String referCurrencyCode) {
		this.referCurrencyCode = referCurrencyCode;
	}

	public String getReferCurrencyExponent() {
		return referCurrencyExponent;
	}

	public void setReferCurrencyExponent(String referCurrencyExponent) {
		this.referCurrencyExponent = referCurrencyExponent;
	}

	public String getRiskManagementData() {
		return riskManagementData;
	}

	public void setRiskManagementData(String riskManagementData) {
		this.riskManagementData = riskManagementData;
	}

	public String getTacDefault() {
		return tacDefault;
	}

	public void setTacDefault(String tacDefault) {
		this.tacDefault = tacDefault;
	}

	public String getTacDenial() {
		return tacDenial;
	}

	public void setTacDenial(String tacDenial) {
		this.tacDenial = tacDenial;
	}

	public String getTacOnline() {
		return tacOnline;
	}

	public void setTacOnline(String tacOnline) {
		this.tacOnline = tacOnline;
	}

	public String getTargetPercent() {
		return targetPercent;
	}

	public void setTargetPercent(String targetPercent) {
		this.targetPercent = targetPercent;
	}

	public String getTerminalCapabilities() {
		return terminalCapabilities;
	}

	public void setTerminalCapabilities(String terminalCapabilities) {
		this.terminalCapabilities = terminalCapabilities;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * Builds one line of name='value' pairs under the prefix BaseAIDData rather than the class
	 * name, so log searches must use that prefix. Fields appear in a fixed order that differs from
	 * their declaration order.
	 */
	@Override
	public String toString() {
		// Concatenating a null field yields the text null, so an unset floorLimit prints as
		// floorLimit_9F1B='null', the same as a field holding the literal string "null". Every
		// value is printed verbatim between single quotes.
		return "BaseAIDData{" +
				"AppName='" + appName + '\'' +
				", AID_9F06='" + aid + '\'' +
				", isFullMatch='" + fullMatch + '\'' +
				", version_9F09='" + version + '\'' +
				", enableFloorLimitCheck='" + enableFloorLimitCheck + '\'' +
				", floorLimit_9F1B='" + floorLimit + '\'' +
				", enableRandomTransSel='" + enableRandomTransSel + '\'' +
				", threshold='" + threshold + '\'' +
				", targetPercent='" + targetPercent + '\'' +
				", maxTargetPercent='" + maxTargetPercent + '\'' +
				", enableVelocityCheck='" + enableVelocityCheck + '\'' +
				", TACDenial='" + tacDenial + '\'' +
				", TACOnline='" + tacOnline + '\'' +
				", TACDefault='" + tacDefault + '\'' +
				", defaultDDOL='" + defaultDdol + '\'' +
				", defaultTDOL='" + defaultTdol + '\'' +
				", riskManagementData_9F1D='" + riskManagementData + '\'' +
				", acquierId_9F01='" + acquirerId + '\'' +
				", enableTerminalInfo='" + enableTerminalInfo + '\'' +
				", merchantId_9F16='" + merchantId + '\'' +
				", terminalId_9F1C='" + terminalId + '\'' +
				", merchantName='" + merchantName + '\'' +
				", MCC_9F15='" + mcc + '\'' +
				", transCurrencyCode_5F2A='" + transCurrencyCode + '\'' +
				", transCurrencyExp='" + transCurrencyExponent + '\'' +
				", referCurrencyCode_9F3C='" + referCurrencyCode + '\'' +
				", referCurrencyExp_9F3D='" + referCurrencyExponent + '\'' +
				", terminalType_9F35='" + terminalType + '\'' +
				", terminalCap_9F33='" + terminalCapabilities + '\'' +
				", exTerminalCap_9F40='" + exTerminalCapabilities + '\'' +
				", countryCode_9F1A='" + countryCode + '\'' +
				", vendorName='" + vendorName + '\'' +
				", enableDefaultTDOL='" + enableDefaultTdol + '\'' +
				", enableDefaultDDOL='" + enableDefaultDdol + '\'' +
				", enablePSESel='" + enablePseSelection + '\'' +
				", disableCalcFloorLimitSum='" + disableCalcFloorLimitSum + '\'' +
				", bitSetTVRMerchantForceOnline='" + bitSetTvrMerchantForceOnline + '\'' +
				", checkingOfflinePINRetryTime='" + checkingOfflinePinRetryTime + '\'' +
				", enablePaywaveCashAUCCheck='" + enablePaywaveCashAucCheck + '\'' +
				", enablePaywaveCashBackAUCCheck='" + enablePaywaveCashBackAucCheck + '\'' +
				", enablePaywaveExceptionFileCheck='" + enablePaywaveExceptionFileCheck + '\'' +
				'}';
	}
}
