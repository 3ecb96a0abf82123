/*
 * An AlertDialog around a single EditText: setText fills the field, OK passes the current text to
 * setEffectText, and Cancel only closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sylalor.hd.bestcolorflashlight.Flashlight;
import com.sylalor.hd.bestcolorflashlight.R;

/**
 * Edits the one text of the text effects; OK shows it.
 */
public class TextDialog extends AlertDialog {
	private final EditText editText;

	public TextDialog(Context context, final Flashlight flashlight) {
		super(context);
		setTitle(R.string.text);
		editText = new EditText(context);
		setView(editText);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The text is read when OK is pressed, so it reflects every edit made up to that
				// point.
				flashlight.setEffectText(editText.getText().toString());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public void setText(String text) {
		editText.setText(text);
	}
}
