/*
 * Draws a row or column of step circles that follows a ViewPager. Pages before the current one
 * show an icon, later pages show their 1-based number, and the current page gets a larger filled
 * circle with its number. setViewPager registers the view as the pager's page-change listener. The
 * three page callbacks update currentPage, lastSettledPage, pageOffset and scrollState and then
 * invalidate, so onDraw reads that shared state on every frame. onMeasure sizes the view from the
 * adapter's page count and the radius, and SavedState keeps the current page when the view is
 * recreated.
 */
package com.quadeno.labankey.settings.ui.custom.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.PageIndicator;

/**
 * A StepIndicator is a PageIndicator that works well with ViewPager and View paging in general.
 */
public class StepIndicator extends View implements PageIndicator {
    /**
     * backgroundPaint fills each circle and strokePaint draws the ring around non-current steps.
     * selectedPaint fills the current step, and the two number paints draw labels at normal and
     * 1.4x size.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * The page that the selected label shows. It is set by the scroll callbacks, by selection and
     * by restore, and onDraw clamps it when it runs past the page count.
     */
    private int currentPage;
    /**
     * Where the selected circle sits when animateScroll is true. Only onPageSelected and restore
     * change it, so it ignores positions reached partway through a scroll.
     */
    private int lastSettledPage;
    /**
     * The fraction of the way from currentPage toward the next page, as reported by
     * onPageScrolled. It moves the selected circle only when animateScroll is false.
     */
    private float pageOffset;
    private int scrollState;
    private float radius;
    private boolean centered;
    private boolean animateScroll;
    private int orientation;
    /**
     * This field is static, so all instances share one drawable and each constructor replaces it.
     * onDraw sets its bounds again before every draw.
     */
    private static Drawable indicatorDrawable;
    /**
     * Half extents of the icon drawn for earlier steps, taken as pixels. The bounds span center ±
     * these values, so 12 gives a 24-pixel box.
     */
    private int drawableHalfHeight;
    private int drawableHalfWidth;


