package mx.com.quavito.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Realiza la conversión de un Page definido en el SDK a una vista compatible con los dispositivos
 */
class ViewConverter {
    
    /**
     * Stored only for getContext; page2View builds every view from its own initialContext argument
     * instead.
     */
    private Context mContext;
    
    ViewConverter(Context context) {
        mContext = context;
    }

    /**
     * Convierte un Page utilizado en el SDK en una vista compatible con los dispositivos.
     * Para realizar esta conversión requiere la definición una vista base(ViewGroup) la cual tendrá
     * todos los componentes del Page que se convirtirá en una vista final compatible con los
     * dispositivos
     * @param initialContext contexto de la aplicación.
     * @param page elemento a convertir en vista.
     * @param lines líneas obtenidas del page.
     * @param actualWidth ancho del ticket.
     * @return retorna una vista con todos los elementos del ticket en formato nativo.
     * */
    final View page2View(Context initialContext, IPage page, List<IPage.ILine> lines,
                         int actualWidth) {

        // The white ScrollView is the returned root, so a ticket taller than the screen scrolls.
        // Its width is fixed to actualWidth and its height follows the content.
        final ScrollView SCROLLVIEW = new ScrollView(initialContext);
        SCROLLVIEW.setLayoutParams( new LinearLayout.LayoutParams(actualWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        SCROLLVIEW.setBackgroundColor(Color.WHITE);

        final LinearLayout RESULT = new LinearLayout(initialContext);
        RESULT.setLayoutParams(new LinearLayout.LayoutParams(actualWidth,
                LayoutParams.WRAP_CONTENT));
        RESULT.setOrientation(LinearLayout.VERTICAL);
        RESULT.setBackgroundColor(Color.WHITE);

        //después recorremos todas las líneas obtenidas del ticket
        int position = 0;
        // Each ticket line becomes one horizontal row. An empty list gives an empty white scroll
        // view.
        for (IPage.ILine line : lines) {

            LinearLayout LINEA_TEXTO = new LinearLayout(initialContext);
            position++;

            //en este apartado se configuran los parámetros de la línea
            LINEA_TEXTO.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            LINEA_TEXTO.setOrientation(LinearLayout.HORIZONTAL);
            LINEA_TEXTO.setGravity(Gravity.CENTER_VERTICAL);

            for (final IPage.ILine.IUnit UNIT : line.getUnits()) {

                float capital = UNIT.getWeight();
                Bitmap b = UNIT.getBitmap();
                String txt = UNIT.getText();

                // Text wins over a bitmap when a unit carries both. A unit with neither adds
                // nothing to the row.
                if (txt != null && txt.length() > 0) {//obtiene texto
                    TextView view = new TextView(initialContext);
                    // Width 0 plus the unit weight makes text units split the row in proportion.
                    // For example, weights 1 and 3 get a quarter and three quarters of the width.
                    // A weight of 0 leaves the view with no width.
                    LinearLayout.LayoutParams PARAMS_TXT = new LinearLayout.LayoutParams(0,
                            LayoutParams.WRAP_CONTENT, capital);
                    view.setLayoutParams(PARAMS_TXT);
                    if (page.getTypeFace() != null) {
                        // A typeface failure is only logged, and the view keeps its default
                        // typeface.
                        try {
                            view.setTypeface(page.getTypeFace());
                        } catch (Exception e) {
                            Log.e("ViewConverter", "", e);
                        }
                    }
                    final SpannableString SPANNABLE_STRING = new SpannableString(
                            UNIT.getText());
                    SPANNABLE_STRING.setSpan(
                            new AbsoluteSizeSpan(UNIT.getFontSize()), 0,
                            SPANNABLE_STRING.toString().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    // The low nibble of the text style is the Typeface style given to StyleSpan.
                    // For example, 0x11 gives bold (1), and its high nibble 0x10 also underlines.
                    SPANNABLE_STRING.setSpan(
                            new StyleSpan(UNIT.getTextStyle() & 0x0f), 0,
                            SPANNABLE_STRING.toString().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

                    // Only a high nibble exactly equal to 0x10 underlines; 0x30 or 0x90 do not.
                    if ((UNIT.getTextStyle() & 0xf0) == 0x10) {
                        SPANNABLE_STRING.setSpan(new UnderlineSpan(), 0,
                                SPANNABLE_STRING.toString().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                    view.setText(SPANNABLE_STRING);
                    view.setTextColor(Color.BLACK);
                    // The span sets the size in pixels (AbsoluteSizeSpan without the dip flag),
                    // while setTextSize uses sp. The span covers the whole string, so it decides
                    // the drawn size.
                    view.setTextSize(UNIT.getFontSize());
                    view.setGravity(UNIT.getGravity());
                    LINEA_TEXTO.addView(view);

                } else if (b != null) {//obtiene imagen
                    ImageView image = new ImageView(initialContext);
                    LinearLayout.LayoutParams PARAMS_IMAGE = new LinearLayout.LayoutParams(
                            b.getWidth(), b.getHeight(), 0);
                    PARAMS_IMAGE.setMargins(0, 10, 0, 10);
                    image.setLayoutParams(PARAMS_IMAGE);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The image unit's gravity is applied to the whole row, so it also moves text
                    // units in that row. A later image in the same row overrides it.
                    LINEA_TEXTO.setGravity(UNIT.getGravity());
                    image.setImageBitmap(b);
                    LINEA_TEXTO.addView(image);
                }
            }
            // Row order follows the locale direction, so right-to-left locales mirror the units.
            LINEA_TEXTO.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            RESULT.addView(LINEA_TEXTO);
            //si no es la primer linea agrega el espaciado entre separadores indicado en el ticket
            if (position != 1) {
                // Only rows after the first get a top margin. A line value of 0xFFFF means the
                // line has no own value, so the page value applies. With page 6, a line value of
                // 0xFFFF gives 6 and a line value of 0 gives 0.
                int lineSpaceAdjustment = page.getLineSpaceAdjustment();
                int topSpaceAdjustment = line.getTopSpaceAdjustment();
                if (topSpaceAdjustment != 0xFFFF)
                    lineSpaceAdjustment = topSpaceAdjustment;
                // The cast holds because the row's params were created as
                // LinearLayout.LayoutParams above. setLayoutParams is called again so the new
                // margin takes effect.
                LinearLayout.LayoutParams LAYOUT_PARAMS = (LinearLayout.LayoutParams)
                        LINEA_TEXTO.getLayoutParams();
                LAYOUT_PARAMS.topMargin = lineSpaceAdjustment;
                LINEA_TEXTO.setLayoutParams(LAYOUT_PARAMS);
            }
        }
        SCROLLVIEW.addView(RESULT);
        return SCROLLVIEW;
    }

    Context getContext() {
        return mContext;
    }

}
