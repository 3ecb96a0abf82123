/*
 * Builds an AlertDialog with four stacked EditText fields, fills them from the four given strings,
 * and on OK passes each field's text to the Flashlight's setTextLine with its 1-based line number;
 * Cancel only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylalor.hd.bestcolorflashlight.Flashlight;
import com.sylalor.hd.bestcolorflashlight.R;

/**
 * Edits the four lines of the slide effect; OK hands each to its line 1..4.
 */
public class TextsDialog extends AlertDialog {
	/**
	 * The length of four is used by the constructor loop and the OK loop, while setTexts indexes 0
	 * to 3 directly, so all three must change together.
	 */
	private final EditText[] editTexts = new EditText[4];

	public TextsDialog(Context context, final Flashlight flashlight, String text1, String text2, String text3,
			String text4) {
		super(context);
		setTitle(R.string.text);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i] = new EditText(context);
			layout.addView(editTexts[i]);
		}
		setView(layout);
		// This must follow the loop above, because setTexts writes into editTexts and would meet
		// null entries before they are created.
		setTexts(text1, text2, text3, text4);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < editTexts.length; i++) {
					flashlight.setTextLine(editTexts[i].getText().toString(), i + 1);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public void setTexts(String text1, String text2, String text3, String text4) {
		editTexts[0].setText(text1);
		editTexts[1].setText(text2);
		editTexts[2].setText(text3);
		editTexts[3].setText(text4);
	}
}
