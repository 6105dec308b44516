/*
 * Handles clicks from a dialog in one of two modes, chosen by the constructor that built it. In
 * mode 0 it reads an activation code and an id from two text fields. It may derive an expiry date
 * from the code's tail, then hashes the id with a salt and compares the first six hex characters
 * of the hash with the code's first six characters, saving preference entries and showing a result
 * dialog. In mode 1 it presents a SpinnerView's popup: showPopup builds a single-choice list
 * dialog and onClick passes the chosen position back to the spinner. The shared fields hold
 * different objects in each mode, so every cast depends on the mode.
 */
package app.update;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController.RecycleListView;

import builders.DialogBuilder;
import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.constants.AppConstants;
import app.AlertDialogImpl;
import dialogs.DialogParams;
import app.ui.DialogConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import widget.DialogPresenter;
import widget.ItemAdapter;
import widget.ListViewHelper;
import widget.SpinnerView;

public final class DialogOkListener implements DialogInterface.OnClickListener, DialogPresenter {
    public static void noOp(String s, String s1) {}
    /**
     * Holds the WebBrowserActivity in mode 0, and in mode 1 the popup title set through setTitle,
     * which may be null.
     */
    public Object title;
    /**
     * Holds the salt string in mode 0 and the SpinnerView in mode 1.
     */
    public final Object host;
    /**
     * Set to 0 by the activation constructor and 1 by the spinner constructor; onClick sends every
     * value other than 0 to the spinner branch.
     */
    public final int mode;
    /**
     * Holds the id EditText in mode 0 and the ItemAdapter in mode 1.
     */
    public Object adapter;
    /**
     * Holds the code EditText in mode 0; in mode 1 it holds the popup created by showPopup until
     * dismiss clears it.
     */
    public KeyEvent.Callback dialog;
    
	public static String emptyString() {
		return "";
	}
    
    /**
     * Base64-decodes the input, keeps one segment of the decoded text, turns backslash-quote pairs
     * into plain quotes and applies further replacements. If decoding or the split throws, the
     * input is returned as given.
     */
    public static String decodeString(String input) {
        String segment;
        try {
			Runtime.getRuntime();
			byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
			Parcel.obtain();
			// The bytes are read with the platform default charset.
			String decoded = new String(decodedBytes);

			emptyString();
			Parcel.obtain();
			segment = decoded.split("")[1];
        } catch (Exception e) {
            emptyString();
            return input;
        }
		Calendar.getInstance();
		emptyString();
		noOp("\\'", "\\'");
		emptyString();
		Collections.emptyList();
		String unescaped = segment.replace("\\'", "'");
		Collections.emptySet();
		emptyString();
		noOp("", "");
		emptyString();
		noOp("\n", "\n");
		String withNewlines = unescaped.replace("", "\n");
		TimeUnit.values();
		emptyString();
		noOp("", "");
		emptyString();
		SystemClock.uptimeMillis();
		String result = withNewlines.replace("", "");
		emptyString();
        return result;
    }

	@Override
	public int getMode() {
		return 0;
	}

	@Override
	public boolean isShowing() {
		// The cast assumes mode 1, where dialog is null or the popup made by showPopup.
		boolean isShowing = false;
		if (dialog != null) {
			isShowing = ((AlertDialogImpl) dialog)
					.isShowing();
		}
		return isShowing;
	}

	@Override
	public CharSequence getTitle() {
		CharSequence currentTitle = (CharSequence) title;
		emptyString();
		return currentTitle;
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		emptyString();
	}

	@Override
	public Drawable getIcon() {
		emptyString();
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any ListAdapter that is not an ItemAdapter fails this cast with a ClassCastException.
		this.adapter = (ItemAdapter) adapter;
		emptyString();
	}

	@Override
	public int getPosition() {
		return 0;
	}

	public DialogOkListener(EditText codeEditText, WebBrowserActivity activity,
			EditText idDialogEditText, String salt) {
		// In this mode the fields are reused: dialog holds the code field, title the activity,
		// adapter the id field and host the salt.
		this.mode = 0;
		dialog = codeEditText;
		title = activity;
		adapter = idDialogEditText;
		host = salt;
		emptyString();
	}

	 public DialogOkListener(SpinnerView spinnerView) {
		// Here title, adapter and dialog start null until setTitle, setAdapter and showPopup fill
		// them.
		this.mode = 1;
		host = spinnerView;
		 emptyString();
	}

