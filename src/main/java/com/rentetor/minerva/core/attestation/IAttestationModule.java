package com.rentetor.minerva.core.attestation;

import com.rentetor.minerva.core.model.AttestationResult;
import com.rentetor.minerva.core.model.IWitness;

public interface IAttestationModule {

    /**
     * Requests to perform Attestation from the implementing module source
     *
     * @param witness the Witness object containing the collected info
     *                from the device where app is running to attest by the module
     * @return the AttestationResult from the attestation process
     */
    public AttestationResult doAttestation(IWitness witness);

}
