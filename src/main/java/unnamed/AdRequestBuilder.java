/*
 * Returns a new default AdRequest on each call, used for the rectangle ad load.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;

public class AdRequestBuilder {
	public AdRequest build() {
		return new AdRequest();
	}
}
