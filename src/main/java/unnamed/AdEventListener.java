package unnamed;

import com.google.android.gms.ads.AdListener;

/**
 * The app's ad listener type.
 */
public class AdEventListener extends AdListener {
}
