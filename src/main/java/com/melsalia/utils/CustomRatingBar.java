package com.melsalia.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.melsalia.R;

/**
 * A horizontal row of mMaxStars equally weighted star images whose score moves in whole or half
 * steps, set by code or by touch.
 */
public class CustomRatingBar extends LinearLayout {

	/**
	 * Members required for the rating bar.
	 */
	private int mMaxStars, mStarOnResource,
			mStarOffResource, mStarHalfResource;

	private boolean mOnlyForDisplay, mHalfStars;
	private float mStarPadding, mCurrentScore;

	private ImageView[] mStarsViews;
	private int mLastStarId;
	private double mLastX;

	// Listening to user mScore selection.
	public interface IRatingBarCallbacks {
		public void scoreChanged(float score);
	}

	// Use this instance for communication
	private IRatingBarCallbacks onScoreChanged;

    public IRatingBarCallbacks getOnScoreChanged() {
        return onScoreChanged;
    }

    public void setOnScoreChanged(IRatingBarCallbacks onScoreChanged) {
        this.onScoreChanged = onScoreChanged;
    }

    public CustomRatingBar(Context context) {
		super(context);

		mCurrentScore = 2.5f;
		mMaxStars = 5;
		mStarOnResource = R.drawable.icon_fav;
		mStarOffResource = R.drawable.icon_fav_blank;
        // The half-star image defaults to the blank one, so a half star looks empty unless the
        // half_star_selector attribute is set.
        mStarHalfResource = R.drawable.icon_fav_blank;
		mHalfStars = true;

		init();
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCurrentScore = 2.5f;
		mMaxStars = 5;
		mStarOnResource = R.drawable.icon_fav;
		mStarOffResource = R.drawable.icon_fav_blank;
        mStarHalfResource = R.drawable.icon_fav_blank;
		mHalfStars = true;

		// Attributes are read before init() because init() sizes the star array from mMaxStars and
		// pads each star with mStarPadding.
		initializeAttributes(attrs, context);
		init();
	}

	public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mCurrentScore = 2.5f;
		mMaxStars = 5;
		mStarOnResource = R.drawable.icon_fav;
		mStarOffResource = R.drawable.icon_fav_blank;
        mStarHalfResource = R.drawable.icon_fav_blank;
		mHalfStars = true;

