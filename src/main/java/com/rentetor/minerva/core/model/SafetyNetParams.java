/*
 * Holds SafetyNet attestation data for JSON mapping by Gson. @Expose has an effect only on a Gson
 * built with excludeFieldsWithoutExposeAnnotation. Witness.getWitnessJson uses a plain builder, so
 * there every field is written regardless of the annotation.
 */
package com.rentetor.minerva.core.model;

import com.google.gson.annotations.Expose;

public class SafetyNetParams {

    @Expose
    private String advice;

    @Expose
    private String apkPackageName;

    @Expose
    private String apkDigestSha256;

    /**
     * Nested object; when serialized it expands to its list of HarmfulApp entries and its scan
     * time.
     */
    @Expose
    private HarmfulAppsScan harmfulAppsScan;

    /**
     * Boxed, so the value stays null until set and is written as null under serializeNulls; the
     * setter takes a primitive, so once set it is never null.
     */
    @Expose
    private Boolean basicIntegrity;

    @Expose
    private Boolean ctsProfileMatch;

    @Expose
    private String nonce;

    @Expose
    private String rawSafetyNetJWS;

    /**
     * Boxed like the integrity flags, so an unset timestamp is null rather than 0.
     */
    @Expose
    private Long timestampMS;

    @Expose(deserialize = false)
    private String apkCertificateDigestSha256;

    public void setCtsProfileMatch(boolean ctsProfileMatch) {
        this.ctsProfileMatch = ctsProfileMatch;
    }

    public void setBasicIntegrity(boolean basicIntegrity) {
        this.basicIntegrity = basicIntegrity;
    }

    public String getAdvice() {
        return advice;
    }

    public String getApkCertificateDigestSha256s() {
        return apkCertificateDigestSha256;
    }

    public String getApkDigestSha256() {
        return apkDigestSha256;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public HarmfulAppsScan getHarmfulAppsScan() {
        return harmfulAppsScan;
    }

    public String getNonce() {
        return nonce;
    }

    public String getRawSafetyNetJWS() {
        return rawSafetyNetJWS;
    }

    public Long getTimestampMS() {
        return timestampMS;
    }

    public Boolean isBasicIntegrity() {
        return basicIntegrity;
    }

    public Boolean isCtsProfileMatch() {
        return ctsProfileMatch;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setApkCertificateDigestSha256(String apkCertificateDigestSha256) {
        this.apkCertificateDigestSha256 = apkCertificateDigestSha256;
    }

    public void setApkDigestSha256(String apkDigestSha256) {
        this.apkDigestSha256 = apkDigestSha256;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public void setHarmfulAppsScan(HarmfulAppsScan harmfulAppsScan) {
        this.harmfulAppsScan = harmfulAppsScan;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setRawSafetyNetJWS(String rawSafetyNetJWS) {
        this.rawSafetyNetJWS = rawSafetyNetJWS;
    }

    public void setTimestampMS(Long timestampMS) {
        this.timestampMS = timestampMS;
    }


}
