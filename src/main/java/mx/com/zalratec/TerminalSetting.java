/*
 * Holds terminal-wide settings as public text fields, several marked in comments with a tag
 * number. It adds a check for missing required values and a multi-line toString for logs. Fields
 * start as null because the constructor sets nothing, and values are stored as given with no
 * parsing.
 */
package mx.com.zalratec;

import android.content.Context;
import android.text.TextUtils;

@SuppressWarnings("ALL")
public class TerminalSetting {
	public String mcc;//9F15
	public String merchantId;//9F16
	public String terminalId;//9F1C
	public String merchantName;
	public String terminalType;//9F35
	public String terminalCap;//9F33
	public String exTerminalCap;//9F40
	public String countryCode;//9F1A
	public String transCurrencyCode;//5F2A
	public String transCurrencyExponent;
	public String referCurrencyCode;//9F3C
	public String referCurrencyExponent;//9F3D
	public String offlinePinRetryTime;
	public String forceOnline;
	public String supportDefaultTdol;
	public String supportDefaultDdol;
	public String ttq;//9F66
	public String reserved;

	/**
	 * The body is empty, so every field begins null until assigned.
	 */
	public TerminalSetting(Context context) {
	}

	/**
	 * Returns true when any of merchantId, terminalId, merchantName, terminalType, exTerminalCap,
	 * countryCode or transCurrencyCode is null or "". mcc, terminalCap and the remaining fields
	 * are not checked. A single space counts as present, so merchantName " " with the rest filled
	 * returns false.
	 */
	public boolean hasEmptyField(){
		TextUtils.isEmpty(reserved);
		return (TextUtils.isEmpty(merchantId) ||
			TextUtils.isEmpty(terminalId) ||
			TextUtils.isEmpty(merchantName) ||
			TextUtils.isEmpty(terminalType) ||
			TextUtils.isEmpty(exTerminalCap) ||
			TextUtils.isEmpty(countryCode) ||
			TextUtils.isEmpty(transCurrencyCode));
	}

	/**
	 * Puts a newline before the opening label and before each entry, so the text starts on a fresh
	 * line in logs. Null fields print as null inside the quotes, and reserved is left out.
	 */
	@Override
	public String toString() {
		return "\nTerminalSetting{" +
				"\nMCC_9F15='" + mcc + '\'' +
				"\n, merchantId_9F16='" + merchantId + '\'' +
				"\n, terminalId_9F1C='" + terminalId + '\'' +
				"\n, merchantName='" + merchantName + '\'' +
				"\n, terminalType_9F35='" + terminalType + '\'' +
				"\n, terminalCap_9F33='" + terminalCap + '\'' +
				"\n, exTerminalCap_9F40='" + exTerminalCap + '\'' +
				"\n, countryCode_9F1A='" + countryCode + '\'' +
				"\n, transCurrencyCode_5F2A='" + transCurrencyCode + '\'' +
				"\n, transCurrencyExp='" + transCurrencyExponent + '\'' +
				"\n, referCurrencyCode_9F3C='" + referCurrencyCode + '\'' +
				"\n, referCurrencyExp_9F3D='" + referCurrencyExponent + '\'' +
				"\n, displayOfflinePINRetryTime='" + offlinePinRetryTime + '\'' +
				"\n, forceOnline='" + forceOnline + '\'' +
				"\n, supportDefaultTDOL='" + supportDefaultTdol + '\'' +
				"\n, supportDefaultDDOL='" + supportDefaultDdol + '\'' +
				"\n, TTQ_9F66='" + ttq + '\'' +
				'}';
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	/**
	 * The parameter name differs from the field, but the setter still writes offlinePinRetryTime,
	 * which toString labels displayOfflinePINRetryTime.
	 */
	public void setOfflinePinRetryTime(String displayOfflinePINRetryTime) {
		this.offlinePinRetryTime = displayOfflinePINRetryTime;
	}

	public String getOfflinePinRetryTime() {
		return this.offlinePinRetryTime;
	}

	public void setExTerminalCap(String exTerminalCap) {
		this.exTerminalCap = exTerminalCap;
	}

	public String getExTerminalCap() {
		return this.exTerminalCap;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * mcc, forceOnline, referCurrencyCode, referCurrencyExponent, the two support flags and
	 * transCurrencyExponent have getters only, so they are written through the public fields.
	 */
	public String getForceOnline() {
		return this.forceOnline;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMcc() {
		return this.mcc;
	}

	public void setTtq(String ttq) {
		this.ttq = ttq;
	}

	public String getMerchantId() {
		return this.merchantId;
	}

	public void setTerminalCap(String terminalCap) {
		this.terminalCap = terminalCap;
	}

	public String getMerchantName() {
		return this.merchantName;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getReferCurrencyCode() {
		return this.referCurrencyCode;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getReferCurrencyExponent() {
		return this.referCurrencyExponent;
	}

	public void setTransCurrencyCode(String transCurrencyCode) {
		this.transCurrencyCode = transCurrencyCode;
	}

	public String getSupportDefaultDdol() {
		return this.supportDefaultDdol;
	}

	public String getSupportDefaultTdol() {
		return this.supportDefaultTdol;
	}

	public String getTtq() {
		return this.ttq;
	}

	public String getTerminalCap() {
		return this.terminalCap;
	}

	public String getTerminalId() {
		return this.terminalId;
	}

	public String getTerminalType() {
		return this.terminalType;
	}

	public String getTransCurrencyCode() {
		return this.transCurrencyCode;
	}

	public String getTransCurrencyExponent() {
		return this.transCurrencyExponent;
	}
}
