/*
 * Builds an in-memory page model and renders it to a bitmap. A Page holds Lines, and each Line
 * holds Units that carry text or a bitmap with a font size, gravity, style and weight.
 * pageToBitmap passes the page to ViewConverter to build a view, measures it without limits, lays
 * it out at the given width and returns its drawing cache.
 */
package mx.com.quavito.sdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.Gravity
import android.view.View

class SmartPageImpl(private val context: Context) {
    inner class Page : IPage {
        override var typeFace: Typeface? = null
        override var lineSpaceAdjustment = 0
        override val lines: MutableList<IPage.ILine> = mutableListOf()

        override fun addLine(): IPage.ILine {
            val line = Line()
            lines.add(line)
            return line
        }

        /**
         * The new unit is not attached to anything; it must be passed to a Line's addUnit.
         */
        override fun createUnit(): IPage.ILine.IUnit = Unit()

        override fun adjustLineSpace(spacingAdd: Int) {
            lineSpaceAdjustment = spacingAdd
        }

        /**
         * this@Page is required because the parameter named lines shadows the property. The new
         * lines go after the existing ones.
         */
        override fun addLines(lines: List<IPage.ILine>) {
            this@Page.lines.addAll(lines)
        }
    }

    inner class Line : IPage.ILine {
        override val units: MutableList<IPage.ILine.IUnit> = mutableListOf()
        override var topSpaceAdjustment = 65535
        /**
         * Returns the same line, so addUnit and adjustTopSpace calls can be chained.
         */
        override fun addUnit(unit: IPage.ILine.IUnit): IPage.ILine {
            units.add(unit)
            return this
        }

        override fun adjustTopSpace(spacingAdd: Int): IPage.ILine {
            topSpaceAdjustment = spacingAdd
            return this
        }
    }

    inner class Unit : IPage.ILine.IUnit {
        override var text: String = ""
        override var fontSize: Int = 20
        override var gravity: Int = Gravity.START
        override var bitmap: Bitmap? = null
        override var textStyle: Int = IPage.ILine.IUnit.NORMAL
        override var weight: Float = 1f
    }

    fun createPage(): IPage {
        return Page()
    }

    fun pageToBitmap(page: IPage, pageWidth: Int): Bitmap {
        val builder = ViewConverter(context)
        val pageView = builder.page2View(builder.context, page, page.lines, pageWidth)
        // UNSPECIFIED specs let the view report its full content height, and the layout call below
        // uses that height as the bitmap height.
        pageView.measure(
            View.MeasureSpec.makeMeasureSpec(//这里的width可以自己调整
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        // The width comes from the caller, not from the measurement, so content is laid out to
        // exactly pageWidth.
        pageView.layout(0, 0, pageWidth, pageView.measuredHeight)
        pageView.buildDrawingCache()
        return pageView.drawingCache
    }
}
