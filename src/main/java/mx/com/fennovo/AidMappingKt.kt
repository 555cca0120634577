/*
 * Converts a downloaded EmvTerminalConfig into the AidModel that the rest of the app uses, with
 * its nested Amex DRL entries converted to DRLModel. Both conversions pass values positionally, so
 * each one depends on the exact parameter order of the target constructor.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.AidModel
import mx.com.fenreren.mobile.model.DRLModel

/**
 * The four values go in DRLModel's constructor order, so the order here must match it.
 */
internal fun EmvTerminalConfig.AmexDrlEntry.toDrlModel(): DRLModel =
    DRLModel(dynamicLimitSet, floorLimit, cvmReqLimit, transLimit)

/**
 * Every argument is positional, so adding, removing or reordering a field in AidModel means
 * editing this list in the same place; two neighbouring parameters of the same type could swap
 * silently. A null amexDrlData becomes an empty list, and each entry passes through toDrlModel
 * into a new ArrayList that comes just before clReaderCapab.
 */
internal fun EmvTerminalConfig.toAidModel(): AidModel =
    AidModel(
        aid,
        acquirerId,
        selFlag,
        version,
        priority,
        floorLimitCheck,
        floorLimit,
        randTransSelection,
        threshold,
        targetPercentage,
        maxTargetPercentage,
        velocityCheck,
        tacDenial,
        tacOnline,
        tacDefault,
        ddol,
        tdol,
        riskManData,
        onlinePinFlag,
        ecTermLimit,
        clStatusCheck,
        clFloorLimit,
        clTransLimit,
        clCvmLimit,
        termQualiByte2,
        merchantId,
        terminalId,
        merchantName,
        merchantCategoryCode,
        transCurrencyCode,
        transCurrencyExp,
        referCurrencyCode,
        referCurrencyExp,
        udol,
        ucMagStrCvmCapWithCvm,
        ucMagStrCvmCapNoCvm,
        ucKernelConfig,
        ucCvmCap,
        ucCvmCapNoCvm,
        ucCardDataInputCap,
        securityCap,
        countryCode,
        interfaceDeviceSerialNumber,
        pPassTacDefault,
        pPassTacOnline,
        transType,
        pPassTacDenial,
        terminalCapabilities,
        terminalType,
        additionalTerminalCapabilities,
        merchantNameAndLocation,
        magStripeAppVersion,
        mobileSupportIndicator,
        appLifeCycleData,
        dsInput,
        dsOdsInfo,
        dsOdsTerm,
        dsAcType,
        dsInputTerm,
        dsOdsInfoForReader,
        kernelId,
        dsvnTerm,
        maxLifetimeTornTransactionLog,
        maxNumberTornTransactionLog,
        rclFloorLimit,
        rdClssTxnLimitNoOnDevice,
        rdClssTxnLimitOnDevice,
        rclCvmLimit,
        clAmountZeroCheck,
        clAmountZeroOption,
        ecTermLimitCheck,
        clFloorLimitCheck,
        clTransLimitCheck,
        clCvmLimitCheck,
        termTransQuali,
        ucMagSupportFlag,
        clNotAllowFlag,
        termCapab,
        exTermCapab,
        pPassTermFLmtFlg,
        pPassRdClssTxnLmtFlg,
        pPassRdCvmLmtFlg,
        pPassRdClssFLmtFlg,
        pPassRdClssTxnLmtOnDeviceFlg,
        ppRdClssTxnLmtNoOnDeviceFlg,
        wposEnhClReaderCapa,
        wposPropKernelConfig,
        wposKernel4ReaderCapa,
        ArrayList(
            (amexDrlData ?: emptyList())
                .map(EmvTerminalConfig.AmexDrlEntry::toDrlModel)
        ),
        clReaderCapab,
    )
