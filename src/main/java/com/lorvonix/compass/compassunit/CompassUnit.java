/*
 * Custom View that draws a compass dial as stacked layers, each drawn by its own drawer object: a
 * map, a scale turned by the azimuth, a course scale, an arrow toward a destination, destination
 * labels and a finish layer. State comes from XML attributes through readStyle or from the
 * setters. Each setter returns early on an unchanged value, passes the new value to the drawers
 * that use it, then invalidates or updates the background. updateSizes, run on size, padding and
 * scale changes, fits all drawers to a square and stores the center that onDraw translates to
 * before drawing the layers in a fixed order. Course scale changes animate over 300 ms when
 * animations are enabled, and taps count only inside a circle on the dial.
 */
package com.lorvonix.compass.compassunit;

import res.Styleables;

import tools.Animations;
import tools.ColorSchemeStyleables;

import colorscheme.ColorSchemeAware;

import drawers.CourseDrawer;
import drawers.FinishDrawer;
import drawers.HeadingArrowDrawer;
import drawers.LabelDrawer;
import drawers.MapDrawer;
import drawers.ScaleDrawer;

import util.ObjectUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

public class CompassUnit extends View implements ColorSchemeAware {
    /**
     * Null means no destination bearing, so onDraw draws no heading arrow; a value draws the arrow
     * only while hasLocation is true.
     */
    private Float destinationAzimuth;
    private String destinationName;
    private Integer destinationIcon;
    private String destinationHeading;
    private String destinationDistance;
    private String destinationAltitudeDifference;

    /**
     * Drawn as well as handed to the label drawer, so the arrow and the labels both depend on it.
     * The code-only constructor leaves it false, while the XML default is true.
     */
    private boolean hasLocation;
    private String noLocationText;

    /**
     * Passed negated to the scale drawer and subtracted from the destination bearing. For example,
     * an azimuth of 30 and a destination azimuth of 90 draw the arrow at 60.
     */
    private float azimuth;
    /**
     * 0 clears the background, and 1, 2 and 3 paint colorPrimaryDark, colorPrimary and
     * colorPrimaryLight. Any other value leaves the current background as it is.
     */
    private int backgroundColorId;
    private boolean drawBackgroundColor = true;
    private int colorAccent;
    private int colorPrimary;
    /**
     * readStyle never reads this color, so it stays 0 until setColorPrimaryLight is called.
     */
    private int colorPrimaryDark;
    private int colorPrimaryLight;
    private boolean swapColors;
    private int textColorPrimaryOverAccent;
    private int textColorPrimaryOverPrimary;
    private int textColorPrimaryOverPrimaryDark;
    /**
     * Null makes onDraw call drawWithoutCourse. Values are compared against 180 and 360 to choose
     * where the animation starts or ends.
     */
    private Float courseScaleAzimuth;
    private int unit;
    private MapDrawer mapDrawer;
    private ScaleDrawer scaleDrawer;
    private CourseDrawer courseDrawer;
    private FinishDrawer finishDrawer;
    private HeadingArrowDrawer headingArrowDrawer;
    private LabelDrawer labelDrawer;
    /**
     * Multiplies the side length given to every drawer and the radius of the touch circle.
     */
    private float sizeScale;
    private boolean drawMap;
    private boolean drawHeadingArrow;
    private boolean drawFinish;
    /**
     * Center of the padded content area, written only by updateSizes. The canvas is moved here
     * before every layer is drawn.
     */
    private float centerX;
    private float centerY;

    /**
     * Non-null only while the course animation runs, and it takes precedence over
     * courseScaleAzimuth in onDraw. The end listener sets it back to null.
     */
    private Float animatedCourseScale;
    /**
     * Created on the first animated change and then reused, so its listeners are added only once.
     */
    ValueAnimator courseAnimator;

