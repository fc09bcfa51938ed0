/*
 * Renders custom widgets in a real activity and checks their layout, drawing and measuring. show()
 * puts a view with the given size into a FrameLayout as the activity's content and lays it out.
 * layOut() measures and lays out the root at exactly 1000×1000, and is called again after each
 * change so the new measurements can be read. Drawing runs in native graphics mode, so the pixels
 * of the drawn bitmap can be checked.
 */
package com.brivivel.android.app.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.brivivel.android.app.R
import com.brivivel.android.app.model.media.ImageDimensions
import com.brivivel.android.app.widget.shapedtextview.ShapedTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun <V : View> show(view: V, width: Int, height: Int): V {
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(width, height)) })
        layOut(activity.window.decorView)
        return view
    }

    private fun layOut(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1000, 1000)
    }

    /**
     * The cast fails the test if any child is not a TextView.
     */
    private fun ViewGroup.texts() = (0 until childCount).map { (getChildAt(it) as android.widget.TextView).text.toString() }

    @Test
    fun chipGroupShowsTheChipsThatFitAndAMoreChipForTheRest() {
        // Collapsed to one row; "less" is expected as the text of the last chip once the group is
        // expanded.
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxRowsCollapsed, "1")
                .addAttribute(R.attr.hideTitle, "less")
                .build()
        val labels = (1..12).map { "Tag number $it" }
        // labels are bound before the first layout, as a list row binds them
        val group = ExpandableChipGroup(activity, attrs).apply { chipLabels = labels }
        show(group, 400, ViewGroup.LayoutParams.WRAP_CONTENT)

        val shown = group.texts()
        val visible = shown.dropLast(1)
        assertTrue("some chips fit", visible.isNotEmpty())
        assertEquals(labels.take(visible.size), visible)
        // The last chip counts the hidden labels; if 4 labels fit, it reads "+8".
        assertEquals("+${labels.size - visible.size}", shown.last())
        assertTrue("every shown chip is on the first row",
                (0 until group.childCount - 1).all { group.getChildAt(it).getTag(R.id.row_index_key) == 0 })

        // the chips fade in and out for 300 ms
        group.getChildAt(group.childCount - 1).performClick()
        // 400 ms covers the 300 ms fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(labels + "less", group.texts())

        group.getChildAt(group.childCount - 1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(shown, group.texts())
    }

    @Test
    fun shapedTextViewFillsItsShapeAndCutsTheTriangleEnds() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeColor, "#ff0000")
                .addAttribute(R.attr.shapeLeftType, "triangleInside")
                .addAttribute(R.attr.shapeLeftWidth, "20px")
                .addAttribute(R.attr.shapeRightType, "triangleOutside")
                .addAttribute(R.attr.shapeRightWidth, "20px")
                .build()
        // Both ends are 20 px wide, so the middle of the 200×40 view lies between x=20 and x=180.
        val view = show(ShapedTextView(activity, attrs), 200, 40)

        val bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))

        assertEquals(Color.RED, bitmap.getPixel(100, 20))
        // the left end's V cut leaves its middle empty, while its corners are filled
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 20))
        assertEquals(Color.RED, bitmap.getPixel(2, 1))
        // the right end's tip points out at mid-height, so its corners stay empty
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(198, 1))
        // (190, 20) lies on the outward tip's mid-height line.
        assertEquals(Color.RED, bitmap.getPixel(190, 20))
    }

    @Test
    fun aspectRatioLayoutMeasuresToItsRatioByResizeMode() {
        // The layout is given exactly 300×300.
        val layout = show(AspectRatioLayout(activity), 300, 300)
        // a wide 2:1 image falls back to 4:3
        layout.setAspectRatio(ImageDimensions(200, 100))
        layOut(activity.window.decorView)
        // 200×100 is 2:1, which falls back to 4:3, so the width 300 gives a height of 300 × 3 / 4
        // = 225.
        assertEquals(300 to 225, layout.measuredWidth to layout.measuredHeight)

        layout.setResizeMode(AspectRatioLayout.FIXED_HEIGHT)
        layOut(activity.window.decorView)
        // FIXED_HEIGHT keeps 300 as the height, so the width becomes 300 × 4 / 3 = 400.
        assertEquals(400 to 300, layout.measuredWidth to layout.measuredHeight)

        layout.setResizeMode(AspectRatioLayout.FILL)
        layOut(activity.window.decorView)
        // FILL takes the full 300×300, ignoring the ratio.
        assertEquals(300 to 300, layout.measuredWidth to layout.measuredHeight)
    }
}
