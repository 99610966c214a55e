/*
 * Draws a row of dot views that mirrors a ViewPager's pages and animates the selected dot.
 * setViewPager builds one dot per adapter page and registers the indicator as the pager's change
 * listener. onPageSelected then swaps drawables and starts the two animators on the old and the
 * new dot. Scroll and selection events are passed on to an optional listener set through
 * setOnPageChangeListener, which requires setViewPager to have been called first. Dot sizes,
 * margins, drawables and animators come from XML attributes, with dp defaults.
 */
package com.prisario.file.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.file.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * addAnim plays on the dot that becomes selected and animator1 on the dot that loses
	 * selection. Each animator holds one target at a time.
	 */
	private Animator addAnim, animator1;

	private int animator1Res = R.animator.indicator_animator;
	/**
	 * A value of -1 means no reverse animator was given, and init then builds animator1 from
	 * animator1Res.
	 */
	private int animator2Res = -1;

	/**
	 * Without attributes both drawables stay indicator_default. Only readAttributes switches them
	 * to the selected and unselected drawables.
	 */
	private int unselectIndicatorDrawable = R.drawable.indicator_default;
	private int selectIndicatorDrawable = R.drawable.indicator_default;

	/**
	 * The value -1 marks a size as unset until readAttributes puts in the dp defaults.
	 */
	private int diameter = -1;

	private int height = -1;

	private int margin = -1;

	private ViewPager viewPager;

	private int currentPage = 0;

	private ViewPager.OnPageChangeListener listener;

	public CircleIndicator(Context context) {
		super(context);
		init(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Rounds half up. At density 1.5, 8dp gives 12.5 and so 12px, and 5dp gives 8.0 and so 8px.
	 */
	private int dpToPx(float f) {
		return (int) ((f * getResources().getDisplayMetrics().density) + 0.5f);
	}

	/**
	 * index is the drawable resource for the new dot. A running animator is ended first so its
	 * previous target lands on its end state before it is retargeted.
	 */
	private void addDot(int index, Animator animatorDrawableReset) {
		if (animatorDrawableReset.isRunning()) {
			animatorDrawableReset.end();
		}
		View indicator = new View(getContext());
		indicator.setBackgroundResource(index);
		addView(indicator, diameter, height);
		final LayoutParams params = (LayoutParams) indicator.getLayoutParams();
		params.leftMargin = margin;
		params.rightMargin = margin;
		indicator.setLayoutParams(params);
		animatorDrawableReset.setTarget(indicator);
		animatorDrawableReset.start();
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		readAttributes(context, attrs);
		addAnim = AnimatorInflater.loadAnimator(context, animator1Res);
		if (animator2Res == -1) {
			// Without a dedicated animator, the select animator is played backwards.
			animator1 = AnimatorInflater.loadAnimator(context, animator1Res);
			animator1.setInterpolator(new ReverseInterpolator());
		} else {
			animator1 = AnimatorInflater.loadAnimator(context, animator2Res);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
			diameter = a.getDimensionPixelSize(R.styleable.CircleIndicator_indicatorWidth, -1);
			height = a.getDimensionPixelSize(R.styleable.CircleIndicator_indicatorHeight, -1);
			margin = a.getDimensionPixelSize(R.styleable.CircleIndicator_indicatorMargin, -1);
			animator1Res = a.getResourceId(R.styleable.CircleIndicator_indicatorAnimator, R.animator.indicator_animator);
			animator2Res = a.getResourceId(R.styleable.CircleIndicator_indicatorAnimatorReverse, -1);
			selectIndicatorDrawable = a.getResourceId(R.styleable.CircleIndicator_indicatorDrawable,
					R.drawable.indicator_selected);
			unselectIndicatorDrawable = a.getResourceId(R.styleable.CircleIndicator_indicatorDrawableUnselected,
					R.drawable.indicator_unselected);
			a.recycle();
		}

		// The defaults apply whether or not attributes were given.
		diameter = diameter == -1 ? dpToPx(8.0f) : diameter;
		height = height == -1 ? dpToPx(8.0f) : height;
		margin = margin == -1 ? dpToPx(5.0f) : margin;
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
		if (listener != null) {
			listener.onPageScrollStateChanged(i);
		}
	}

	@Override
	public final void onPageScrolled(int i, float f, int i2) {
		if (listener != null) {
			listener.onPageScrolled(i, f, i2);
		}
	}

	/**
	 * currentPage is reset to 0 before the final onPageSelected call, so dot 0 is unselected first
	 * and then the dot of the current item is selected. A pager with no pages gets no dots.
	 */
	public final void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		currentPage = 0;
		removeAllViews();
		int count = viewPager.getAdapter().getCount();
		if (count > 0) {
			addDot(selectIndicatorDrawable, addAnim);
			for (int i = 1; i < count; i++) {
				addDot(unselectIndicatorDrawable, animator1);
			}
		}
		// This replaces any listener the pager already had. Outside code receives pager events
		// only through setOnPageChangeListener.
		viewPager.setOnPageChangeListener(this);
		onPageSelected(viewPager.getCurrentItem());
	}

	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (viewPager == null) {
			throw new NullPointerException("can not find Viewpager , setViewPager first");
		}
		this.listener = listener;
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public final void onPageSelected(int i) {
		if (listener != null) {
			listener.onPageSelected(i);
		}

		// Ending both animators first snaps their current targets to the end state before they are
		// moved to new dots.
		if (animator1.isRunning()) {
			animator1.end();
		}
		if (addAnim.isRunning()) {
			addAnim.end();
		}
		final View previousDot = getChildAt(currentPage);
		previousDot.setBackgroundResource(unselectIndicatorDrawable);
		animator1.setTarget(previousDot);
		animator1.start();
		final View selectedDot = getChildAt(i);
		selectedDot.setBackgroundResource(selectIndicatorDrawable);
		addAnim.setTarget(selectedDot);
		addAnim.start();
		// The index is stored so the next selection knows which dot to unselect.
		currentPage = i;
	}
}
