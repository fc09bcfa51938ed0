/*
 * Paints a single-color filled shape behind the text: a middle rectangle plus an end shape on each
 * side, which can be a rounded cap, a triangle pointing outward or a triangle-shaped notch. The
 * init block reads the color and each side's type and pixel width from XML attributes. Every
 * property setter invalidates the view, so the next onDraw rebuilds the whole path from the
 * current size and shapes. Each Shape's width both shortens the middle rectangle at its end and
 * sets how wide that end's shape is.
 */
package com.brivivel.android.app.widget.shapedtextview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.dpToPx

/**
 * A [TextView] drawing a colored shape behind it.
 */
class ShapedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Its color is set only through the shapeColor setter, never by a property initializer.
     */
    private val shapePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The init block always replaces this value; if the attributes are missing, the result is a
     * Rounded shape of width 0.
     */
    var shapeLeft: Shape = Shape.Rounded(8.dpToPx().toFloat())
        set(value) {
            field = value
            invalidate()
        }
    var shapeRight: Shape = Shape.Rounded(8.dpToPx().toFloat())
        set(value) {
            field = value
            invalidate()
        }
    var shapeColor: Int = Color.LTGRAY
        set(value) {
            field = value
            shapePaint.color = value
            invalidate()
        }

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ShapedTextView)
        // Assigning through the setter is what copies the color into shapePaint, because the
        // LTGRAY initializer bypasses the setter.
        shapeColor = styledAttrs.getColor(R.styleable.ShapedTextView_shapeColor, shapeColor)
        // An absent type attribute falls back to 0, which createShape maps to Rounded; the width
        // is read in pixels.
        shapeLeft = createShape(
            styledAttrs.getInt(
                R.styleable.ShapedTextView_shapeLeftType,
                0
            ), styledAttrs.getDimensionPixelSize(R.styleable.ShapedTextView_shapeLeftWidth, 0)
        )
        shapeRight = createShape(
            styledAttrs.getInt(
                R.styleable.ShapedTextView_shapeRightType,
                0
            ), styledAttrs.getDimensionPixelSize(R.styleable.ShapedTextView_shapeRightWidth, 0)
        )
        styledAttrs.recycle()
    }

    /**
     * A new Path is built on every draw, so size or shape changes never leave stale contours.
     */
    private fun buildPath(width: Float, height: Float): Path = Path().apply {
        buildRect(this, width, height)
    }

    /**
     * For a view 200 wide with 16 px end shapes, the rectangle spans x 16..184 and the end shapes
     * fill 0..16 and 184..200 as extra contours of the same path.
     */
    private fun buildRect(path: Path, width: Float, height: Float) {
        val left = shapeLeft.width
        val right = width - shapeRight.width
        path.moveTo(left, 0f)
        path.addRect(left, 0f, right, height, Path.Direction.CW)
        shapeLeft.draw(path, width, height, Side.LEFT)
        shapeRight.draw(path, width, height, Side.RIGHT)
    }

    /**
     * Only the codes 1 and 2 pick triangles; any other value gives a rounded end.
     */
    private fun createShape(type: Int, width: Int): Shape = when (type) {
        1 -> Shape.TriangleOutside(width.toFloat())
        2 -> Shape.TriangleInside(width.toFloat())
        else -> Shape.Rounded(width.toFloat())
    }

    /**
     * The shape is drawn before super.onDraw so the text paints on top of it.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.drawPath(buildPath(width.toFloat(), height.toFloat()), shapePaint)
        super.onDraw(canvas)
    }

    enum class Side {LEFT, RIGHT}

    /**
     * width is the horizontal space this end takes up at its side of the view.
     */
    sealed class Shape(val width: Float) {
        abstract fun draw(path: Path, width: Float, height: Float, side: Side)

        /**
         * The radius doubles as the end's width, so the cap is a strip exactly one radius wide
         * with only its outer corners rounded.
         */
        class Rounded(val radius: Float) : Shape(radius) {
            // Indices hold (x,y) radius pairs for top-left, top-right, bottom-right and
            // bottom-left; one instance can serve both sides, so draw clears the array first.
            private val radii = FloatArray(8)

            override fun draw(path: Path, width: Float, height: Float, side: Side) {
                radii.fill(0f)
                when (side) {
                    Side.LEFT -> {
                        radii[0] = radius
                        radii[1] = radius
                        radii[6] = radius
                        radii[7] = radius
                        path.moveTo(radius, 0f)
                        path.addRoundRect(0f, 0f, radius, height, radii, Path.Direction.CW)
                    }
                    Side.RIGHT -> {
                        radii[2] = radius
                        radii[3] = radius
                        radii[4] = radius
                        radii[5] = radius
                        path.moveTo(width - radius, 0f)
                        path.addRoundRect(width - radius, 0f, width, height, radii, Path.Direction.CW)
                    }
                }
            }
        }

        class TriangleOutside(width: Float) : Shape(width) {
            /**
             * Here width is the view width and this.width is the shape's width.
             */
            override fun draw(path: Path, width: Float, height: Float, side: Side) = when (side) {
                Side.LEFT -> {
                    // With a shape width of 16 and a height of 40, the left triangle is (16,0),
                    // (16,40), (0,20), with its point at the view edge.
                    path.moveTo(this.width, 0f)
                    path.lineTo(this.width, height)
                    path.lineTo(0f, height / 2)
                    path.lineTo(this.width, 0f)
                }
                Side.RIGHT -> {
                    // This mirrors the left side: the base sits at width minus the shape width and
                    // the tip at (width, height/2).
                    path.moveTo(width - this.width, 0f)
                    path.lineTo(width, height / 2)
                    path.lineTo(width - this.width, height)
                    path.lineTo(width - this.width, 0f)
                }
            }
        }

        class TriangleInside(width: Float) : Shape(width) {
            override fun draw(path: Path, width: Float, height: Float, side: Side) = when (side) {
                Side.LEFT -> {
                    // This traces the full strip but bends its outer edge in to (this.width,
                    // height/2), so with w=16 and h=40 a V notch reaches x=16 at y=20.
                    path.moveTo(0f, 0f)
                    path.lineTo(this.width, 0f)
                    path.lineTo(this.width, height)
                    path.lineTo(0f, height)
                    path.lineTo(this.width, height / 2)
                    path.lineTo(0f, 0f)
                }
                Side.RIGHT -> {
                    // This mirrors the left notch: its tip lies at (width - this.width, height/2).
                    path.moveTo(width - this.width, 0f)
                    path.lineTo(width, 0f)
                    path.lineTo(width - this.width, height / 2)
                    path.lineTo(width, height)
                    path.lineTo(width - this.width, height)
                    path.lineTo(width - this.width, 0f)
                }
            }
        }
    }
}
