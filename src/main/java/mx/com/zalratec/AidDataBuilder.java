/*
 * Loads the AID parameters of an AidData config, plus those of an optional kernel-specific
 * FieldValidator, into a new RemotePrinter through its setters. Callers set config first, then
 * hand a validator to setAidData, which checks it against the config's aid, and then call
 * buildAid. buildAid copies each non-empty config value, adds fixed values, and then adds the
 * fields of whichever of PayPassAidData, PayWaveAidData or QpbocAidData aidData turns out to be.
 * Some values are rewritten in place along the way, so a build changes both config and the
 * validator.
 */
package mx.com.zalratec;

import android.os.RemoteException;

import jalrarix.sdk4.libbasebinder.HEX;

public class AidDataBuilder {

    /**
     * Shared input of setAidData and buildAid. buildAid dereferences it at once, so it must be set
     * before building, while setAidData returns -1 as long as it is null.
     */
    public AidData config = null;
    /**
     * Kernel-specific data whose runtime class picks the branch buildAid runs; any other
     * FieldValidator subclass adds nothing. setAidData assigns it only after validation passes,
     * although the field is also public.
     */
    public FieldValidator aidData = null;

    /**
     * An optional value is copied only when isEmpty is false, so both null and "" leave the
     * RemotePrinter's own value in place. Numeric strings go through Integer.parseInt or
     * Long.parseLong. A non-numeric value throws NumberFormatException, which leaves this method
     * because only RemoteException is caught.
     */
    public RemotePrinter buildAid() {
        // Created before the aid check, so an empty aid discards it and returns null.
        RemotePrinter b = new RemotePrinter(DeviceManager.context);
        try {
            // The only path that returns null; every later step can rely on a non-empty aid.
            if (isEmpty(this.config.getAid())) {
                return null;
            }
            if (!isEmpty(this.config.getAppName())) {
                b.putDisplay(this.config.getAppName());
            }
            if (!isEmpty(this.config.getAid())) {
                b.readDataLength(this.config.getAid());
            }
            if (!isEmpty(this.config.getFullMatch())) {
                b.putPublicKey(this.config.getFullMatch());
            }
            if (!isEmpty(this.config.getVersion())) {
                b.getKeyLength(this.config.getVersion());
            }
            if (!isEmpty(this.config.getEnableFloorLimitCheck())) {
                Logger.logInfo(
                    "" + Integer.parseInt(this.config.getEnableFloorLimitCheck()));
            }

            // The flag reaches setInt as an int, so "1" and "01" give the same value.
            if (!isEmpty(this.config.getEnableFloorLimitCheck())) {
                b.setInt(Integer.parseInt(this.config.getEnableFloorLimitCheck()));
            }
            //Floor Limit
            if (!isEmpty(this.config.getFloorLimit())) {
                Logger.logInfo("getFloorLimit_9F1B:" + Long
                    .parseLong(this.config.getFloorLimit()));
                Logger.logInfo("getFloorLimit_9F1B:" + this.config.getFloorLimit());
                // Zero-pads the floor limit to twelve digits, so "500" becomes "000000000500";
                // %012d keeps a longer value whole.
                String azFillInput = String.format("%012d",
                    Long.parseLong(this.config.getFloorLimit()));
                Logger.logInfo("getFloorLimit_9F1B:" + azFillInput);
                // The padded text replaces the config value, so every build changes config;
                // padding it again on a later build yields the same text.
                this.config.setFloorLimit(azFillInput);
                Logger.logInfo("getFloorLimit_9F1B:" + this.config.getFloorLimit());
            }
            if (!isEmpty(this.config.getFloorLimit())) {
                // Padding leaves the number unchanged, so setDelay receives 500 in the example
                // above.
                b.setDelay(Long.parseLong(this.config.getFloorLimit()));
            }

            if (!isEmpty(this.config.getEnableRandomTransSel())) {
                b.readStatusCode(Integer.parseInt(this.config.getEnableRandomTransSel()));
            }
            // ThresHold Value
            if (!isEmpty(this.config.getThreshold())) {
                b.setTimeout(Long.parseLong(this.config.getThreshold()));
            }

            // TargetPercent
            if (!isEmpty(this.config.getTargetPercent())) {
                b.readSlot(Integer.parseInt(this.config.getTargetPercent()));
            }

            // Max Target Percent
            if (!isEmpty(this.config.getMaxTargetPercent())) {
                b.readBalance(Integer.parseInt(this.config.getMaxTargetPercent()));
            }

            if (!isEmpty(this.config.getEnableVelocityCheck())) {
                b.readResultCode(Integer.parseInt(this.config.getEnableVelocityCheck()));
            }

            if (!isEmpty(this.config.getTacDenial())) {
                b.putPinData(this.config.getTacDenial());
            }
            if (!isEmpty(this.config.getTacOnline())) {
                b.putAidParam(this.config.getTacOnline());
            }
            if (!isEmpty(this.config.getTacDefault())) {
                b.putCardData(this.config.getTacDefault());
            }
            if (!isEmpty(this.config.getDefaultDdol())) {
                b.setFormat(this.config.getDefaultDdol());
            }
            if (!isEmpty(this.config.getDefaultTdol())) {
                b.putKeyData(this.config.getDefaultTdol());
            }
            if (!isEmpty(this.config.getRiskManagementData())) {
                b.putAid(this.config.getRiskManagementData());
            }
            if (!isEmpty(this.config.getAcquirerId())) {
                b.putCommand(this.config.getAcquirerId());
            }
            if (!isEmpty(this.config.getEnableTerminalInfo())) {
                // These three values pass through BcdUtil before reaching the byte-array setters:
                // enableTerminalInfo uses toPackedBcd, while terminalType and terminalCapabilities
                // use toBcd.
                b.writeCert(BcdUtil.toPackedBcd(this.config.getEnableTerminalInfo()));
            }
            if (!isEmpty(this.config.getMerchantId())) {
                b.loadTable(this.config.getMerchantId());
            }
            if (!isEmpty(this.config.getTerminalId())) {
                b.putTlv(this.config.getTerminalId());
            }
            if (!isEmpty(this.config.getMerchantName())) {
                b.updateTable(this.config.getMerchantName());
            }
            if (!isEmpty(this.config.getMcc())) {
                b.clearTable(this.config.getMcc());
            }
            if (!isEmpty(this.config.getTransCurrencyCode())) {
                b.putRevocation(this.config.getTransCurrencyCode());
            }
            if (!isEmpty(this.config.getTransCurrencyExponent())) {
                b.putBlackList(this.config.getTransCurrencyExponent());
            }
            if (!isEmpty(this.config.getReferCurrencyCode())) {
                b.setTime(this.config.getReferCurrencyCode());
            }
            if (!isEmpty(this.config.getReferCurrencyExponent())) {
                b.setValue(this.config.getReferCurrencyExponent());
            }
            if (!isEmpty(this.config.getTerminalType())) {
                b.writeBuffer(BcdUtil.toBcd(this.config.getTerminalType()));
            }
            if (!isEmpty(this.config.getTerminalCapabilities())) {
                b.writeData(BcdUtil.toBcd(this.config.getTerminalCapabilities()));
            }
            // These six calls run on every build that passes the aid check, with no emptiness
            // test. A null exTerminalCapabilities or countryCode is therefore passed through as
            // is, and the other four calls get the fixed text "1".
            b.setLanguage("1");
            b.readLength(this.config.getExTerminalCapabilities());
            b.readFieldMask(this.config.getCountryCode());
            b.putCapk("1");
            b.putTermParam("1");
            b.putCrlData("1");
            // Logs the RemotePrinter's readVersion result once the shared parameters are in. The
            // PayWave and qPBOC branches log it again after their own fields; the PayPass branch
            // doesn't.
            Logger.logInfo("baseAIDData:[" + b.readVersion() + "]");
            // The instanceof checks pick at most one branch, and a null aidData leaves only the
            // shared parameters.
            if (this.aidData != null) {
                if (this.aidData instanceof PayPassAidData) {
                    PayPassAidData azAIDData = (PayPassAidData) this.aidData;
                    if (!isEmpty(azAIDData.getMsdAppVersion())) {
                        // msdAppVersion is decoded with HexUtil.hexToBytes, while the other
                        // PayPass byte fields use ByteUtils.hexToBytesRightPad.
                        b.writeKey(HexUtil.hexToBytes(azAIDData.getMsdAppVersion()));
                    }
                    if (!isEmpty(azAIDData.getMsdCvmCap())) {
                        b.writeBlock(ByteUtils.hexToBytesRightPad(azAIDData.getMsdCvmCap()));
                    }
                    // These PayPass values have setters of their own, apart from the terminal type,
                    // capabilities and info that writeBuffer, writeData and writeCert carry.
                    if (!isEmpty(azAIDData.getMsdCvmCapNoCvm())) {
                        b.setHeader(azAIDData.getMsdCvmCapNoCvm());
                    }
                    if (!isEmpty(azAIDData.getKernelConfig())) {
                        b.setLabel(azAIDData.getKernelConfig());
                    }
                    if (!isEmpty(azAIDData.getUdol())) {
                        // The UDOL bytes go to writeSignature, and their length goes to writeHash
                        // as two bytes, high byte first. Three bytes give {0x00, 0x03} and 300
                        // bytes give {0x01, 0x2C}; a length above 65535 loses its upper bits.
                        byte[] azDOL = ByteUtils.hexToBytesRightPad(azAIDData.getUdol());
                        int ni = azDOL.length;
                        b.writeSignature(azDOL);
                        b.writeHash(new byte[]{(byte) (ni >> 8 & 0xFF), (byte) (ni & 0xFF)});
                    }
                    if (!isEmpty(azAIDData.getClTransLimitCdcvm())) {
                        // Contactless limits are parsed as long amounts. clFloorLimit and
                        // clCVMLimit end up in setLimit and setLong, the same setters the PayWave
                        // and qPBOC branches use for their matching fields.
                        b.setRate(Long.parseLong(azAIDData.getClTransLimitCdcvm()));
                    }
                    if (!isEmpty(azAIDData.getClTransLimitNoCdcvm())) {
                        b.setOffset(Long.parseLong(azAIDData.getClTransLimitNoCdcvm()));
                    }
                    if (!isEmpty(azAIDData.getChipCvmCap())) {
                        b.writeHeader(ByteUtils.hexToBytesRightPad(azAIDData.getChipCvmCap()));
                    }
                    if (!isEmpty(azAIDData.getChipCvmCapNoCvm())) {
                        b.writeResponse(
                            ByteUtils.hexToBytesRightPad(azAIDData.getChipCvmCapNoCvm()));
                    }
                    if (!isEmpty(azAIDData.getCardDataInputCap())) {
                        b.setPrompt(azAIDData.getCardDataInputCap());
                    }
                    if (!isEmpty(azAIDData.getSecurityCap())) {
                        b.writeKeyData(ByteUtils.hexToBytesRightPad(azAIDData.getSecurityCap()));
                    }
                    if (!isEmpty(azAIDData.getTransCategoryCode())) {
                        b.getCardStatus(azAIDData.getTransCategoryCode());
                    }
                    if (!isEmpty(azAIDData.getClTacDenial())) {
                        b.setBitmap(azAIDData.getClTacDenial());
                    }
                    if (!isEmpty(azAIDData.getClTacOnline())) {
                        b.setName(azAIDData.getClTacOnline());
                    }
                    if (!isEmpty(azAIDData.getClTacDefault())) {
                        b.setCode(azAIDData.getClTacDefault());
                    }
                    if (!isEmpty(azAIDData.getTransType())) {
                        b.putRocData(azAIDData.getTransType());
                    }
                    if (!isEmpty(azAIDData.getEnableFloorLimit())) {
                        b.setDate(azAIDData.getEnableFloorLimit());
                    }
                    if (!isEmpty(azAIDData.getEnableTransLimit())) {
                        b.setDevice(azAIDData.getEnableTransLimit());
                    }
                    if (!isEmpty(azAIDData.getEnableCvmLimit())) {
                        b.setParam(azAIDData.getEnableCvmLimit());
                    }
                    if (!isEmpty(azAIDData.getEnableClFloorLimit())) {
                        b.setFlag(azAIDData.getEnableClFloorLimit());
                    }
                    if (!isEmpty(azAIDData.getEnableTransLimitOnDevice())) {
                        b.setAmount(azAIDData.getEnableTransLimitOnDevice());
                    }
                    if (!isEmpty(azAIDData.getEnableTransLimitNoOnDevice())) {
                        b.setMode(azAIDData.getEnableTransLimitNoOnDevice());
                    }
                    if (!isEmpty(azAIDData.getClFloorLimit())) {
                        b.setLimit(Long.parseLong(azAIDData.getClFloorLimit()));
                    }
                    if (!isEmpty(azAIDData.getClCVMLimit())) {
                        b.setLong(Long.parseLong(azAIDData.getClCVMLimit()));
                    }
                } else if (this.aidData instanceof PayWaveAidData) {
                    PayWaveAidData payWaveData = (PayWaveAidData) this.aidData;
                    if (!isEmpty(payWaveData.getEnableStatusCheck())) {
                        b.setStatusCheck(Integer.parseInt(payWaveData.getEnableStatusCheck()));
                    }
                    if (!isEmpty(payWaveData.getEnableAmountZeroOption())) {
                        b.setEnableAmountZeroOption(payWaveData.getEnableAmountZeroOption());
                    }
                    if (!isEmpty(payWaveData.getAmountZeroOption())) {
                        b.setAmountZeroOption(payWaveData.getAmountZeroOption());
                    }
                    if (!isEmpty(payWaveData.getEnableFloorLimit())) {
                        b.setEnableFloorLimit(payWaveData.getEnableFloorLimit());
                    }
                    if (!isEmpty(payWaveData.getEnableTransLimit())) {
                        b.setEnableTransLimit(payWaveData.getEnableTransLimit());
                    }
                    if (!isEmpty(payWaveData.getEnableCvmLimit())) {
                        b.setEnableCvmLimit(payWaveData.getEnableCvmLimit());
                    }
                    if (!isEmpty(payWaveData.getClFloorLimit())) {
                        // Uses the same padding and write-back as the config floor limit: "1500"
                        // becomes "000000001500" in payWaveData, and setLimit receives 1500.
                        Logger.logInfo("getCLFloorLimit:" + Long
                            .parseLong(payWaveData.getClFloorLimit()));
                        Logger.logInfo("getCLFloorLimit:" + payWaveData.getClFloorLimit());
                        String azFillInput = String.format("%012d",
                            Long.parseLong(payWaveData.getClFloorLimit()));
                        Logger.logInfo("getCLFloorLimit:" + azFillInput);
                        payWaveData.setClFloorLimit(azFillInput);
                        Logger.logInfo("getCLFloorLimit:" + payWaveData.getClFloorLimit());
                        b.setLimit(Long.parseLong(payWaveData.getClFloorLimit()));
                    }
                    if (!isEmpty(payWaveData.getClTransLimit())) {
                        b.setClTransLimit(Long.parseLong(payWaveData.getClTransLimit()));
                    }
                    if (!isEmpty(payWaveData.getClCVMLimit())) {
                        b.setLong(Long.parseLong(payWaveData.getClCVMLimit()));
                    }
                    if (!isEmpty(payWaveData.getTtq())) {
                        Logger.logInfo("payWaveAIDData:getTTQ_9F66[" + payWaveData.getTtq() + "]");
                        // HEX.hexToBytes must return at least two bytes; otherwise clearing index
                        // 1 throws ArrayIndexOutOfBoundsException, which isn't caught. Bytes 36 20
                        // C0 00 become 36 00 C0 00, and the result is stored back into
                        // payWaveData, so a later build clears the byte again with no further
                        // change.
                        byte[] ttqByteArray = HEX.hexToBytes(payWaveData.getTtq());
                        Logger.logInfo("payWaveAIDData:ttqByteArray[" + HEX.bytesToHex(ttqByteArray) + "]");
                        // se limpia el segundo byte del TTQ
                        ttqByteArray[1] = 0;
                        Logger.logInfo("payWaveAIDData:ttqByteArray[" + HEX.bytesToHex(ttqByteArray) + "]");
                        String azTTQUpdate = HEX.bytesToHex(ttqByteArray);
                        Logger.logInfo("payWaveAIDData:azTTQUpdate[" + azTTQUpdate + "]");
                        payWaveData.setTtq(azTTQUpdate);
                        b.setTtq(payWaveData.getTtq());
                    }
                    Logger.logInfo("payWaveAIDData:[" + b.readVersion() + "]");
                } else if (this.aidData instanceof QpbocAidData) {
                    // Unlike the PayWave branch, this one passes clFloorLimit unpadded and ttq9F66
                    // unchanged.
                    QpbocAidData qpbocData = (QpbocAidData) this.aidData;
                    if (!isEmpty(qpbocData.getEnableStatusCheck())) {
                        b.setStatusCheck(Integer.parseInt(qpbocData.getEnableStatusCheck()));
                    }
                    if (!isEmpty(qpbocData.getEnableAmountZeroOption())) {
                        b.setEnableAmountZeroOption(qpbocData.getEnableAmountZeroOption());
                    }
                    if (!isEmpty(qpbocData.getAmountZeroOption())) {
                        b.setAmountZeroOption(qpbocData.getAmountZeroOption());
                    }
                    if (!isEmpty(qpbocData.getEnableFloorLimit())) {
                        b.setEnableFloorLimit(qpbocData.getEnableFloorLimit());
                    }
                    if (!isEmpty(qpbocData.getEnableTransLimit())) {
                        b.setEnableTransLimit(qpbocData.getEnableTransLimit());
                    }
                    if (!isEmpty(qpbocData.getEnableCvmLimit())) {
                        b.setEnableCvmLimit(qpbocData.getEnableCvmLimit());
                    }
                    if (!isEmpty(qpbocData.getClFloorLimit())) {
                        b.setLimit(Long.parseLong(qpbocData.getClFloorLimit()));
                    }
                    if (!isEmpty(qpbocData.getClTransLimit())) {
                        b.setClTransLimit(Long.parseLong(qpbocData.getClTransLimit()));
                    }
                    if (!isEmpty(qpbocData.getClCvmLimit())) {
                        b.setLong(Long.parseLong(qpbocData.getClCvmLimit()));
                    }
                    if (!isEmpty(qpbocData.getTtq9F66())) {
                        b.setTtq(qpbocData.getTtq9F66());
                    }
                    Logger.logInfo("qPBOCAIDData:[" + b.readVersion() + "]");
                }
            }
        } catch (RemoteException e) {
            // After a RemoteException the partly filled RemotePrinter is still returned, holding
            // every value set before the failing call.
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Returns 0 and keeps the validator when its validate accepts config's aid. Returns -1 when
     * config is null or validation fails, and the previous aidData then stays in place. With
     * QpbocAidData, "A1B2C3D4E5" passes and "A1B2C3D4E" fails on its odd length. A null argument
     * throws NullPointerException once config is set.
     */
    public int setAidData(final FieldValidator aidData) {
        if (this.config == null) {
            return -1;
        }

        if (aidData.validate(this.config.getAid())) {
            this.aidData = aidData;
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Treats null and "" alike; whitespace counts as content, so " " is not empty.
     */
    public final boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public AidData getConfig() {
        return config;
    }

    public void setConfig(AidData config) {
        this.config = config;
    }

    public FieldValidator getAidData() {
        return aidData;
    }
}
