package com.rentetor.minerva.core.model;

/** What an IAttestationModule concludes about a witness; sent on as ATTESTATION_RESULT_JSON. */
public class AttestationResult {
    private boolean attestationPassed;
    private String authString;
    private String signature;

    public boolean isAttestationPassed() {
        return attestationPassed;
    }

    public void setAttestationPassed(boolean attestationPassed) {
        this.attestationPassed = attestationPassed;
    }

    public void setAuthString(String authString) {
        this.authString = authString;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