    /**
     * getContext() already works in this field initializer because field initializers run after
     * the View super constructor.
     */
    private GestureDetector gestureDetector
            = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // The radius is 413.33398 in a 1600-wide design, scaled by the real width and by
        // sizeScale. For example, a view 800 wide with sizeScale 1 accepts touches closer than
        // about 206.7 px to the center. The view must also be clickable and the event must have a
        // single pointer.
        private boolean isTouchOnCompass(MotionEvent e) {
            boolean touchOnCompass = false;

            if (isClickable() && e.getPointerCount() == 1) {
                float x = e.getX();
                float y = e.getY();

                float offsetX = x - centerX;
                float offsetY = y - centerY;
                double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);

                // Touch radius of the dial in the 1600-unit design size, scaled to the view
                float dpi = getWidth() / 1600.0f;
                if (distance < 413.33398f * dpi * sizeScale) {
                    touchOnCompass = true;
                }
            }

            return touchOnCompass;
        }

        // Returning false on the down event makes onTouchEvent return false, so the view does not
        // get the rest of a gesture that starts outside the dial.
        @Override
        public boolean onDown(MotionEvent e) {
            return isTouchOnCompass(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isTouchOnCompass(e)) {
                performClick();
                return true;
            } else {
                return false;
            }
        }
    });

    @Keep
    public CompassUnit(Context context) {
        super(context);
        mapDrawer = new MapDrawer(context, 1600.0F);
        scaleDrawer = new ScaleDrawer();
        courseDrawer = new CourseDrawer();
        finishDrawer = new FinishDrawer(context, 1600.0F);
        headingArrowDrawer = new HeadingArrowDrawer();
        labelDrawer = new LabelDrawer(context);

        sizeScale = 1;

        drawMap = true;
        drawHeadingArrow = true;
        drawFinish = true;

        refreshDrawers();
    }

    /**
     * XML constructor, in which readStyle both creates the drawers and fills every field from
     * attributes.
     */
    public CompassUnit(Context context, AttributeSet attrs) {
        super(context, attrs);

        readStyle(context, attrs);
    }

    /**
     * Pushes every color, the unit, the draw flags and the location state to the drawers, and
     * reapplies the background. Single setters update only the drawers they affect, while
     * swapColors feeds most drawers, so that setter calls this method. finishDrawer receives no
     * colors here.
     */
    private void refreshDrawers() {
        mapDrawer.setColors(colorAccent, colorPrimary, colorPrimaryDark, swapColors);

        scaleDrawer.setColors(textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark,
                textColorPrimaryOverAccent, colorAccent, colorPrimary, colorPrimaryDark, swapColors);
        scaleDrawer.setUnit(unit);

        courseDrawer.setColors(textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark, swapColors);
        courseDrawer.setUnit(unit);

        updateBackground();

        mapDrawer.setDrawMap(shouldDrawMap());
        mapDrawer.setDrawHeadingArrow(drawHeadingArrow);

        headingArrowDrawer.setColors(textColorPrimaryOverAccent, colorAccent);

        labelDrawer.setColors(colorPrimary, colorPrimaryDark, textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark,
                colorAccent, swapColors);
        labelDrawer.setHasLocation(hasLocation);
        labelDrawer.setNoLocationText(noLocationText);
    }

    /**
     * The drawers are created before the attributes are read, so refreshDrawers at the end has
     * objects to configure.
     */
    private void readStyle(Context context, AttributeSet attrs) {
        mapDrawer = new MapDrawer(context, 1600.0F);
        scaleDrawer = new ScaleDrawer();
        courseDrawer = new CourseDrawer();
        finishDrawer = new FinishDrawer(context, 1600.0F);
        headingArrowDrawer = new HeadingArrowDrawer();
        labelDrawer = new LabelDrawer(context);

        // Two styled arrays are read, one for this view's attributes and one for the shared color
        // scheme. Both are recycled in the finally block, even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.CompassUnit, 0, 0);
        TypedArray cs = context.getTheme().obtainStyledAttributes(attrs, ColorSchemeStyleables.ColorScheme, 0, 0);
        try {
            // Colors
            colorPrimary = cs.getColor(ColorSchemeStyleables.ColorScheme_colorPrimary, 0);
            colorPrimaryDark = cs.getColor(ColorSchemeStyleables.ColorScheme_colorPrimaryDark, 0);
            colorAccent = cs.getColor(ColorSchemeStyleables.ColorScheme_colorAccent, 0);
            textColorPrimaryOverPrimary = cs.getColor(ColorSchemeStyleables.ColorScheme_textColorPrimaryOverPrimary, 0);
            textColorPrimaryOverPrimaryDark = cs.getColor(ColorSchemeStyleables.ColorScheme_textColorPrimaryOverPrimaryDark, 0);
            textColorPrimaryOverAccent = cs.getColor(ColorSchemeStyleables.ColorScheme_textColorPrimaryOverAccent, 0);
            backgroundColorId = cs.getInt(ColorSchemeStyleables.ColorScheme_backgroundColorId, 0);
            swapColors = cs.getBoolean(ColorSchemeStyleables.ColorScheme_swapColors, false);

            // Attributes
            drawBackgroundColor = a.getBoolean(Styleables.CompassUnit_drawBackgroundColor, true);
            unit = a.getInt(Styleables.CompassUnit_unit, 0);
            azimuth = a.getFloat(Styleables.CompassUnit_azimuth, 0);
            // hasValue tells a missing attribute apart from an explicit 0, so a missing optional
            // float stays null instead of becoming 0.
            if (a.hasValue(Styleables.CompassUnit_destinationAzimuth)) {
                destinationAzimuth = a.getFloat(Styleables.CompassUnit_destinationAzimuth, 0);
            } else {
                destinationAzimuth = null;
            }
            destinationName = a.getString(Styleables.CompassUnit_destinationName);
            if (a.hasValue(Styleables.CompassUnit_destinationIcon)) {
                destinationIcon = a.getInt(Styleables.CompassUnit_destinationIcon, 0);
            } else {
                destinationIcon = null;
            }
            destinationHeading = a.getString(Styleables.CompassUnit_destinationHeading);
            destinationDistance = a.getString(Styleables.CompassUnit_destinationDistance);
            destinationAltitudeDifference = a.getString(Styleables.CompassUnit_destinationAltitudeDifference);
            if (a.hasValue(Styleables.CompassUnit_courseScaleAzimuth)) {
                courseScaleAzimuth = a.getFloat(Styleables.CompassUnit_courseScaleAzimuth, 0);
            } else {
                courseScaleAzimuth = null;
            }
            drawMap = a.getBoolean(Styleables.CompassUnit_drawMap, true);
            drawFinish = a.getBoolean(Styleables.CompassUnit_drawFinish, true);
            drawHeadingArrow = a.getBoolean(Styleables.CompassUnit_drawHeadingArrow, true);
            sizeScale = a.getFloat(Styleables.CompassUnit_sizeScale, 1);
            // In XML hasLocation defaults to true, unlike the code-only constructor, which leaves
            // it false.
            hasLocation = a.getBoolean(Styleables.CompassUnit_hasLocation, true);
            noLocationText = a.getString(Styleables.CompassUnit_noLocationText);
        } finally {
            a.recycle();
            cs.recycle();
        }

        // Refresh
        refreshDrawers();
    }

    /**
     * The map is hidden whenever a destination name is set, which is also the only case in which
     * onDraw draws labels.
     */
    private boolean shouldDrawMap() {
        return drawMap && destinationName == null;
    }

    /**
     * With drawBackgroundColor off, the background is cleared whatever backgroundColorId says.
     */
    private void updateBackground() {
        if (drawBackgroundColor) {
            if (backgroundColorId == 0) {
                setBackground(null);
            } else if (backgroundColorId == 1) {
                setBackgroundColor(colorPrimaryDark);
            } else if (backgroundColorId == 2) {
                setBackgroundColor(colorPrimary);
            } else if (backgroundColorId == 3) {
                setBackgroundColor(colorPrimaryLight);
            }
        } else {
            setBackground(null);
        }
    }

    public float getAzimuth() {
        return azimuth;
    }

    public int getBackgroundColorId() {
        return backgroundColorId;
    }

    public int getColorAccent() {
        return colorAccent;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public int getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public int getColorPrimaryLight() {
        return colorPrimaryLight;
    }

    public Float getCourseScaleAzimuth() {
        return courseScaleAzimuth;
    }

    public float getSizeScale() {
        return sizeScale;
    }

    public int getTextColorPrimaryOverAccent() {
        return textColorPrimaryOverAccent;
    }

    public int getTextColorPrimaryOverPrimary() {
        return textColorPrimaryOverPrimary;
    }

    public int getTextColorPrimaryOverPrimaryDark() {
        return textColorPrimaryOverPrimaryDark;
    }

    /**
     * This and the next four getters always return 0, because their matching setters below ignore
     * the values passed to them.
     */
    public int getTextColorPrimaryOverPrimaryLight() {
        return 0;
    }

    public int getTextColorSecondaryOverAccent() {
        return 0;
    }

    public int getTextColorSecondaryOverPrimary() {
        return 0;
    }

    public int getTextColorSecondaryOverPrimaryDark() {
        return 0;
    }

    public int getTextColorSecondaryOverPrimaryLight() {
        return 0;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * For w=1000, h=800 and 20 px of padding on each side, the inner area is 960 by 760, so size
     * is 760. With sizeScale 0.5 each drawer gets 380, and the center is (500, 400). The null
     * check skips drawer sizing while the drawers do not exist yet, but the center is still set.
     */
    private void updateSizes(int w, int h) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int internalWidth = w - horizontalPadding;
        int internalHeight = h - verticalPadding;
        int size = Math.min(internalWidth, internalHeight);

        if (mapDrawer != null) {
            mapDrawer.setSize((int)(size * sizeScale));
            scaleDrawer.setSize((int)(size * sizeScale));
            courseDrawer.setSize((int)(size * sizeScale));
            finishDrawer.setSize((int)(size * sizeScale));
            headingArrowDrawer.setSize((int)(size * sizeScale), (int)(size * sizeScale));
            labelDrawer.setSize((int)(size * sizeScale), (int)(size * sizeScale));
        }

        centerX = getPaddingLeft() + (float)internalWidth / 2;
        centerY = getPaddingTop() + (float)internalHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Move to the center
        canvas.translate(centerX, centerY);

        // Draw the map under the scale
        mapDrawer.draw(canvas);

        // Draw the compass scale
        scaleDrawer.draw(canvas, -azimuth);

        // Draw the course scale
        if (animatedCourseScale != null) {
            courseDrawer.draw(canvas, -animatedCourseScale);
        } else if (courseScaleAzimuth != null) {
            courseDrawer.draw(canvas, -courseScaleAzimuth);
        } else {
            courseDrawer.drawWithoutCourse(canvas);
        }

        if (destinationAzimuth != null && hasLocation) {
            // Bearing relative to the current heading: destination azimuth minus azimuth.
            headingArrowDrawer.draw(canvas, -azimuth + destinationAzimuth);
        }

        if (destinationName != null) {
            // Labels
            labelDrawer.draw(canvas);
        }

        if (drawFinish) {
            finishDrawer.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);

        int measuredWidth;
        int measuredHeight;

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = size;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = size;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateSizes(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Exact float comparison, so any changed value, even a tiny one, triggers a redraw.
     */
    public void setAzimuth(float azimuth) {
        if (this.azimuth == azimuth) {
            return;
        }

        this.azimuth = azimuth;
        invalidate();
    }

    @Override
    public void setBackgroundColorId(int backgroundColorId) {
        if (this.backgroundColorId == backgroundColorId) {
            return;
        }

        this.backgroundColorId = backgroundColorId;
        updateBackground();
    }

    @Override
    public void setColorAccent(int colorAccent) {
        if (this.colorAccent == colorAccent) {
            return;
        }

        this.colorAccent = colorAccent;
        mapDrawer.setColors(this.colorAccent, colorPrimary, colorPrimaryDark, swapColors);
        scaleDrawer.setColors(textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark,
                textColorPrimaryOverAccent, this.colorAccent, colorPrimary, colorPrimaryDark,
                swapColors);
        headingArrowDrawer.setColors(textColorPrimaryOverAccent, this.colorAccent);

        invalidate();
    }

    @Override
    public void setColorPrimary(int colorPrimary) {
        if (this.colorPrimary == colorPrimary) {
            return;
        }

        this.colorPrimary = colorPrimary;
        mapDrawer.setColors(colorAccent, this.colorPrimary, colorPrimaryDark, swapColors);
        scaleDrawer.setColors(textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark,
                textColorPrimaryOverAccent, colorAccent, this.colorPrimary, colorPrimaryDark,
                swapColors);

        if (backgroundColorId == 2) {
            updateBackground();
        }

        invalidate();
    }

    @Override
    public void setColorPrimaryDark(int colorPrimaryDark) {
        if (this.colorPrimaryDark == colorPrimaryDark) {
            return;
        }

        this.colorPrimaryDark = colorPrimaryDark;
        mapDrawer.setColors(colorAccent, colorPrimary, this.colorPrimaryDark, swapColors);

        scaleDrawer.setColors(textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark,
                textColorPrimaryOverAccent, colorAccent, colorPrimary, this.colorPrimaryDark,
                swapColors);

        if (backgroundColorId == 1) {
            updateBackground();
        }

        invalidate();
    }

    @Override
    public void setColorPrimaryLight(int colorPrimaryLight) {
        if (this.colorPrimaryLight == colorPrimaryLight) {
            return;
        }

        this.colorPrimaryLight = colorPrimaryLight;

        if (backgroundColorId == 3) {
            updateBackground();
        }

        invalidate();
    }

    /**
     * Animates between the old and new course values. A scale that appears starts from 0 or 360,
     * on the same side as the new value, and a scale that disappears runs to 0 or 360. For
     * example, null to 270 animates from 360 to 270, and 90 to null animates from 90 to 0, after
     * which the end listener clears animatedCourseScale and onDraw draws without a course.
     */
    public void setCourseScaleAzimuth(Float courseScaleAzimuth) {
        if (ObjectUtils.areEqual(this.courseScaleAzimuth, courseScaleAzimuth)) {
            return;
        }

        float currentCourseScale;
        float finalCourseScale;

        if (courseScaleAzimuth != null) {
            if (this.courseScaleAzimuth == null) {
                // 0 and 360 name the same direction. Starting from the one nearer the target keeps
                // the sweep short, so 270 comes from 360 rather than from 0.
                currentCourseScale = courseScaleAzimuth > 180 ? 360 : 0;
            } else {
                currentCourseScale = this.courseScaleAzimuth;
            }

            finalCourseScale = courseScaleAzimuth;
        } else {
            // null to null has already returned at the equality check, so this branch is a second
            // guard for that case.
            if (this.courseScaleAzimuth == null) {
                return;
            }

            currentCourseScale = this.courseScaleAzimuth;
            finalCourseScale = this.courseScaleAzimuth > 180 ? 360 : 0;
        }

        // The target is stored before animating, so when animatedCourseScale is cleared onDraw
        // falls back to the new value, or to drawWithoutCourse if it is null.
        this.courseScaleAzimuth = courseScaleAzimuth;

        if (Animations.areEnabled()) {
            if (courseAnimator != null) {
                // cancel on a ValueAnimator also calls onAnimationEnd, which clears
                // animatedCourseScale. The new run starts from the previous target value, not from
                // the last animated frame.
                courseAnimator.cancel(); // Stop the running animation before setting the new values

                // ofFloat creates a single values holder, so index 0 is the one whose range gets
                // replaced.
                courseAnimator.getValues()[0].setFloatValues(currentCourseScale, finalCourseScale);
            } else {
                courseAnimator = ValueAnimator.ofFloat(currentCourseScale, finalCourseScale);
                courseAnimator.setDuration(300);
                courseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animatedCourseScale = (Float)animation.getAnimatedValue();
                        invalidate();
                    }
                });
                courseAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animatedCourseScale = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            courseAnimator.start();
        } else {
            // With animations off, the new value shows at once on the next draw.
            invalidate();
        }
    }

    public void setDestinationAltitudeDifference(String destinationAltitudeDifference) {
        if (ObjectUtils.areEqual(this.destinationAltitudeDifference, destinationAltitudeDifference)) {
            return;
        }

        this.destinationAltitudeDifference = destinationAltitudeDifference;
        labelDrawer.setAltitudeDifference(destinationAltitudeDifference);
        invalidate();
    }

    public void setDestinationAzimuth(Float destinationAzimuth) {
        if (ObjectUtils.areEqual(this.destinationAzimuth, destinationAzimuth)) {
            return;
        }

        this.destinationAzimuth = destinationAzimuth;
        invalidate();
    }

    public void setDestinationDistance(String destinationDistance) {
        if (ObjectUtils.areEqual(this.destinationDistance, destinationDistance)) {
            return;
        }

        this.destinationDistance = destinationDistance;
        labelDrawer.setDistance(destinationDistance);
        invalidate();
    }

    public void setDestinationHeading(String destinationHeading) {
        if (ObjectUtils.areEqual(this.destinationHeading, destinationHeading)) {
            return;
        }

        this.destinationHeading = destinationHeading;
        labelDrawer.setHeading(destinationHeading);
        invalidate();
    }

    public void setDestinationIcon(Integer destinationIcon) {
        if (ObjectUtils.areEqual(this.destinationIcon, destinationIcon)) {
            return;
        }

        this.destinationIcon = destinationIcon;
        labelDrawer.setIcon(destinationIcon);
        invalidate();
    }

    /**
     * Setting or clearing the name also toggles the map, because shouldDrawMap depends on it.
     */
    public void setDestinationName(String destinationName) {
        if (ObjectUtils.areEqual(this.destinationName, destinationName)) {
            return;
        }

        this.destinationName = destinationName;
        labelDrawer.setName(destinationName);

        mapDrawer.setDrawMap(shouldDrawMap());
        invalidate();
    }

    /**
     * Only the background changes, so no invalidate is needed here.
     */
    public void setDrawBackgroundColor(boolean drawBackgroundColor) {
        if (this.drawBackgroundColor == drawBackgroundColor) {
            return;
        }

        this.drawBackgroundColor = drawBackgroundColor;
        updateBackground();
    }

    public void setDrawFinish(boolean drawFinish) {
        if (this.drawFinish == drawFinish) {
            return;
        }

        this.drawFinish = drawFinish;
        invalidate();
    }

    /**
     * This flag goes only to the map drawer. The separate heading arrow drawn in onDraw depends on
     * destinationAzimuth and hasLocation instead.
     */
    public void setDrawHeadingArrow(boolean drawHeadingArrow) {
        if (this.drawHeadingArrow == drawHeadingArrow) {
            return;
        }

        this.drawHeadingArrow = drawHeadingArrow;
        mapDrawer.setDrawHeadingArrow(this.drawHeadingArrow);
        invalidate();
    }

    /**
     * The map drawer receives the combined shouldDrawMap result, so a set destination name still
     * keeps the map hidden.
     */
    public void setDrawMap(boolean drawMap) {
        if (this.drawMap == drawMap) {
            return;
        }

        this.drawMap = drawMap;
        mapDrawer.setDrawMap(shouldDrawMap());
        invalidate();
    }

    public void setHasLocation(boolean hasLocation) {
        if (this.hasLocation == hasLocation) {
            return;
        }

        this.hasLocation = hasLocation;
        labelDrawer.setHasLocation(this.hasLocation);
        invalidate();
    }

    public void setNoLocationText(String noLocationText) {
        if (ObjectUtils.areEqual(this.noLocationText, noLocationText)) {
            return;
        }

        this.noLocationText = noLocationText;
        labelDrawer.setNoLocationText(noLocationText);
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        updateSizes(getWidth(), getHeight());
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);

        updateSizes(getWidth(), getHeight());
    }

    /**
     * Sizes are recomputed right away, because every drawer size and the touch radius scale with
     * this value.
     */
    public void setSizeScale(float sizeScale) {
        if (this.sizeScale == sizeScale) {
            return;
        }

        this.sizeScale = sizeScale;
        updateSizes(getWidth(), getHeight());
        invalidate();
    }

    @Override
    public void setSwapColors(boolean swapColors) {
        if (this.swapColors == swapColors) {
            return;
        }

        this.swapColors = swapColors;
        refreshDrawers();
        invalidate();
    }

    @Override
    public void setTextColorPrimaryOverAccent(int textColorPrimaryOverAccent) {
        if (this.textColorPrimaryOverAccent == textColorPrimaryOverAccent) {
            return;
        }

        this.textColorPrimaryOverAccent = textColorPrimaryOverAccent;
        scaleDrawer.setColors(textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark,
                this.textColorPrimaryOverAccent, colorAccent, colorPrimary, colorPrimaryDark,
                swapColors);
        headingArrowDrawer.setColors(this.textColorPrimaryOverAccent, colorAccent);
        invalidate();
    }

    @Override
    public void setTextColorPrimaryOverPrimary(int textColorPrimaryOverPrimary) {
        if (this.textColorPrimaryOverPrimary == textColorPrimaryOverPrimary) {
            return;
        }

        this.textColorPrimaryOverPrimary = textColorPrimaryOverPrimary;
        scaleDrawer.setColors(this.textColorPrimaryOverPrimary,
                textColorPrimaryOverPrimaryDark, textColorPrimaryOverAccent, colorAccent,
                colorPrimary, colorPrimaryDark, swapColors);
        courseDrawer.setColors(this.textColorPrimaryOverPrimary, textColorPrimaryOverPrimaryDark,
                swapColors);
        invalidate();
    }

    @Override
    public void setTextColorPrimaryOverPrimaryDark(int textColorPrimaryOverPrimaryDark) {
        if (this.textColorPrimaryOverPrimaryDark == textColorPrimaryOverPrimaryDark) {
            return;
        }

        this.textColorPrimaryOverPrimaryDark = textColorPrimaryOverPrimaryDark;
        scaleDrawer.setColors(textColorPrimaryOverPrimary, this.textColorPrimaryOverPrimaryDark,
                textColorPrimaryOverAccent, colorAccent, colorPrimary, colorPrimaryDark,
                swapColors);
        courseDrawer.setColors(textColorPrimaryOverPrimary, this.textColorPrimaryOverPrimaryDark,
                swapColors);
        invalidate();
    }

    /**
     * No-op: this color and the secondary text colors below are not used by any drawer. Their
     * getters return 0.
     */
    @Override
    public void setTextColorPrimaryOverPrimaryLight(int textColorPrimaryOverPrimaryLight) {

    }

    @Override
    public void setTextColorSecondaryOverAccent(int textColorSecondaryOverAccent) {

    }

    @Override
    public void setTextColorSecondaryOverPrimary(int textColorSecondaryOverPrimary) {

    }

    @Override
    public void setTextColorSecondaryOverPrimaryDark(int textColorSecondaryOverPrimaryDark) {

    }

    @Override
    public void setTextColorSecondaryOverPrimaryLight(int textColorSecondaryOverPrimaryLight) {

    }

    /**
     * Only the scale and course drawers show values in a unit, so only they receive it.
     */
    public void setUnit(int unit) {
        if (this.unit == unit) {
            return;
        }

        this.unit = unit;
        scaleDrawer.setUnit(this.unit);
        courseDrawer.setUnit(this.unit);
        invalidate();
    }
}
