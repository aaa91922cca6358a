/*
 * Builds a colour picker dialog whose whole state is the int mColor, shown in the preview view.
 * The constructor inflates the layout, wires the fourteen ready colour boxes, loads the start
 * colour through setColor and only then registers the bar listeners. After that, a user's bar move
 * rebuilds mColor from all the bars, and a box tap runs setColor again, which moves the bars
 * without changing mColor. OK passes the tag and the current mColor to the listener; Cancel only
 * closes.
 */
package com.elravex.simpletimetable.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.elravex.simpletimetable.R;

/**
 * Colour picker: hue, saturation and value bars, an alpha bar only when useAlpha is set, a row of
 * ready colours and a preview. OK hands the tag and the chosen colour to the listener.
 */
public class ColorDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	public interface OnClickListener {
		void onClick(Object tag, int color);
	}

	private static final int[] COLORBOX_IDS = { R.id.colorbox1, R.id.colorbox2, R.id.colorbox3,
			R.id.colorbox4, R.id.colorbox5, R.id.colorbox6, R.id.colorbox7, R.id.colorbox8,
			R.id.colorbox9, R.id.colorbox10, R.id.colorbox11, R.id.colorbox12, R.id.colorbox13,
			R.id.colorbox14 };

	private boolean mUseAlpha;
	private int mColor;
	private View mPreview;
	/**
	 * setColor writes hue in whole degrees and saturation, value and alpha scaled to 0..255;
	 * onProgressChanged reads them back on the same scales.
	 */
	private SeekBar mHue, mSaturation, mValue, mAlpha;

	public ColorDialog(Context context, boolean useAlpha, final Object tag, int color,
			final OnClickListener listener, int iconId) {
		super(context);
		mUseAlpha = useAlpha;

		View view = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
		mPreview = view.findViewById(R.id.preview);
		mHue = (SeekBar) view.findViewById(R.id.hue);
		mSaturation = (SeekBar) view.findViewById(R.id.saturation);
		mValue = (SeekBar) view.findViewById(R.id.value);
		mAlpha = (SeekBar) view.findViewById(R.id.alpha);
		view.findViewById(R.id.alpha_lay).setVisibility(useAlpha ? View.VISIBLE : View.GONE);
		for (int id : COLORBOX_IDS)
			view.findViewById(id).setOnClickListener(this);

		// Runs before the listeners below are set, so loading the start colour fires none of them.
		setColor(color);
		mHue.setOnSeekBarChangeListener(this);
		mSaturation.setOnSeekBarChangeListener(this);
		mValue.setOnSeekBarChangeListener(this);
		mAlpha.setOnSeekBarChangeListener(this);

		setTitle(R.string.color_dialog_title);
		if (iconId != 0)
			setIcon(iconId);
		setView(view);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// mColor is read when OK is pressed, so the listener gets the last bar or box
				// change.
				listener.onClick(tag, mColor);
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	private void setColor(int color) {
		// Without alpha the colour is forced opaque: 0x80FF0000 becomes 0xFFFF0000. The bars are
		// still loaded from the unforced colour, so the hidden alpha bar holds 0x80, which is 128.
		mColor = mUseAlpha ? color : color | 0xFF000000;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue.setProgress(Math.round(hsv[0]));
		// Example: opaque red gives hsv {0, 1, 1}, so hue 0, saturation 255 and value 255.
		mSaturation.setProgress(Math.round(hsv[1] * 255));
		mValue.setProgress(Math.round(hsv[2] * 255));
		mAlpha.setProgress(Color.alpha(color));
		mPreview.setBackgroundColor(mColor);
	}

	// Only the user's moves change the colour; setColor moving the bars keeps it exact.
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Rebuilt from the rounded bar positions, so the first user move can shift a loaded
			// colour a little: value 0.5 is stored as 128 and read back as 128/255, about 0.502.
			float[] hsv = { mHue.getProgress(), mSaturation.getProgress() / 255f, mValue.getProgress() / 255f };
			// 0xFF keeps the result opaque when alpha is off, matching what setColor keeps.
			mColor = Color.HSVToColor(mUseAlpha ? mAlpha.getProgress() : 0xFF, hsv);
		}
		mPreview.setBackgroundColor(mColor);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// A ready colour box sets the bars to its own background colour.
	public void onClick(View v) {
		// The cast needs each box's background to be a plain ColorDrawable; setColor also repaints
		// the preview.
		setColor(((ColorDrawable) v.getBackground()).getColor());
	}
}
