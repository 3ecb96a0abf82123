/*
 * Two fixed banner ad sizes, the standard banner and the wider full banner, named by orientation.
 */
package unnamed;

import com.google.android.gms.ads.AdSize;

public class BannerSizes {
	public static final AdSize PORTRAIT = AdSize.BANNER;
	public static final AdSize LANDSCAPE = AdSize.FULL_BANNER;
}
