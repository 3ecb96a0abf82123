/*
 * A dialog whose content is an auto-fitting grid fed by the flashlight's effect adapter. Each item
 * is a map whose "effect" entry holds the Integer effect code. A click dismisses the dialog first,
 * then reads that entry and hands it to startEffect.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sylalor.hd.bestcolorflashlight.Flashlight;
import com.sylalor.hd.bestcolorflashlight.R;

import java.util.Map;

/**
 * A grid of the effects; a tap dismisses it and starts the tapped row's effect.
 */
public class EffectsDialog extends Dialog implements AdapterView.OnItemClickListener {
	private final Flashlight flashlight;
	private final GridView grid;

	public EffectsDialog(Context context, Flashlight flashlight) {
		super(context);
		this.flashlight = flashlight;
		setTitle(R.string.effects);
		grid = new GridView(context);
		grid.setNumColumns(GridView.AUTO_FIT);
		// Columns are 72dp wide, and AUTO_FIT fits as many of them as the width allows.
		grid.setColumnWidth((int) (72 * context.getResources().getDisplayMetrics().density));
		grid.setAdapter(flashlight.createEffectAdapter());
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		ListAdapter adapter = grid.getAdapter();
		// Each adapter item must be a Map holding an Integer under "effect", or the cast or the
		// unboxing throws.
		flashlight.startEffect((Integer) ((Map<?, ?>) adapter.getItem(position)).get("effect"));
	}
}