		initializeAttributes(attrs, context);
		init();
	}

	public float getScore() {
		return mCurrentScore;
	}

	public void setScore(float sc) {
		// Rounds to the nearest 0.5, e.g. 3.3 gives 3.5 and 3.2 gives 3.0; without half stars 3.5
		// then becomes 4. The score is not clamped to mMaxStars.
		float score = Math.round(sc * 2) / (float) 2;
		mCurrentScore = !mHalfStars ? Math.round(score) : score;
		refreshStars();
	}

	public void setScrollToSelect(boolean b) {
		mOnlyForDisplay = !b;
	}

	/**
	 * Load attributes
	 * 
	 * @param attrs
	 *            The attribute set
	 * @param context
	 *            The context
	 */
	private void initializeAttributes(AttributeSet attrs, Context context) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CustomRatingBar);

		final int N = ta.getIndexCount();
		// Only attributes present in the XML are visited, so a missing one keeps the constructor
		// default rather than the getter default.
		for (int i = 0; i < N; ++i) {
			int attr = ta.getIndex(i);
			if (attr == R.styleable.CustomRatingBar_max_stars) {
				mMaxStars = ta
						.getInt(R.styleable.CustomRatingBar_max_stars, 5);
			} else if (attr == R.styleable.CustomRatingBar_current_score) {
				mCurrentScore = ta.getFloat(
						R.styleable.CustomRatingBar_current_score, 2.5f);
			} else if (attr == R.styleable.CustomRatingBar_half_star_selector) {
				mStarHalfResource = ta.getResourceId(
						R.styleable.CustomRatingBar_half_star_selector,
						android.R.drawable.star_on);
			} else if (attr == R.styleable.CustomRatingBar_ratebar_star_on_src) {
				mStarOnResource = ta.getResourceId(
						R.styleable.CustomRatingBar_ratebar_star_on_src,
						android.R.drawable.star_on);
			} else if (attr == R.styleable.CustomRatingBar_ratebar_star_off_src) {
				mStarOffResource = ta.getResourceId(
						R.styleable.CustomRatingBar_ratebar_star_off_src,
						android.R.drawable.star_off);
			} else if (attr == R.styleable.CustomRatingBar_ratebar_star_padding) {
				mStarPadding = ta.getDimension(
						R.styleable.CustomRatingBar_ratebar_star_padding, 0);
			} else if (attr == R.styleable.CustomRatingBar_only_for_display) {
				mOnlyForDisplay = ta.getBoolean(
						R.styleable.CustomRatingBar_only_for_display, false);
			} else if (attr == R.styleable.CustomRatingBar_half_stars) {
				mHalfStars = ta.getBoolean(
						R.styleable.CustomRatingBar_half_stars, true);
			}
		}

		// The TypedArray must be recycled once it has been read.
		ta.recycle();
	}

	/**
	 * Initializes the view with the stars
	 */
	void init() {
		// Stars are built once, so mMaxStars must be final before this runs.
		mStarsViews = new ImageView[mMaxStars];
		for (int i = 0; i < mMaxStars; i++) {
			final ImageView v = createStar();
			addView(v);
			mStarsViews[i] = v;
		}

		refreshStars();
	}

	/**
	 * Get the divide position.
	 * 
	 * @param posx
	 *            The position on the touch event
	 * @return The score at that position, in half or whole star steps
	 */
	private float getScoreForPosition(float posx) {
		if (mHalfStars) {
			// Equivalent to 2 * posx * mMaxStars / width, rounded to half steps, e.g. width 500, 5
			// stars and x 230 give 4.6, which rounds to 5, so the score is 2.5. The result is not
			// clamped and can be 0.
			float tmp = (posx / (getWidth() / (mMaxStars * 3.0f))) / 3.0f * 2.0f;
			float tmp2 = Math.round(tmp);

			return tmp2 / 2;
		} else {
			// Whole stars, clamped to [1, mMaxStars], e.g. x 230 of 500 with 5 stars gives 2.
			float tmp = Math.round(posx / ((float) getWidth() / mMaxStars));
			if (tmp <= 0) {
				tmp = 1;
			}
			if (tmp > mMaxStars) {
				tmp = mMaxStars;
			}
			return tmp;
		}
	}

	/**
	 * Get image pos for mScore
	 * 
	 * @param sc
	 *            The mScore
	 * @return The pos of the image
	 */
	private int getImageForScore(float sc) {
		if (sc > 0) {
			// Index of the star to animate, e.g. 2.5 rounds to 3, so index 2; 0 or less gives -1,
			// which has no star.
			return Math.round(sc) - 1;
		} else {
			return -1;
		}
	}

	/**
	 * Marks the stars based on the set mScore.
	 */
	private void refreshStars() {
		// Any multiple of 0.5 passes the check, but whole scores are caught by the first branch,
		// so only x.5 shows a half image. A score such as 2.7 from XML shows 2 full stars and no
		// half star.
		boolean isHalfStar = (mCurrentScore != 0) && ((mCurrentScore % 0.5) == 0.0) && mHalfStars;
		for (int i = 1; i <= mMaxStars; i++) {
			if (i <= mCurrentScore) {
				mStarsViews[i - 1]
						.setImageResource(mStarOnResource);
			} else if (isHalfStar && ((i - 0.5) <= mCurrentScore)) {
				mStarsViews[i - 1]
						.setImageResource(mStarHalfResource);
			} else {
				mStarsViews[i - 1]
						.setImageResource(mStarOffResource);
			}
		}
	}

	/**
	 * Creates the star image
	 * 
	 * @return The star image
	 */
	private ImageView createStar() {
		ImageView im = new ImageView(getContext());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		im.setPadding((int) mStarPadding, 0, (int) mStarPadding, 0);
		im.setAdjustViewBounds(true);
		im.setScaleType(ImageView.ScaleType.FIT_CENTER);
		im.setLayoutParams(params);
		im.setImageResource(mStarOffResource);

		return im;
	}

	/**
	 * Get the star at the specified pos
	 * 
	 * @param pos
	 *            The position of the star
	 * @return The star at the position pos
	 */
	private ImageView getImageView(int pos) {
		try {
			// Out-of-range indexes, including -1, give null, which the animate helpers ignore.
			return mStarsViews[pos];
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Children never get touches; this view handles every event itself.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercept all motion events
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If only for display, consume the events without changing the score
		if (mOnlyForDisplay) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();

			float newScore = getScoreForPosition(event.getX());
			float oldScore = mCurrentScore;
			mCurrentScore = newScore;

			// Animate the touched star
			animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
			mLastStarId = getImageForScore(mCurrentScore);

			// Update listener if mScore is updated
			if (oldScore != mCurrentScore) {
				refreshStars();
				if (onScoreChanged != null)
					onScoreChanged.scoreChanged(mCurrentScore);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// If we are moving above the rating bar prevent touch events
			// from passing to the ScrollView
			if (Math.abs(event.getX() - mLastX) > 50) {
				requestDisallowInterceptTouchEvent(true);
			}

			newScore = getScoreForPosition(event.getX());
			if (mCurrentScore != newScore) {
				mCurrentScore = newScore;

				// Release old star
				animateStarRelease(getImageView(mLastStarId));

				// Animate this star if mScore is changed
				animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
				mLastStarId = getImageForScore(mCurrentScore);

				refreshStars();

				// Update listener if mScore is updated
				if (onScoreChanged != null)
					onScoreChanged.scoreChanged(mCurrentScore);
			}
			break;
		case MotionEvent.ACTION_UP:
			animateStarRelease(getImageView(mLastStarId));
			// Cleared so the next release has no star to shrink.
			mLastStarId = -1;
			break;
		}
		return true;
	}

	/**
	 * Scale the star to 1.2
	 * @param v The star ImageView
	 */
	private void animateStarPressed(ImageView v) {
		if (v != null) {
			ViewCompat.animate(v).scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
		}
	}

	/**
	 * Scale the star back to 1.0
	 * @param v The star ImageView
	 */
	private void animateStarRelease(ImageView v) {
		if (v != null) {
			ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
		}
	}

	public boolean isHalfStars() {
		return mHalfStars;
	}

	public void setHalfStars(boolean halfStars) {
		// Does not redraw; the change shows on the next setScore or touch.
		this.mHalfStars = halfStars;
	}

}
