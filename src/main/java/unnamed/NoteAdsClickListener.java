/*
 * Click handler that opens PromoCheck's market URI with a view intent; PromoCheck.isEnabled checks
 * that some activity can handle that intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.sylalor.hd.bestcolorflashlight.Flashlight;

/**
 * Opens the promoted app's market page.
 */
public class NoteAdsClickListener implements View.OnClickListener {
	private final Flashlight flashlight;

	public NoteAdsClickListener(Flashlight flashlight) {
		this.flashlight = flashlight;
	}

	@Override
	public void onClick(View v) {
		flashlight.startActivity(new Intent(Intent.ACTION_VIEW, PromoCheck.PROMOTED_APP));
	}
}