    public StepIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.stepIndicatorStyle);

    }

    public StepIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the constructor stops here, so radius stays zero and the paints
        // keep their defaults.
        if (isInEditMode()) {
            return;
        }

        //Load defaults from resources
        final Resources res = getResources();
        final int defaultBackgroundColor = res.getColor(R.color.default_stepindicator_background_color);
        final int defaultSelectedColor = res.getColor(R.color.default_stepindicator_selected_color);
        final int defaultOrientation = res.getInteger(R.integer.default_stepindicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_stepindicator_stroke_color);
        final int defaultNumberColor = res.getColor(R.color.default_stepindicator_number_color);
        final int defaultSelectedNumberColor = res.getColor(R.color.default_stepindicator_number_selected_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_stepindicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_stepindicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_stepindicator_centered);
        final boolean defaultAnimateScroll = res.getBoolean(R.bool.default_stepindicator_animate_clicks);

        drawableHalfHeight = res.getInteger(R.integer.default_stepindicator_icon_size_height);
        drawableHalfWidth = res.getInteger(R.integer.default_stepindicator_icon_size_width);
        // Retrieve styles attributes
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.StepIndicator, defStyle, 0);

        // Each styled value falls back to the resource default loaded above when the attribute is
        // not set.
        radius = a.getDimension(5, defaultRadius);
        animateScroll = a.getBoolean(6, defaultAnimateScroll);
        centered = a.getBoolean(2, defaultCentered);
        orientation = a.getInt(0, defaultOrientation);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(a.getColor(4, defaultBackgroundColor));

        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(a.getColor(7, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(8, defaultStrokeWidth));
        // Calling setAlpha after setColor replaces the alpha that came with the color.
        strokePaint.setAlpha(105);

        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(a.getColor(3, defaultSelectedColor));
        selectedPaint.setAlpha(255);

        numberPaint.setStyle(Paint.Style.FILL);
        numberPaint.setColor(defaultNumberColor);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // Label size scales with the radius. A radius of 15 gives 10 for normal labels and 14 for
        // the current one, matching the 1.4x selected circle.
        numberPaint.setTextSize(radius / 1.5f);
        numberPaint.setFakeBoldText(true);

        selectedNumberPaint.setStyle(Paint.Style.FILL);
        selectedNumberPaint.setColor(defaultSelectedNumberColor);
        selectedNumberPaint.setTextAlign(Paint.Align.CENTER);
        selectedNumberPaint.setTextSize(1.4f * radius / 1.5f);
        selectedNumberPaint.setFakeBoldText(true);

        Drawable background = a.getDrawable(1);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        indicatorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_step_indicator);
        // All attribute reads happen before recycle, because the TypedArray must not be used after
        // it.
        a.recycle();

        ViewConfiguration.get(context);
    }

    public void setViewPager(ViewPager pager) {
        // The same-pager check stops the listener from being added twice. The old pager is
        // detached first so it stops driving this view. Passing null unbinds the view, and onDraw
        // then draws nothing.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            currentPage = pager.getCurrentItem();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }

        // The pager must have an adapter, since its count is read with no null check.
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // A shrunken adapter can leave currentPage past the end. For a count of 3 and currentPage
        // 5, the pager moves to page 2 and this frame is skipped; invalidate schedules a redraw
        // with the clamped page.
        if (currentPage >= count) {
            int lastPage = count - 1;
            if (viewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            viewPager.setCurrentItem(lastPage);
            currentPage = lastPage;
            invalidate();
            return;
        }

        // The long axis runs along the orientation and the short axis across it, so one layout
        // computation serves both directions.
        final int longSize ;
        final int longPaddingBefore ;
        final int longPaddingAfter ;
        final int shortPaddingBefore ;
        if (orientation == LinearLayout.HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Circle centers are spaced three radii apart along the long axis.
        final float threeRadius = this.radius * 3;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Centering shifts the first center so the run of count × 3r sits in the middle of the
            // padded span. With width 300, no padding, radius 10 and count 4: 10 + 150 − 60 = 100,
            // giving centers at 100, 130, 160 and 190.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        // The local radius shrinks by half the stroke width for the background fill, while rings
        // use this.radius. The two differ only when the stroke width is positive, which the check
        // below relies on.
        float radius = this.radius;
        if (strokePaint.getStrokeWidth() > 0) {
            radius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centers the text on dY.
        float numberOffset = numberPaint.descent() + numberPaint.ascent();
        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float dX = longOffset + (iLoop * threeRadius);
            float dY ;
            if (orientation == LinearLayout.HORIZONTAL) {
                dY = shortOffset;
            } else {
                // In vertical mode the long-axis position becomes y, and x stays at the short
                // offset.
                dY = dX;
                dX = shortOffset;
            }

            if (backgroundPaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, radius, backgroundPaint);
            }
            //Only paint stroke if a stroke width was non-zero
            if (radius != this.radius) {
                if (iLoop != currentPage) {
                    if (iLoop > currentPage) {
                        canvas.drawText(String.valueOf(iLoop + 1), dX, dY - numberOffset / 2, numberPaint);
                        canvas.drawCircle(dX, dY, this.radius, strokePaint);
                    } else {
                        indicatorDrawable.setBounds((int) dX - drawableHalfWidth,
                                (int) dY - drawableHalfHeight,
                                (int) dX + drawableHalfWidth,
                                (int) dY + drawableHalfHeight);
                        indicatorDrawable.draw(canvas);
                        canvas.drawCircle(dX, dY, this.radius, strokePaint);
                    }
                }
            }
        }

        //Draw the filled circle according to the current scroll
        float cx = (animateScroll ? lastSettledPage : currentPage) * threeRadius;
        if (!animateScroll) {
            cx += pageOffset * threeRadius;
        }
        float dX = cx;
        float dY ;
        if (orientation == LinearLayout.HORIZONTAL) {
            dX += longOffset;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = cx + longOffset;
        }
        // Drawing after the loop covers whatever sits at that spot. The label always reads
        // currentPage + 1, even while the circle slides between pages.
        canvas.drawCircle(dX, dY, 1.4f * this.radius, selectedPaint);
        canvas.drawText(String.valueOf(currentPage + 1), dX, dY - (1.28f * numberOffset) / 2, selectedNumberPaint);
    }

    /**
     * While the bound pager has pages, every touch gesture is claimed so later events in it keep
     * arriving. With no pager, it returns false unless super handled the event.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (super.onTouchEvent(ev)) {
            return true;
        }
        return viewPager != null && viewPager.getAdapter().getCount() != 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each scroll frame overwrites currentPage with the page at the left edge and stores the
        // offset, so the label follows a drag. The listener is told after local state is updated.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // During a non-animated scroll, onPageScrolled already tracks the position. So selection
        // updates state only when the pager is idle, or when animateScroll needs lastSettledPage
        // to jump.
        if (animateScroll || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            lastSettledPage = position;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // In vertical mode the along-axis measurement goes to the height spec and the across-axis
        // one to the width spec.
        if (orientation == LinearLayout.HORIZONTAL) {
            width = measureWidth(widthMeasureSpec);
            height = measureHeight(heightMeasureSpec);
        } else {
            //Measure the height
            height = measureWidth(heightMeasureSpec);
            //Measure the width
            width = measureHeight(widthMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Determines the size of this view along its orientation
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The size of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // An exact spec is taken as is. Without a pager the spec size is used whatever its mode,
        // since there is no page count to measure from.
        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            result = specSize;
        } else {
            final int count = viewPager.getAdapter().getCount();
            // The length counts one circle of radius 1.4r per step, a 1.4r gap between neighbors,
            // the padding and one extra pixel. For 4 steps, radius 10 and no padding: 112 + 42 + 1
            // = 155.
            float size = getPaddingLeft()
                    + getPaddingRight()
                    + (count * 2 * (radius * 1.4f));
            size = (count - 1) * (radius * 1.4f) + size + 1;
            // AT_MOST caps the size at the parent's limit, and UNSPECIFIED takes the computed
            // size. The cast drops any fraction.
            if (specMode == MeasureSpec.AT_MOST) {
                result = (int) Math.min(size, specSize);
            } else {
                //Parent says we can be as big as we want.
                result = (int) size;
            }
        }

        return result;
    }

    /**
     * Determines the size of this view across its orientation
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The size of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result ;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            float height =
                    2 * (radius * 1.4f) + getPaddingTop() + getPaddingBottom() + 1;
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = (int) Math.min(height, specSize);
            } else {
                result = (int) height;
            }
        }
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects a state produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.page;
        // Both page fields come from the single saved value, so the circle and the label agree.
        // requestLayout makes the view measure and draw again.
        lastSettledPage = savedState.page;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentPage is saved; pageOffset and scrollState start fresh after a restore.
        savedState.page = currentPage;
        return savedState;
    }

    /**
     * Parcel layout is the superclass state first, then the page int. The Parcel constructor reads
     * them back in the same order, and CREATOR uses that constructor.
     */
    static class SavedState extends BaseSavedState {
        int page;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            page = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            super.writeToParcel(destination, flags);
            destination.writeInt(page);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