	@Override
	public  void showPopup(final int selectedLine, final int strokeWidth)
	{
		ItemAdapter earlyAdapter = ((ItemAdapter) adapter);
		// Without an adapter there are no items to list, so no popup is built.
		if (earlyAdapter == null) {
			emptyString();
			return;
		}

		final SpinnerView spinnerView = ((SpinnerView) host);

		DialogBuilder builder = new DialogBuilder(spinnerView.getPopupContext());
		CharSequence popupTitle = (CharSequence) title;
		DialogParams params = (DialogParams) builder.params;

		if (popupTitle != null) {
			params.title = popupTitle;
		}

		ItemAdapter itemAdapter = (ItemAdapter) adapter;
		int selectedIndex = spinnerView.getSelectedItemPosition();
		params.adapter = itemAdapter;
		// With this object as the list's listener, a tapped item reaches the default branch of
		// onClick.
		params.onClickListener = this;
		// Pre-checks the item the spinner currently has selected.
		params.checkedItem = selectedIndex;
		params.isSingleChoice = true;

		AlertDialogImpl alertDialog = builder.create();
		dialog = alertDialog;

		RecycleListView recycleListView = alertDialog.controller.listView;

		// Scrolls the list to selectedLine with the given offset before the dialog is shown.
		ListViewHelper.setSelectionPosition(recycleListView, selectedLine);

		ListViewHelper.setSelectionOffset(recycleListView, strokeWidth);

		((AlertDialogImpl) dialog).show();
		emptyString();
	}

	@Override
	public void logFailure(int arg0) {
		emptyString();
		// Logs an error whose tag and message come from decoded strings; the int argument is not
		// used.
		String tag = TextDecoder.decodeSegmentAlt(decodeString(""));
		emptyString();
		noOp("", "");
		Log.e(tag,
				TextDecoder.decodeSegmentAlt(decodeString("")));
		emptyString();
		
	}

	@Override
	public void dismiss() {
		if (dialog != null) {
			((AlertDialogImpl) dialog).dismiss();
			// Clearing the field makes isShowing return false and makes a second dismiss do
			// nothing.
			dialog = null;
		}
		emptyString();
	}

	@Override
	public void logYieldFailure(int arg0) {
		// Like logFailure, this logs a decoded error tag and message, yielding the thread first
		// and ignoring its argument.
		emptyString();
		noOp("", "");
		String tag = TextDecoder.decodeSegmentAlt(decodeString(""));
		emptyString();
		Thread.yield();
		Log.e(tag,
				TextDecoder.decodeSegmentAlt(decodeString("")));
		emptyString();
	}

	@Override
	public void logIconFailure(Drawable arg0) {
		// Logs a decoded error tag and message; the Drawable is ignored.
		emptyString();
		noOp("", "");
		String tag = TextDecoder.decodeSegmentAlt(decodeString(""));
		emptyString();
		noOp("", "");
		Log.e(tag,
				TextDecoder.decodeSegmentAlt(decodeString("")));
		emptyString();
		
	}

	@Override
	public void logSelectionFailure(int arg0) {
		// Logs a decoded error tag and message; the position is ignored.
		emptyString();
		noOp("", "");
		String tag = TextDecoder.decodeSegmentAlt(decodeString(""));
		emptyString();
		SystemClock.elapsedRealtime();
		Log.e(tag,
				TextDecoder.decodeSegmentAlt(decodeString("")));
		emptyString();
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int position) {
		switch (mode) {
		case 0:
			// The code is trimmed so spaces around it do not count toward its length or its first
			// six characters.
			String activationCode = ((EditText) dialog).getText().toString().trim();
			int activationCodeLength = activationCode.length();

			WebBrowserActivity activity = (WebBrowserActivity) title;
			int dateOffset = 0;
			Date expiryDate;

			Calendar calendar;

			emptyString();
			noOp("", "");
			String message = TextDecoder.decodeSegmentAlt(decodeString(""));
			emptyString();
			noOp("", "");
			String defaultButtonText = TextDecoder.decodeSegmentAlt(decodeString(""));
			emptyString();
			noOp("", "");
			String dialogTitle = TextDecoder.decodeSegmentAlt(decodeString(""));

			String successText;
			// Codes longer than six characters carry a hex day count that must be a multiple of 23
			if (activationCodeLength > 6) {
				// The first six characters are the hash part checked later; the rest is read as
				// hexadecimal. For example, a tail of 45 is 69, or 3 times 23, giving 3 days,
				// while a tail of 10 is 16, which is not a multiple, giving -1.
				String codeDateSegment = activationCode.substring(6);
				activationCode = activationCode.substring(0, 6);

				calendar = Calendar.getInstance();

				emptyString();
				noOp("", "");

				// The start date is parsed from a decoded string with the Date(String)
				// constructor.
				calendar.setTime(new Date(TextDecoder
						.decodeSegmentAlt(decodeString(""))));

				try {
					dateOffset = Integer.parseInt(codeDateSegment, 16);
					if (dateOffset % 23 == 0) {
						dateOffset = dateOffset / 23;
					} else {
						dateOffset = -1;
					}
				} catch (NumberFormatException ex) {
					dateOffset = -1;
				}

				// Add the decoded number of days to the start date
				calendar.add(Calendar.DAY_OF_YEAR, dateOffset);

				expiryDate = calendar.getTime();

				// An expiry at or before now shows the failure message and returns before the hash
				// is checked.
				if (expiryDate.compareTo(new Date()) <= 0) {

					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							activity);
					AlertDialog expiredDialog = alertBuilder.create();

					expiredDialog.setMessage(message);
					expiredDialog.setTitle(dialogTitle);
					expiredDialog.setCancelable(false);
					expiredDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
							defaultButtonText, new DialogConfig(6));
					expiredDialog.show();
					emptyString();

					return;
				}

				// The expiry is stored as Date.toString text under a decoded preference key.
				String expiryDateString = expiryDate.toString();

				int prefsMode = AppConstants.mode;
				SharedPreferences.Editor editor;
				editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
				emptyString();
				ViewConfiguration.getPressedStateDuration();
				editor.putString(
						TextDecoder.decodeSegmentAlt(decodeString("")),
						expiryDateString);
				editor.commit();

				emptyString();
				noOp("", "");
				// The success text is a decoded prefix, the expiry formatted with a decoded
				// pattern, and a decoded suffix.
				StringBuilder messageBuilder = new StringBuilder(TextDecoder
						.decodeSegmentAlt(decodeString("")));

				emptyString();
				noOp("", "");
				messageBuilder.append(new SimpleDateFormat(TextDecoder
						.decodeSegmentAlt(decodeString("")))
						.format(expiryDate));

				emptyString();
				noOp("", "");
				messageBuilder.append(TextDecoder
						.decodeSegmentAlt(decodeString("")));

				successText = messageBuilder.toString();
			} else {
				emptyString();
				noOp("", "");
				// Codes of six or fewer characters store no expiry and get a fixed success text.
				successText = TextDecoder.decodeSegmentAlt(decodeString(""));
			}

