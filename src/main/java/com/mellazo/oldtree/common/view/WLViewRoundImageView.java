/*
 * Draws the view's drawable as a centre-cropped disc inside optional coloured rings, and never
 * calls super.onDraw, so ImageView's own drawing is replaced. The constructor reads the thickness
 * and both colours once, and onDraw reads them on every pass, so setInsideColor only stores and
 * invalidates. toBitmap turns the drawable into a Bitmap that is painted through a BitmapShader
 * scaled and centred on the radius left after the rings.
 */
package com.mellazo.oldtree.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellazo.oldtree_gd.R;

import java.util.Arrays;

/**
 * Round image: the picture is cropped to a circle, centre-cropped, inside up to two rings: an
 * outer ring in border_outside_color and an inner ring in border_inside_color, each
 * border_thickness wide (default 2dp). A colour of 0 leaves its ring out.
 */
public class WLViewRoundImageView extends ImageView {

	private int borderThickness;
	private int outsideColor;
	private int insideColor;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public WLViewRoundImageView(Context context) {
		this(context, null);
	}

	public WLViewRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WLViewRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Default of 2dp rounded to whole pixels, for example density 1.5 gives (int) 3.5 = 3 px;
		// an XML border_thickness replaces it.
		borderThickness = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
		if (attrs != null) {
			// The attributes are not in a styleable, so the id array is built here; it must be
			// sorted for obtainStyledAttributes.
			int[] ids = {R.attr.border_thickness, R.attr.border_outside_color, R.attr.border_inside_color};
			// ids keeps the fixed order while the copy is sorted, so indexOf(sorted, ids[k]) finds
			// each attribute's slot in the TypedArray.
			int[] sorted = ids.clone();
			Arrays.sort(sorted);
			TypedArray a = context.obtainStyledAttributes(attrs, sorted);
			try {
				borderThickness = a.getDimensionPixelSize(indexOf(sorted, ids[0]), borderThickness);
				outsideColor = a.getColor(indexOf(sorted, ids[1]), 0);
				insideColor = a.getColor(indexOf(sorted, ids[2]), 0);
			} finally {
				a.recycle();
			}
		}
		ringPaint.setStyle(Paint.Style.FILL);
	}

	private static int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public void setInsideColor(int insideColor) {
		this.insideColor = insideColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f;

		// Each ring is a filled disc, drawn largest first, and each later disc covers the middle
		// of the one before, so a band borderThickness wide stays visible. For a 100x80 view with
		// both colours and 4 px, the discs have radius 40 and 36 and the picture has radius 32.
		if (outsideColor != 0) {
			ringPaint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, radius, ringPaint);
			radius -= borderThickness;
		}
		if (insideColor != 0) {
			ringPaint.setColor(insideColor);
			canvas.drawCircle(cx, cy, radius, ringPaint);
			radius -= borderThickness;
		}
		if (radius <= 0) {
			return;
		}

		Bitmap bitmap = toBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float size = radius * 2;
		// Centre-crop: the larger ratio makes the bitmap cover the whole disc. With radius 32, a
		// 200x100 bitmap scales by max(0.32, 0.64) = 0.64 to 128x64, and with centre (50, 40) it
		// is shifted by (-14, 8).
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		imagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, imagePaint);
	}

	/**
	 * BitmapDrawables are used directly. Other drawables are rendered at their intrinsic size into
	 * a new ARGB_8888 bitmap on every call. A drawable with no positive size gives null, so only
	 * the rings are drawn.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
				return b;
			}
			return null;
		}
		int iw = drawable.getIntrinsicWidth();
		int ih = drawable.getIntrinsicHeight();
		if (iw <= 0 || ih <= 0) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawable.setBounds(0, 0, iw, ih);
		drawable.draw(c);
		return b;
	}
}
