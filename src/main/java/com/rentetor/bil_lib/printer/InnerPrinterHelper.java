/*
 * Prints payment receipts on a built-in printer by sending formatted text lines and bitmaps to the
 * shared SunmiPrintHelper singleton. print() routes by mode number. A sale is printed from either
 * the ResponseFields record or the ReceiptData record, each through a parallel set of overloaded
 * section printers called in a fixed top-to-bottom order, and it ends with a paper feed. Almost
 * every text section goes through printText, which sets the alignment, prints with a font size and
 * bold flag, then ends the line. On the ResponseFields path, printCardNumber yields the isTC flag
 * that printArqc needs, so the card line must be printed before the ARQC line.
 */
package com.rentetor.bil_lib.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.rentetor.bil_lib.R;
import com.rentetor.bil_lib.StringUtils;
import com.rentetor.bil_lib.domain.ImageUtils;
import com.rentetor.bil_lib.models.entities.ReceiptData;
import com.rentetor.bil_lib.models.entities.ResponseFields;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This {InnerPrinterHelper} is used to print tickets!
 *
 */
public class InnerPrinterHelper {

    private static final String TAG = "InnerPrinterHelper";


    /**
     * Used only to resolve string and drawable resources while a ticket is being printed.
     */
    private final Context mContext;

    /**
     * Font sizes passed straight to the helper's printText: big for status, totals and separators,
     * small for secondary lines.
     */
    private static final float FONT_SIZE_BIG = 28f;
    private static final float FONT_SIZE_NORMAL = 24f;

    private static final float FONT_SIZE_SMALL = 20f;

    /**
     * Alignment codes passed to setAlign; print3Columns uses the same 0, 1 and 2 for its column
     * aligns.
     */
    private static final int ALIGN_LEFT = 0;

    private static final int ALIGN_CENTER = 1;

    private static final int ALIGN_RIGHT = 2;

    /**
     * Helper Constructor
     * @param context
     */
    public InnerPrinterHelper(Context context) {
        mContext = context;
    }

    /**
     * It prints the ticket depending on the provided ticketModeType. Only sale (1) and
     * report (3) are accepted.
     *
     * @param ticket the ticket to be printed.
     */
    public void print(Ticket ticket, int ticketModeType) throws IllegalArgumentException{
        // Transaction fields take precedence, so a ticket that carries both records prints only
        // the ResponseFields data.
        if (ticketModeType == 1) {
            Log.d(TAG, "Printing sale ticket");

            if (ticket.getTransactionFields() != null)
                printSaleTransaction(ticket, ticket.getTransactionFields());

            else if (ticket.getReceiptData() != null)
                printSaleReceiptData(ticket, ticket.getReceiptData());

            else throw new IllegalArgumentException("Sale has no data to print");
        }
        else if (ticketModeType == 3 && ticket.getTrxSummaryTicketModel() != null) {
            // Report mode only logs. Mode 3 without a summary model, and every other mode
            // including 4, falls through to the exception below.
            Log.d(TAG, "Printing report ticket");
            Log.w(TAG, "NOT SUPPORTED");

        }
        else
            throw new IllegalArgumentException("Only SALE and REPORT are supported ticket modes");

    }

    /**
     * Any mode other than 4 is silently ignored here, unlike print(), which throws.
     */
    public void printBitmap(Bitmap bitmap, int ticketModeType) {
        // 4 = centered bitmap
        if (ticketModeType == 4)
            printBitmapCenter(bitmap);
    }