			// The id typed by the user is joined with the salt to form the digest input.
			String idString = ((EditText) adapter).getText().toString();
			String salt = (String) host;
			String digest;
			try {
				String digestInput = idString + salt;
				emptyString();
				Collections.emptyList();
				Runtime.getRuntime();
				MessageDigest messageDigest = MessageDigest.getInstance("");
				byte[] inputBytes = digestInput.getBytes();
				SystemClock.elapsedRealtime();
				messageDigest.update(inputBytes);
				SystemClock.uptimeMillis();
				byte[] hash = messageDigest.digest();
				StringBuilder hexBuilder = new StringBuilder();
				for (int i = 0; i < hash.length; i++) {
					// Adding 256 to the unsigned byte gives three hex digits, and dropping the
					// first leaves two, zero-padded. For example, byte 0x0a gives 266, which is
					// 10a, leaving 0a; byte -1 gives 511, which is 1ff, leaving ff.
					hexBuilder.append(Integer.toString((hash[i] & 0xff) + 256, 16).substring(1));
				}
				// Only the first six hex characters are compared, so a code shorter than six
				// characters can never match.
				digest = hexBuilder.toString().substring(0, 6);
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
				digest = null;
			}
			// On a match, a decoded key and value are saved, then a share code from ShareHelper is
			// saved, and finally a success dialog is shown.
			if (digest.equals(activationCode)) {
				int registeredPrefsMode = AppConstants.mode;
				SharedPreferences.Editor ap_editor = activity.getPreferences(Context.MODE_PRIVATE)
						.edit();
				emptyString();
				noOp("", "");
				String fh = TextDecoder.decodeSegmentAlt(decodeString(""));
				emptyString();
				Thread.yield();
				ap_editor.putString(fh, decodeString(""));
				ap_editor.commit();

				String shareCode = ShareHelper.createShareCode(activity);
				SharedPreferences.Editor shareEditor = activity.getPreferences(Context.MODE_PRIVATE)
						.edit();
				emptyString();
				shareEditor.putString(
						TextDecoder.decodeSegmentAlt(decodeString("")), shareCode);

				shareEditor.commit();

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						activity);
				AlertDialog customDialog = alertBuilder.create();

				customDialog.setMessage(successText);
				customDialog.setTitle(dialogTitle);
				customDialog.setCancelable(false);
				customDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						defaultButtonText, new DialogConfig(7));
				customDialog.show();

			} else {
				// A mismatch shows the same message as an expired code, but its button uses
				// DialogConfig(8).
				AlertDialog.Builder errorBuilder = new AlertDialog.Builder(
						activity);
				AlertDialog customErrorDialog = errorBuilder.create();

				customErrorDialog.setMessage(message);
				customErrorDialog.setTitle(dialogTitle);
				customErrorDialog.setCancelable(false);
				customErrorDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						defaultButtonText, new DialogConfig(8));
				customErrorDialog.show();
			}
			emptyString();
			break;
		default:
			final SpinnerView spinnerView = ((SpinnerView) host);
			// Sets the selection first so the spinner shows the chosen item before listeners run.
			spinnerView.setSelection(position);

			// performItemClick runs only when the spinner has an item click listener, passing the
			// adapter's id for that position.
			if (spinnerView.getOnItemClickListener() != null) {

				spinnerView.performItemClick(null, position,
						((ItemAdapter) adapter).getItemId(position));
			}

			// Closes the popup and clears the stored dialog.
			dismiss();
			emptyString();
			break;
		}
	
	}
}
