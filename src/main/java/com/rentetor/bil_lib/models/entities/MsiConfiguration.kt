/*
 * Pairs an installment count with BigDecimal minAmount and commission, while fee alone is a
 * Double.
 */
package com.rentetor.bil_lib.models.entities

import java.math.BigDecimal

data class MsiConfiguration(val installments: Int, val minAmount: BigDecimal, val commission: BigDecimal, val fee: Double)