    /**
     * Prints a transaction
     *
     * @param ticket the ticket object
     */
    private void printSaleTransaction(Ticket ticket, ResponseFields tran) {

        // Each call below adds the next block on paper, so reordering calls reorders the receipt.
        printMerchantName(tran.getUsuaNombreComercial());

        printCenter(tran.getUsuaRfc());

        printAddressInfo(tran);

        printCenter(tran.getDispEtiqueta());

        printLineSeparator();

        // Must run before printArqc below, because its return value chooses the label printed
        // there.
        boolean isTC = printCardNumber(tran);

        printAuth(tran.getRespAutorizacion());

        printTransactionId(tran.getTranIdTransaccion());

        printArqc(tran, isTC);

        printAid(tran.getTranAppId());

        printLineSeparator();

        printDateAndHour(tran.getTranFechaHora());

        printApproved(tran);

        printAmount(tran.getTranMonto(), tran.getTranPropina());

        printMonthsNoInterest(tran.getTranQ6());

        printLineSeparator();

        // Defaults to 0 when the CVM is missing or unparseable. Parsing through Double turns "1.0"
        // into 1. A value of 0 steers printCaptureMode toward the signature or no-signature text.
        int bpCvm = 0;
        if (tran.getCvm() != null) {
            try {
                bpCvm = Double.valueOf(tran.getCvm()).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        printCaptureMode(tran.getTranCaptura(), bpCvm, tran.getTranMonto());

        // The signature is printed only when the flag is non-null and exactly 1.
        printSignature(tran.getTranExisteFirma() != null && tran.getTranExisteFirma() == 1, ticket.getSignature());

        printLineSeparator();

        printFiid(tran.getFiidPrefix(), tran.getUsuaNombreComercial());

        printAffiliation(tran.getRespAfiliacion());

        printCenter(mContext.getString(R.string.copy_cardholder_ticket_print));

        // Advances the paper after the final copy line.
        SunmiPrintHelper.getInstance().feedPaper();
    }

    /**
     * Prints a transaction
     *
     * @param ticket the ticket object
     */
    private void printSaleReceiptData(Ticket ticket, ReceiptData tran) {

        // Mirrors printSaleTransaction, except that the card line uses the masked PAN, the ARQC
        // label is chosen from the issuer name, the CVM arrives as an Integer, and the affiliation
        // line shows getFiid.
        printMerchantName(tran.getUser().getMerchantName());

        printCenter(tran.getUser().getRfc());

        printAddressInfo(tran);

        printCenter(tran.getDevice().getLabel());

        printLineSeparator();

        // Unlike the ResponseFields overload, this one returns nothing; printArqc(tran) decides
        // its label on its own.
        printCardNumber(tran);

        printAuth(tran.getTransaction().getAuthorization());

        // The numeric id is turned into text and then normalized again by printTransactionId.
        printTransactionId(String.valueOf(tran.getTransaction().getId()));

        printArqc(tran);

        printAid(tran.getTransaction().getAppID());

        printLineSeparator();

        printDateAndHour(tran.getTransaction().getTimestamp());

        printApproved(tran);

        printAmount(tran.getTransaction().getAmount(), tran.getTransaction().getTip());

        printMonthsNoInterest(tran.getTransaction().getQ6Plan());

        printLineSeparator();

        printCaptureMode(tran.getTransaction().getCaptureMode(), tran.getTransaction().getCvm(), tran.getTransaction().getAmount());

        printSignature(tran.getTransaction().isWithSignature(), ticket.getSignature());

        printLineSeparator();

        printFiid(tran.getTransaction().getFiidPrefix(), tran.getUser().getMerchantName());

        printAffiliation(tran.getTransaction().getFiid());

        printCenter(mContext.getString(R.string.copy_cardholder_ticket_print));

        SunmiPrintHelper.getInstance().feedPaper();
    }


    private void printMerchantName(String merchantName) {
        SunmiPrintHelper.getInstance().printLine();
        // The name is printed with accents stripped, or with a fixed fallback when it is empty.
        printNormalBoldCenter(normalizeMerchantName(merchantName));
    }


    private void printAddressInfo(ResponseFields tran) {
        // Null address fields become empty strings, so the length arithmetic below can run.
        String commercialAddress = "";
        String city = "";
        String state = "";
        String exterior = "";
        String interior = "";
        String addressInfo;
        String cityInfo;

        commercialAddress = tran.getUsuaCalle() != null ? tran.getUsuaCalle() : commercialAddress;
        city = tran.getUsuaMunicipio() != null ? tran.getUsuaMunicipio() : city;
        state = tran.getUsuaEstado() != null ? tran.getUsuaEstado() : state;
        exterior = tran.getUsuaNumeroExterior() != null ? tran.getUsuaNumeroExterior() : exterior;
        interior = tran.getUsuaNumeroInterior() != null ? tran.getUsuaNumeroInterior() : interior;

        // A blank exterior number, including one of whitespace only, is printed as S/N.
        if (exterior == null || exterior.trim().length() == 0)
            exterior = "S/N";


        // Keeps the street line within 30 characters. The +1 counts the joining space, and +3
        // counts that space plus " -". For example, street "Av Reforma" (10), exterior "123" (3)
        // and interior "4B" (2) give 10+3+3+2=18, so the line prints "Av Reforma 123 -4B". When
        // only the interior would overflow, it is dropped.
        if (commercialAddress.length() + 1 + exterior.length() <= 30) {
            if (!TextUtils.isEmpty(interior) && commercialAddress.length() + 3 + exterior.length() + interior.length() <= 30) {
                exterior = exterior + " -" + interior;
            }
        } else {
            // A street that is too long is cut so that street, space and exterior total 29
            // characters. For example, a 35-character street with exterior "12" keeps 26
            // characters. The interior is never added in this branch.
            commercialAddress = commercialAddress.substring(0, 28 - exterior.length());
        }

        addressInfo = commercialAddress + " " + exterior;
        // Even with both parts empty this yields ", ", which is non-empty, so printCenter still
        // prints it.
        cityInfo = city + ", " + state;

        printCenter(addressInfo);
        printCenter(cityInfo);
    }

    /**
     * Same 30-character layout rules as the ResponseFields overload, applied to the values
     * returned by the user record.
     */
    private void printAddressInfo(ReceiptData tran) {
        String commercialAddress = "";
        String city = "";
        String state = "";
        String exterior = "";
        String interior = "";
        String addressInfo;
        String cityInfo;

        commercialAddress = tran.getUser().getStreet();
        city = tran.getUser().getCity();
        state = tran.getUser().getState();
        exterior = tran.getUser().getAddressExtNo();
        interior = tran.getUser().getAddressIntNo();

        if (exterior == null || exterior.trim().length() == 0)
            exterior = "S/N";


        if (commercialAddress.length() + 1 + exterior.length() <= 30) {
            if (!TextUtils.isEmpty(interior) && commercialAddress.length() + 3 + exterior.length() + interior.length() <= 30) {
                exterior = exterior + " -" + interior;
            }
        } else {
            commercialAddress = commercialAddress.substring(0, 28 - exterior.length());
        }

        addressInfo = commercialAddress + " " + exterior;
        cityInfo = city + ", " + state;

        printCenter(addressInfo);
        printCenter(cityInfo);
    }
    private void printCardNumber(ReceiptData tran) {
        String cardLabel = "";

        // Prefers the application label and falls back to the card issuer when the label is empty.
        cardLabel = !TextUtils.isEmpty(tran.getTransaction().getAppLabel()) ?
                tran.getTransaction().getAppLabel() :
                tran.getTransaction().getCardIssuer();


        String last4 = StringUtils.getMaskedTrack2(tran.getTransaction().getMaskedPAN());

        printCardNumber(cardLabel, last4);
    }

    /**
     * Prints the card label and masked number.
     *
     * @return true when the number was taken from a track whose separator is not at position 16
     */
    private boolean printCardNumber(ResponseFields tran) {
        String cardLabel = "";
        boolean isTC = false;

        cardLabel = tran.getTranAppLabel();

        String last4 = "";
        String t2m = tran.getTranT2m();
        // The position of '=' in the track data decides the format. If there is no '=', only
        // "****" prints. At index 16, "4111111111111111=..." gives "****1111". At any other index,
        // the four characters before '=' follow "XXXX", plus a capture letter, and isTC becomes
        // true.
        int idx = t2m.indexOf('=');
        // Lower-casing makes the switch below case-insensitive. The icc and emvf modes give C, msc
        // gives S, and anything else gives M.
        String captureMode = tran.getTranCaptura().toLowerCase();

        if (idx < 0) {
            last4 = StringUtils.repeat("*", 4);
        } else {
            if(idx == 16) {
                last4 = StringUtils.repeat("*", 4)
                        + t2m.substring(idx - 4, idx);
            } else {
                String stringCapture;
                switch (captureMode) {
                    case "icc":
                    case "emvf":
                        stringCapture = "C";
                        break;
                    case "msc":
                        stringCapture = "S";
                        break;
                    default:
                        stringCapture = "M";
                }
                last4 = StringUtils.repeat("X", 4)
                        + t2m.substring(idx - 4, idx) + String.format(" - (%s)", stringCapture);
                isTC = true;
            }
        }


        printCardNumber(cardLabel, last4);

        return isTC;
    }

    private void printCardNumber(String cardLabel, String last4) {
        // Label and masked digits are joined by a single space on one normal left-aligned line.
        printNormalLeft(cardLabel + ' ' + last4);
    }

    private void printApproved(ReceiptData transaction) {
        int resId;
        // A refund prints the returned status instead of the approved one.
        resId = transaction.getTransaction().isRefund() ? R.string.estatus_devuelta : R.string.estatus_aprobada;
        printBigBoldCenter(mContext.getString(resId));
    }

    private void printApproved(ResponseFields transaction) {
        int resId;
        // Only a value of exactly 1 counts as a return; any other value prints approved.
        resId = transaction.getTranDevolucion() == 1 ? R.string.estatus_devuelta : R.string.estatus_aprobada;
        printBigBoldCenter(mContext.getString(resId));
    }

    private void printAuth(String authcode) {
        printNormalLeft(mContext.getString(R.string.auth_ticket_print) + ' ' + authcode);
    }

    void printTransactionId(String trnId) {
        try {
            // Parsing through double and casting to long drops any fraction or exponent form, so
            // "12345.0" and "1.2345E4" both print "12345". Text that does not parse is left
            // unchanged because the exception is caught.
            trnId = String.valueOf((long) Double.parseDouble(trnId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        printSmallBoldLeft(mContext.getString(R.string.transaction_ticket_print) + ' ' + trnId);
    }

    void printAmount(BigDecimal amount, BigDecimal tipAmount) {

        // Works on a copy built from the amount's string form, so adding the tip leaves amount
        // itself unchanged for the breakdown line.
        BigDecimal total = new BigDecimal(amount.toString());

        if (tipAmount != null && tipAmount.doubleValue() > 0)
            total = total.add(tipAmount);

        // Rounds to cents with HALF_DOWN. For example, amount 100 and tip 15.5 print a total of
        // "115.50", then "100.00 + 15.50" below it. A zero or negative tip is not added, and no
        // breakdown line is printed.
        total = total.setScale(2, RoundingMode.HALF_DOWN);

        printBigBoldCenter(mContext.getString(R.string.total_colon) + ' '
                + total.toString() + ' ' + mContext.getString(R.string.currency_ticket_print));

        if (tipAmount != null && tipAmount.doubleValue() > 0)
            printSmallCenter(amount.setScale(2, RoundingMode.HALF_DOWN).toString() + " + "
                    + tipAmount.setScale(2, RoundingMode.HALF_DOWN).toString());
    }

    private void printMonthsNoInterest(Integer msi) {
        // Printed only for a positive count, which is inserted into the format string resource.
        if (msi != null && msi > 0)
            printSmallBoldRight(String.format(mContext.getString(R.string.send_ticket_msi), msi));
    }

    private void printArqc(ReceiptData tran) {

        String arqc = tran.getTransaction().getArqc();
        if (TextUtils.isEmpty(arqc))
            arqc = mContext.getString(R.string.text_example_n_a);

        // The TC label is chosen when the issuer matches one hard-coded name, ignoring case; any
        // other issuer gets the ARQC label. An empty ARQC value shows the n/a resource text.
        boolean isTC = "american express".equalsIgnoreCase(tran.getTransaction().getCardIssuer());

        int resId = isTC ? R.string.tc_ticket_print : R.string.arqc_ticket_print;

        printNormalLeft(mContext.getString(resId) + ' ' + arqc);
    }

    private void printArqc(ResponseFields tran, boolean isTC) {

        String arqc = tran.getTranArqc();
        if (TextUtils.isEmpty(arqc))
            arqc = mContext.getString(R.string.text_example_n_a);

        // Here the label comes from the flag that printCardNumber(ResponseFields) returned.
        int resId = isTC ? R.string.tc_ticket_print : R.string.arqc_ticket_print;

        printNormalLeft(mContext.getString(resId) + ' ' + arqc);
    }

    private void printAid(String aid) {


        // The whole AID line is omitted when the value is empty.
        if (!TextUtils.isEmpty(aid))
            printNormalLeft(mContext.getString(R.string.aid_ticket_print) + ' ' + aid);
    }

    private void printDateAndHour(long timeMillis) {
        // The timestamp is taken as epoch milliseconds and formatted in the device's default time
        // zone. Locale.US keeps the digits in ASCII.
        Date date = new Date(timeMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        printSmallCenter(simpleDateFormat.format(date));
    }

    private void printCaptureMode(String captureMode, Integer cvMethod, BigDecimal amount) {
        // The contactless threshold. An amount of exactly 400 compares as 0 and prints the
        // no-signature text, while 400.01 prints the digital-signature text.
        BigDecimal fee = new BigDecimal(400);

        boolean isEMV = false;
        boolean isNFC = false;
        boolean isMSC = false;

        int resId = 0;

        // Capture-mode matching ignores case. A mode outside these lists, for example a manual
        // entry, skips every specific branch and ends at the no-signature text.
        isEMV = "emv".equalsIgnoreCase(captureMode) || "icc".equalsIgnoreCase(captureMode) || "emvf".equalsIgnoreCase(captureMode);
        isNFC = "nfc".equalsIgnoreCase(captureMode) || "nfc_emv".equalsIgnoreCase(captureMode) || "nfc_msc".equalsIgnoreCase(captureMode);
        isMSC = "msc".equalsIgnoreCase(captureMode);

        if (isNFC) {
            SunmiPrintHelper.getInstance().setAlign(ALIGN_CENTER);
            // Contactless receipts get a centered icon above the authentication line.
            SunmiPrintHelper.getInstance().printBitmap(ImageUtils.getResizedBitmap(mContext, R.drawable.ic_contactless_payment, 24));

            if (amount.compareTo(fee) <= 0) {
                resId = R.string.auth_nosignature_ticket_print;
            } else
                resId = R.string.auth_digitalsignature_ticket_print;

        } else {
            // In order: CVM 1 on a chip mode prints the PIN text; CVM 0 on a chip or stripe mode
            // prints the digital-signature text; any other CVM, such as 2, prints the no-signature
            // text.
            if (cvMethod == 1 && isEMV) {
                resId = R.string.auth_pin_ticket_print;
            } else if (cvMethod == 0 && isEMV) {
                resId = R.string.auth_digitalsignature_ticket_print;
            } else if (cvMethod == 0 && isMSC) {
                resId = R.string.auth_digitalsignature_ticket_print;
            } else {
                resId = R.string.auth_nosignature_ticket_print;
            }
        }
        printSmallCenter(mContext.getString(resId));
    }

    private void printSignature(boolean tranExisteFirma, Bitmap signature) {
        // A missing bitmap is only logged, so the rest of the receipt still prints.
        if(tranExisteFirma) {
            if(signature != null) {
                SunmiPrintHelper.getInstance().setAlign(ALIGN_CENTER);
                SunmiPrintHelper.getInstance().printBitmap(signature);
            } else {
                Log.w("PRINTER", "SIGNATURE REQUIERD BUT NOT FOUND");
            }
        }
    }

    private void printBitmapCenter(Bitmap signature) {
        // Unlike printSignature, there is no flag; any non-null bitmap is printed centered.
        if(signature != null) {
            SunmiPrintHelper.getInstance().setAlign(ALIGN_CENTER);
            SunmiPrintHelper.getInstance().printBitmap(signature);
        } else {
            Log.w("PRINTER", "IMAGE IS NULL");
        }
    }

    private void printFiid(String fiidPrefix, String merchantName) {

        String fiid;
        // An empty prefix becomes "BP*" plus the normalized merchant name. Otherwise the prefix is
        // upper-cased first, so a lower-case {{nc}} also becomes {{NC}} and is then replaced by
        // the normalized name, which keeps its own case.
        fiid = TextUtils.isEmpty(fiidPrefix) ?
                String.format(Locale.US, "BP*%s", normalizeMerchantName(merchantName)) :
                fiidPrefix.toUpperCase();
        fiid = fiid.replace("{{NC}}", normalizeMerchantName(merchantName));

        printNormalBoldCenter(fiid);
    }

    private void printAffiliation(String affiliation) {

        // An empty affiliation shows the n/a resource text, so this line always prints.
        if (TextUtils.isEmpty(affiliation))
            affiliation = mContext.getString(R.string.text_example_n_a);

        printCenter(mContext.getString(R.string.affiliation_ticket_print) + ' ' + affiliation);
    }

    /**
     * Each of these wrappers fixes one font size, bold flag and alignment combination and
     * delegates to printText.
     */
    private void printBigBoldLeft(String text) {
        printText(text, FONT_SIZE_BIG, true, ALIGN_LEFT);
    }

    void printSmallCenter(String text) {
        printText(text, FONT_SIZE_SMALL, false, ALIGN_CENTER);
    }

    private void printSmallBoldRight(String text) {
        printText(text, FONT_SIZE_SMALL, true, ALIGN_RIGHT);
    }

    private void printNormalBoldRight(String text) {
        printText(text, FONT_SIZE_NORMAL, true, ALIGN_RIGHT);
    }

    void printSmallBoldLeft(String text) {
        printText(text, FONT_SIZE_SMALL, true, ALIGN_LEFT);
    }

    private void printNormalLeft(String text) {
        printText(text, FONT_SIZE_NORMAL, false, ALIGN_LEFT);
    }

    private void printNormalBoldLeft(String text) {
        printText(text, FONT_SIZE_NORMAL, true, ALIGN_LEFT);
    }

    private void printCenter(String text) {
        printText(text, FONT_SIZE_NORMAL, false, ALIGN_CENTER);
    }

    void printBigBoldCenter(String text) {
        printText(text, FONT_SIZE_BIG, true, ALIGN_CENTER);
    }

    private void printNormalBoldCenter(String text) {
        printText(text, FONT_SIZE_NORMAL, true, ALIGN_CENTER);
    }

    private void printLineSeparator() {
        printLineSeparator(true);
    }

    private void printLineSeparator(boolean bold) {
        // Twenty-five box-drawing characters, printed centered in the big font and bold by
        // default.
        String line = StringUtils.repeat("\u2500", 25);
        printText(line, FONT_SIZE_BIG, bold, ALIGN_CENTER);
    }

    private void printText(String text, float fontSize, boolean isBold, int alignType) {
        // Null or empty text prints nothing, not even a line break, so optional fields leave no
        // blank line.
        if (TextUtils.isEmpty(text))
            return;
        // Alignment is set before every line because it is printer state that other calls, such as
        // the bitmap printers, also change.
        SunmiPrintHelper.getInstance().setAlign(alignType);
        SunmiPrintHelper.getInstance().printText(text, fontSize, isBold, false);
        SunmiPrintHelper.getInstance().printLine();
    }

    private void print3Columns(String... texts) {
        print3Columns(false, texts);
    }

    private void print3Columns(boolean isBold, String... texts) {
        // Exactly three texts are required. They are printed as a table row of three 24-wide
        // columns, aligned left, center and right.
        if (texts.length != 3) {
            throw new IllegalArgumentException("The method says 3 columns, stupid");
        }

        int[] widths = {24, 24, 24};
        int[] aligns = {0, 1, 2};
        SunmiPrintHelper.getInstance().setBold(isBold);
        SunmiPrintHelper.getInstance().printTable(texts, widths, aligns);
    }

    private static String normalizeMerchantName(String merchantName) {
        String normalizedMerchantName = "Rentetor";
        if(!TextUtils.isEmpty(merchantName)) {
            // NFD splits accented letters into a base letter plus combining marks, and removing
            // \p{M} drops those marks, so "José" becomes "Jose". A null or empty name returns the
            // fixed fallback instead.
            normalizedMerchantName = Normalizer.normalize(merchantName, Normalizer.Form.NFD);
            normalizedMerchantName = normalizedMerchantName.replaceAll("\\p{M}", "");
        }
        return (normalizedMerchantName);
    }
}
