/*
 * Drives a KeyboardView with three layouts loaded from XML resources: a qwerty page and two symbol
 * pages. The qwerty page and the symbol pages each have their own listener. Switching mode swaps
 * both the layout and the listener, so a key code is read by the handler of the page being shown.
 * Both handlers edit the bound EditText at its selection start, either by inserting the key code
 * as a character, deleting the character before the cursor, or moving the cursor. Shift on the
 * qwerty page rewrites letter labels and codes in place on the shared Keyboard object.
 */
package com.caldenex.foundation.android.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.caldenex.foundation.android.R;

import java.util.List;

public class KeyboardUtils {
	private KeyboardView keyboardView;
	private Keyboard qwertyKey;
	private Keyboard symbolKey1;
	private Keyboard symbolKey2;
	/**
	 * May be null after the two-argument constructor; setEditText must supply it before any key is
	 * handled, since onKey reads it directly.
	 */
	private EditText ed;

	public KeyboardUtils(KeyboardView keyboardView, Context ctx) {
		this(keyboardView, ctx, null);
	}

	public KeyboardUtils(KeyboardView keyboardView, Context ctx, EditText ed) {
		if (keyboardView == null || ctx == null) {
			throw new NullPointerException("KeyboardUtil Constructor Input Null");
		}
		this.ed = ed;
		this.keyboardView = keyboardView;
		// Loads all three layouts and shows the qwerty page with its listener.
		setupDefaultKeyBoard(ctx);
	}

	private void setupDefaultKeyBoard(Context ctx) {
		qwertyKey = new Keyboard(ctx, R.xml.qwerty);
		symbolKey1 = new Keyboard(ctx, R.xml.symbols1);
		symbolKey2 = new Keyboard(ctx, R.xml.symbols2);
		initDefaultKeyBoard();
	}

	/**
	 * Resets the view to the qwerty page and its listener, whichever page was showing.
	 */
	public void initDefaultKeyBoard() {
		keyboardView.setKeyboard(qwertyKey);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(qwertyListener);
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	public boolean isShown() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		// A label counts as a letter when its lowercase form occurs in the alphabet string, e.g.
		// "Q" becomes "q", found at index 16.
		if (wordstr.indexOf(str.toLowerCase())>-1) {
			return true;
		}
		return false;
	}

	private OnKeyboardActionListener qwertyListener = new OnKeyboardActionListener() {

		// Tracks the case of the qwerty letters; because it lives in this listener, it persists
		// across page switches.
		private boolean isupper = false;

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
			// Key preview is turned off while the -10 key is pressed and on for every other key.
			keyboardView.setPreviewEnabled(primaryCode != -10);
		}

		@Override
		public void onKey(int keyCode, int[] map) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (keyCode == Keyboard.KEYCODE_CANCEL) {// 隐藏键盘
				hideKeyboard();
			} else if (keyCode == Keyboard.KEYCODE_DELETE) {// 回退
				if (editable != null && editable.length() > 0) {
					// Deletes the one character before the cursor; nothing happens at position 0
					// or on empty text.
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (keyCode == Keyboard.KEYCODE_SHIFT) {// 大小写切换
				changeSupperState();
			} else if (keyCode == Keyboard.KEYCODE_MODE_CHANGE) {// 数字键盘切
				changeToNumKeyBoard();
			} else if (keyCode == 57419) { // go left
				if (start > 0) {
					ed.setSelection(start - 1);
				}
			} else if (keyCode == 57421) { // go right
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			} else if (keyCode == -10) { // key without text input
			} else {
				// Any other code is taken as a character code and inserted at the cursor, e.g. 97
				// inserts "a".
				editable.insert(start, Character.toString((char) keyCode));
			}
		}

		private void changeToNumKeyBoard() {
			keyboardView.setKeyboard(symbolKey1);
			// The listener is swapped together with the layout, so symbol keys are handled by
			// symbolsListener.
			keyboardView.setOnKeyboardActionListener(symbolsListener);
		}

		private void changeSupperState() {
			// Changes the keys of the shared qwertyKey object, so the new case stays when the user
			// returns from the symbol pages.
			List<Keyboard.Key> keylist = qwertyKey.getKeys();
			if (isupper) {// 大写切换小写
				isupper = false;
				for (Key key : keylist) {
					if (key.label != null && isword(key.label.toString())) {
						key.label = key.label.toString().toLowerCase();
						// Upper- and lower-case ASCII letters differ by 32, e.g. 'A' (65) becomes
						// 'a' (97), so the code sent to onKey matches the label.
						key.codes[0] = key.codes[0] + 32;
					}
				}
			} else {// 小写切换大写
				isupper = true;
				for (Key key : keylist) {
					if (key.label != null && isword(key.label.toString())) {
						key.label = key.label.toString().toUpperCase();
						key.codes[0] = key.codes[0] - 32;
					}
				}
			}
			// Setting the keyboard again redraws the view with the changed labels.
			keyboardView.setKeyboard(qwertyKey);
		}
	};
	private OnKeyboardActionListener symbolsListener = new OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
			keyboardView.setPreviewEnabled(primaryCode != -10);
		}

		@Override
		public void onKey(int keyCode, int[] map) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (keyCode == Keyboard.KEYCODE_CANCEL) {// hide softkeyboard
				hideKeyboard();
			} else if (keyCode == Keyboard.KEYCODE_DELETE) { // remove char before cursor
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (keyCode == Keyboard.KEYCODE_SHIFT) { // switch between the two symbol pages
				changeSymbolState();
			} else if (keyCode == Keyboard.KEYCODE_MODE_CHANGE) {
				changeToQWERTY();
			} else if (keyCode == 57419) { // go left
				if (start > 0) {
					ed.setSelection(start - 1);
				}
			} else if (keyCode == 57421) { // go right
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			} else if (keyCode == -10) { // key without text input
			} else {
				editable.insert(start, Character.toString((char) keyCode));
			}
		}

		private void changeToQWERTY() {
			keyboardView.setKeyboard(qwertyKey);
			// Restoring qwertyListener keeps the shift state it holds.
			keyboardView.setOnKeyboardActionListener(qwertyListener);
		}

		private void changeSymbolState() {
			Keyboard current = keyboardView.getKeyboard();
			// Alternates between the two symbol pages by identity; from any other layout it goes
			// to symbolKey2.
			if (current == symbolKey2) {
				keyboardView.setKeyboard(symbolKey1);
			} else {
				keyboardView.setKeyboard(symbolKey2);
			}
		}
	};

	public void setEditText(EditText edit) {
		if (edit == null) {
			// A null editor is refused here because both listeners dereference it on every key.
			throw new NullPointerException();
		}
		ed = edit;
	}

}
