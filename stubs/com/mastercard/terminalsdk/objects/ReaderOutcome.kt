// Stand-in for the contactless kernel's ReaderOutcome (a proprietary terminal SDK that cannot be
// had here). The Rentetor SDK only names the type, in TransactionListener and RentetorTrxListener.
package com.mastercard.terminalsdk.objects

class ReaderOutcome
