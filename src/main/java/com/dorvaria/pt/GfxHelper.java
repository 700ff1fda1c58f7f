/*
 * Decodes numbered drawable resources into arrays of Bitmap frames for sprite animations: two
 * character animations with three selectable sets each, plus fixed win and lose sequences. Every
 * public method decodes all of its frames up front, in array order, through the one shared
 * BitmapFactory.Options instance. Each call builds and returns a fresh array with no caching, so
 * calling a method twice decodes every image twice. The class holds no state besides that options
 * object, which the static initializer sets up before any method can run. The order of entries in
 * each returned array is the frame order callers index into.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Static-only helper: each method maps its arguments to a fixed list of drawable resources and
 * hands back the decoded frames.
 */
public class GfxHelper {
	
	/**
	 * Shared by every decode call in this class. BitmapFactory writes decoded-image details such
	 * as outWidth and outHeight back into the options it receives, so after a call those fields
	 * describe only the last frame decoded, not a whole set.
	 */
	private static BitmapFactory.Options ops = new BitmapFactory.Options();
	
	static {
		// Marks decoded bitmaps as purgeable, which lets the platform drop their pixel memory
		// under pressure and decode again from the resource when they are drawn. It is set once
		// here so it applies to the frames from every method.
		ops.inPurgeable = true;
	}

	/**
	 * Returns the frames for set 1, 2 or 3. Any other value, including 0 or a negative number,
	 * matches no branch and yields null, so callers must check before indexing. Set sizes differ:
	 * 30 frames for set 1, 29 for set 2 and 30 for set 3, so loops over a set should use the
	 * returned length rather than a fixed count.
	 */
	public static Bitmap[] getTommyAnimation(Resources r, int set) {
		// Stays null unless one of the three branches below replaces it.
		Bitmap[] sprites = null;

		// Branches are tested in the order 1, 2, 3, and only the matching one decodes anything, so
		// an unmatched set costs no decoding work.
		if (set == 1) {
			// Resource numbering runs t1 to t19 and then t21 to t31, so past index 18 the index is
			// no longer the name minus one. For example, index 19 holds t21 and the last index,
			// 29, holds t31.
			sprites = new Bitmap[] {
					BitmapFactory.decodeResource(r, R.drawable.t1, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2, ops),
					BitmapFactory.decodeResource(r, R.drawable.t3, ops),
					BitmapFactory.decodeResource(r, R.drawable.t4, ops),
					BitmapFactory.decodeResource(r, R.drawable.t5, ops),
					BitmapFactory.decodeResource(r, R.drawable.t6, ops),
					BitmapFactory.decodeResource(r, R.drawable.t7, ops),
					BitmapFactory.decodeResource(r, R.drawable.t8, ops),
					BitmapFactory.decodeResource(r, R.drawable.t9, ops),
					BitmapFactory.decodeResource(r, R.drawable.t10, ops),
					BitmapFactory.decodeResource(r, R.drawable.t11, ops),
					BitmapFactory.decodeResource(r, R.drawable.t12, ops),
					BitmapFactory.decodeResource(r, R.drawable.t13, ops),
					BitmapFactory.decodeResource(r, R.drawable.t14, ops),
					BitmapFactory.decodeResource(r, R.drawable.t15, ops),
					BitmapFactory.decodeResource(r, R.drawable.t16, ops),
					BitmapFactory.decodeResource(r, R.drawable.t17, ops),
					BitmapFactory.decodeResource(r, R.drawable.t18, ops),
					BitmapFactory.decodeResource(r, R.drawable.t19, ops),
					BitmapFactory.decodeResource(r, R.drawable.t21, ops),
					BitmapFactory.decodeResource(r, R.drawable.t22, ops),
					BitmapFactory.decodeResource(r, R.drawable.t23, ops),
					BitmapFactory.decodeResource(r, R.drawable.t24, ops),
					BitmapFactory.decodeResource(r, R.drawable.t25, ops),
					BitmapFactory.decodeResource(r, R.drawable.t26, ops),
					BitmapFactory.decodeResource(r, R.drawable.t27, ops),
					BitmapFactory.decodeResource(r, R.drawable.t28, ops),
					BitmapFactory.decodeResource(r, R.drawable.t29, ops),
					BitmapFactory.decodeResource(r, R.drawable.t30, ops),
					BitmapFactory.decodeResource(r, R.drawable.t31, ops), };
		} else if (set == 2) {
			// 29 entries: t2_1 to t2_19, then t2_21 to t2_30, so index 19 is t2_21 and the last
			// index, 28, is t2_30.
			sprites = new Bitmap[] {
					BitmapFactory.decodeResource(r, R.drawable.t2_1, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_2, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_3, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_4, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_5, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_6, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_7, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_8, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_9, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_10, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_11, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_12, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_13, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_14, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_15, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_16, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_17, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_18, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_19, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_21, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_22, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_23, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_24, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_25, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_26, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_27, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_28, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_29, ops),
					BitmapFactory.decodeResource(r, R.drawable.t2_30, ops), };
		}
		else if (set == 3) {
			// This set draws from the m3_ resources rather than a t-prefixed name. It still has 30
			// entries, m3_1 to m3_19 then m3_21 to m3_31, with index 29 holding m3_31.
			sprites = new Bitmap[] {
					BitmapFactory.decodeResource(r, R.drawable.m3_1, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_2, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_3, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_4, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_5, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_6, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_7, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_8, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_9, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_10, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_11, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_12, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_13, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_14, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_15, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_16, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_17, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_18, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_19, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_21, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_22, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_23, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_24, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_25, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_26, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_27, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_28, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_29, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_30, ops),
					BitmapFactory.decodeResource(r, R.drawable.m3_31, ops), };
		}
		// Null here means set was outside 1 to 3.
		return sprites;
	}

	/**
	 * Uses the same selection rule as getTommyAnimation: set values 1, 2 and 3 each build an
	 * array, and anything else returns null. Sizes here are 29, 30 and 30 for sets 1, 2 and 3, the
	 * reverse of the first two sets of getTommyAnimation. Code that pairs both animations frame by
	 * frame cannot assume equal lengths for the same set number.
	 */
	public static Bitmap[] getGirlAnimation(Resources r, int set) {
		Bitmap[] sprites = null;
		if (set == 1) {
			// w_1 to w_19, then w_21 to w_30, for 29 frames; index 19 holds w_21 and index 28
			// holds w_30.
			sprites = new Bitmap[] {
					BitmapFactory.decodeResource(r, R.drawable.w_1, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_2, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_3, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_4, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_5, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_6, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_7, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_8, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_9, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_10, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_11, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_12, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_13, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_14, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_15, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_16, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_17, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_18, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_19, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_21, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_22, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_23, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_24, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_25, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_26, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_27, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_28, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_29, ops),
					BitmapFactory.decodeResource(r, R.drawable.w_30, ops), };
		} else if (set == 2) {
			// 30 frames: w2_1 to w2_19 followed by w2_21 to w2_31, so the last index, 29, is
			// w2_31.
			sprites = new Bitmap[] {
					BitmapFactory.decodeResource(r, R.drawable.w2_1, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_2, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_3, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_4, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_5, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_6, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_7, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_8, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_9, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_10, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_11, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_12, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_13, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_14, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_15, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_16, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_17, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_18, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_19, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_21, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_22, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_23, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_24, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_25, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_26, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_27, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_28, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_29, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_30, ops),
					BitmapFactory.decodeResource(r, R.drawable.w2_31, ops), };
		}
		else if (set == 3) {
			// Same layout as set 2 with the w3_ prefix: 30 frames ending with w3_31 at index 29.
			sprites = new Bitmap[] {
					BitmapFactory.decodeResource(r, R.drawable.w3_1, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_2, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_3, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_4, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_5, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_6, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_7, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_8, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_9, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_10, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_11, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_12, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_13, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_14, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_15, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_16, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_17, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_18, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_19, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_21, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_22, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_23, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_24, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_25, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_26, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_27, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_28, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_29, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_30, ops),
					BitmapFactory.decodeResource(r, R.drawable.w3_31, ops), };
		}
		// Null when set matched none of the branches.
		return sprites;
	}

	/**
	 * Takes no set argument and always builds a non-null array of 16 frames, lost1 to lost16 in
	 * order at indices 0 to 15. Each element is whatever decodeResource returned, which is null if
	 * that image cannot be decoded.
	 */
	public static Bitmap[] getLoseAnimation(Resources r) {
		Bitmap[] sprites;
		// Unlike the character sets, the numbering here has no gap, so index i holds lost(i+1);
		// for example, index 15 is lost16.
		sprites = new Bitmap[] {
				BitmapFactory.decodeResource(r, R.drawable.lost1, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost2, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost3, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost4, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost5, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost6, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost7, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost8, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost9, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost10, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost11, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost12, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost13, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost14, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost15, ops),
				BitmapFactory.decodeResource(r, R.drawable.lost16, ops), };

		return sprites;
	}
	

	/**
	 * Mirrors getLoseAnimation with the win resources: a fixed 16-frame array, win1 at index 0
	 * through win16 at index 15, rebuilt and decoded again on every call.
	 */
	public static Bitmap[] getWinAnimation(Resources r) {
		Bitmap[] sprites;
		// All 16 decodes run before the method returns, so the calling thread pays the cost of the
		// whole sequence at once.
		sprites = new Bitmap[] {
				BitmapFactory.decodeResource(r, R.drawable.win1, ops),
				BitmapFactory.decodeResource(r, R.drawable.win2, ops),
				BitmapFactory.decodeResource(r, R.drawable.win3, ops),
				BitmapFactory.decodeResource(r, R.drawable.win4, ops),
				BitmapFactory.decodeResource(r, R.drawable.win5, ops),
				BitmapFactory.decodeResource(r, R.drawable.win6, ops),
				BitmapFactory.decodeResource(r, R.drawable.win7, ops),
				BitmapFactory.decodeResource(r, R.drawable.win8, ops),
				BitmapFactory.decodeResource(r, R.drawable.win9, ops),
				BitmapFactory.decodeResource(r, R.drawable.win10, ops),
				BitmapFactory.decodeResource(r, R.drawable.win11, ops),
				BitmapFactory.decodeResource(r, R.drawable.win12, ops),
				BitmapFactory.decodeResource(r, R.drawable.win13, ops),
				BitmapFactory.decodeResource(r, R.drawable.win14, ops),
				BitmapFactory.decodeResource(r, R.drawable.win15, ops),
				BitmapFactory.decodeResource(r, R.drawable.win16, ops), };

		// The caller owns this array. Nothing in this class keeps a reference to it, so releasing
		// or recycling the bitmaps is up to the code that holds it.
		return sprites;
	}
}
