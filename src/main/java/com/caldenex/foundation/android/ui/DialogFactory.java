/*
 * Static builders for platform AlertDialog and ProgressDialog instances: alerts, confirm prompts,
 * single- and multi-choice lists, icon lists, custom-view dialogs, progress spinners and progress
 * bars. Most short overloads fill in defaults and hand off to a fuller overload; the defaults are
 * the platform alert title, the stock OK and Cancel labels, or a listener that only dismisses.
 * Several builders branch on API 14 and attach the confirm and cancel listeners to swapped button
 * slots. Every progress builder creates a WrapperProgressDialg. Its show() starts a worker thread
 * that runs ProgressDialogCallback.onShow, posts onException and onDismiss to a Handler bound to
 * the constructing thread, and then dismisses the dialog. createBatchProgressDialog separately
 * feeds a list to an IProgressDialog in chunks while advancing a progress dialog.
 */
package com.caldenex.foundation.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogFactory {

	/**
	 * Builds an update prompt with an info icon; cancel decides whether the back key can close it.
	 * The update button is always added. The second button is added only when later passes
	 * StringUtils.isNotEmpty, so a null or empty label gives a one-button dialog. Below API 14,
	 * update sits in the positive slot and later in the negative slot. From API 14 the slots are
	 * swapped, so a listener switching on which must expect BUTTON_NEGATIVE for update there.
	 */
	public static AlertDialog createAlertUpgradeDialog(Context context, String title, String message, String later, boolean cancel,
			OnClickListener updateListener, OnClickListener laterListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setMessage(message);
		builder.setCancelable(cancel);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder.setPositiveButton("立即更新", updateListener);
			if (StringUtils.isNotEmpty(later)) {
				builder.setNegativeButton(later, laterListener);
			}

		} else {
			builder.setNegativeButton("立即更新", updateListener);
			if (StringUtils.isNotEmpty(later)) {
				builder.setPositiveButton(later, laterListener);
			}
		}
		return builder.create();
	}

	/**
	 * Same prompt, always cancelable.
	 */
	public static AlertDialog createAlertUpgradeDialog(Context context, String title, String message, String later, OnClickListener updateListener,
			OnClickListener laterListener) {
		return createAlertUpgradeDialog(context, title, message, later, true, updateListener, laterListener);
	}

	/**
	 * Supplies a fixed built-in label for the later button, so the result always has two buttons
	 * and is cancelable.
	 */
	public static AlertDialog createAlertUpgradeDialog(Context context, String title, String message,
			OnClickListener updateListener, OnClickListener laterListener) {
		return createAlertUpgradeDialog(context, title, message, "稍后更新", updateListener, laterListener);
	}
	/**
	 * OK/Cancel prompt with an info icon. On API 14+ okListener sits in the negative slot and
	 * cancelListener in the positive slot, the reverse of older releases, and each label moves
	 * with its listener.
	 */
	public static AlertDialog createAccountSettingDialog(Context context, String title, String message,
			OnClickListener okListener, OnClickListener cancelListener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setMessage(message)
					.setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, cancelListener).create();
		else
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setMessage(message)
				.setNegativeButton(android.R.string.ok, okListener).setPositiveButton(android.R.string.cancel, cancelListener).create();

	}

	/**
	 * Message-only alert whose OK button just dismisses. Through the listener overload it gets the
	 * platform alert title and cannot be closed with the back key.
	 */
	public static AlertDialog createAlertDialog(Context context, String message) {
		return createAlertDialog(context, message, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The id is resolved through context.getString first, so an unknown id throws
	 * Resources.NotFoundException before any dialog is built.
	 */
	public static AlertDialog createAlertDialog(Context context, int messageId) {
		return createAlertDialog(context, context.getString(messageId), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 创建默认提醒对话框
	 */
	public static AlertDialog createAlertDialog(Context context, String message, OnClickListener listener) {
		// Fills in the platform's stock alert title string and hands off to the four-argument
		// builder below.
		return createAlertDialog(context, context.getString(android.R.string.dialog_alert_title), message, listener);
	}

    /**
     * Back cannot close this alert because of setCancelable(false), so the OK button is the only
     * way out. The platform dismisses the dialog after running listener, and a null listener still
     * leaves a working OK button.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, OnClickListener listener) {
	    return new AlertDialog.Builder(context)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, listener)
            .create();
    }

    /**
     * Unlike the overload above, this one keeps the default cancelable state, so the back key also
     * closes it.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create();
    }

	/**
	 * Info-icon variant with a fixed title string and an OK button that only dismisses.
	 */
	public static AlertDialog createInfoDialog(Context context, String message) {
		return new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle("提示信息")
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
	}

	/**
	 * Resolves the id and reuses the String overload, so the result is likewise not cancelable.
	 */
	public static AlertDialog createAlertDialog(Context context, int messageId, OnClickListener listener) {
		return createAlertDialog(context, context.getString(messageId), listener);
	}

	/**
	 * Label-plus-listener pair read by the varargs createAlertDialog. listener is package-private,
	 * so code outside this package can set it only through the constructor.
	 */
	public static class DialogButton {

		public String text;

		OnClickListener listener;

		public DialogButton(String text, OnClickListener listener) {
			super();
			this.text = text;
			this.listener = listener;
		}
	}

	/**
	 * 支持3个按钮对话框
	 */
	public static AlertDialog createAlertDialog(Context context, String message, DialogButton... buttons) {
		// Buttons are attached after create() through the older setButton, setButton2 and
		// setButton3, which fill the positive, negative and neutral slots in that order. For
		// example, two DialogButtons give a positive and a negative button. Entries past the third
		// are ignored, and an empty array gives a dialog with no buttons.
		AlertDialog alertDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(context.getString(android.R.string.dialog_alert_title))
				.setMessage(message).create();
		if (buttons.length > 0)
			alertDialog.setButton(buttons[0].text, buttons[0].listener);
		if (buttons.length > 1)
			alertDialog.setButton2(buttons[1].text, buttons[1].listener);
		if (buttons.length > 2)
			alertDialog.setButton3(buttons[2].text, buttons[2].listener);
		return alertDialog;
	}

	/**
	 * 创建默认确定，取消对话框
	 */
	public static Dialog createConfirmDialog(Context context, String message, OnClickListener listener) {
		// Cancel defaults to a listener that only dismisses. The chain then adds the stock OK and
		// Cancel labels and the alert title, and ends in the seven-argument builder, which makes
		// the dialog non-cancelable.
		return createConfirmDialog(context, message, listener, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Resolves the id, then follows the same chain as the String overload.
	 */
	public static Dialog createConfirmDialog(Context context, int messageId, OnClickListener listener) {
		return createConfirmDialog(context, context.getString(messageId), listener);
	}

	/**
	 * The cast selects the overload that takes an item listener, because a bare null would match
	 * both it and the Integer-selected overload and fail to compile. That overload then preselects
	 * index 0.
	 */
	public static AlertDialog createRadioChooseDialog(Context context, String title, String[] items, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		return createRadioChooseDialog(context, title, items, (OnClickListener) null, positiveListener, negativeListener);
	}
	/**
	 * Passes no item listener, so tapping an item only moves the check mark and reports nothing to
	 * the caller.
	 */
	public static AlertDialog createRadioChooseDialog(Context context, String title, String[] items, Integer selected, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		return createRadioChooseDialog(context, title, items, selected, null, positiveListener, negativeListener);
	}

	/**
	 * Preselects the first item.
	 */
	public static AlertDialog createRadioChooseDialog(Context context, String title, String[] items, OnClickListener listener,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		return createRadioChooseDialog(context, title, items, 0, listener, positiveListener, negativeListener);
	}

	/**
	 * selected is unboxed for setSingleChoiceItems, so a null Integer throws NullPointerException,
	 * while -1 leaves nothing checked. A null negativeListener is replaced by one that just
	 * dismisses. From API 14 positiveListener goes to the negative slot and negativeListener to
	 * the positive slot, and the OK and Cancel labels move with them.
	 */
	public static AlertDialog createRadioChooseDialog(Context context, String title, String[] items, Integer selected, OnClickListener listener,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		if (negativeListener == null) {
			negativeListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setSingleChoiceItems(items, selected, listener)
					.setPositiveButton(android.R.string.ok, positiveListener).setNegativeButton(android.R.string.cancel, negativeListener).create();
		}else{
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setSingleChoiceItems(items, selected, listener)
				.setNegativeButton(android.R.string.ok, positiveListener).setPositiveButton(android.R.string.cancel, negativeListener).create();
		}
	}

	/**
	 * 创建默认确定，取消对话框
	 */
	public static Dialog createConfirmDialog(Context context, String message, OnClickListener okListener, OnClickListener cancelListener) {
		// Supplies the platform OK and Cancel strings as button labels.
		return createConfirmDialog(context, message, okListener, context.getString(android.R.string.ok), cancelListener, context.getString(android.R.string.cancel));
	}

	/**
	 * 创建默认确定，取消对话框,由外部制定按钮
	 */
	public static Dialog createConfirmDialog(Context context, String message, OnClickListener okListener, String okString, OnClickListener cancelListener,
			String cancelString) {
		// Adds the platform alert title and forwards to the seven-argument confirm builder further
		// down.
		return createConfirmDialog(context, context.getString(android.R.string.dialog_alert_title), message, okListener, okString, cancelListener,
				cancelString);
	}

	/**
	 * openIndividual labels the cancelListener button, while the other button uses the stock OK
	 * label. The slots swap from API 14 as elsewhere, and the dialog stays cancelable.
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message, String openIndividual, OnClickListener okListener,
			OnClickListener cancelListener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setMessage(message)
					.setPositiveButton(android.R.string.ok, okListener).setNegativeButton(openIndividual, cancelListener).create();
		}else{
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setMessage(message)
				.setNegativeButton(android.R.string.ok, okListener).setPositiveButton(openIndividual, cancelListener).create();
		}
	}
	/**
	 * No API branch here: OK always fills the positive slot, and Cancel, which only dismisses,
	 * fills the negative slot.
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message, OnClickListener listener) {
		return new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(context.getString(android.R.string.ok), listener)
			.setNegativeButton(context.getString(android.R.string.cancel), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
	}

	/**
	 * Shows a caller-supplied view instead of a message. The Cancel button only dismisses, and
	 * from API 14 the two listeners trade slots.
	 */
	public static Dialog createConfirmDialog(Context context, String title, View view, OnClickListener listener) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			return new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(title)
					.setView(view)
					.setPositiveButton(context.getString(android.R.string.ok), listener)
					.setNegativeButton(context.getString(android.R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
		}else {
			return new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(title)
					.setView(view)
					.setNegativeButton(context.getString(android.R.string.ok), listener)
					.setPositiveButton(context.getString(android.R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
		}
	}

	/**
	 * Both listeners come from the caller, and neither branch changes whether the dialog is
	 * cancelable.
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message, OnClickListener okListener, OnClickListener cancelListener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(context.getString(android.R.string.ok), okListener)
					.setNegativeButton(context.getString(android.R.string.cancel), cancelListener)
					.create();
		}else{
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(context.getString(android.R.string.ok), okListener)
				.setPositiveButton(context.getString(android.R.string.cancel), cancelListener)
				.create();
		}
	}

	/**
	 * Only the API 14+ branch calls setCancelable(false). On older releases the back key can still
	 * close the dialog without either listener running.
	 */
	public static Dialog createConfirmDialog(Context context, String title, View view, OnClickListener okListener, OnClickListener cancelListener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(title)
					.setView(view)
					.setPositiveButton(context.getString(android.R.string.ok), okListener)
					.setNegativeButton(context.getString(android.R.string.cancel), cancelListener)
					.create();
		}else{
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(title)
				.setView(view)
				.setCancelable(false)
				.setNegativeButton(context.getString(android.R.string.ok), okListener)
				.setPositiveButton(context.getString(android.R.string.cancel), cancelListener)
				.create();
		}
	}

	/**
	 * Title-less variant of the builder above; cancelability differs between the two branches in
	 * the same way.
	 */
	public static Dialog createConfirmDialog(Context context, View view, OnClickListener okListener, OnClickListener cancelListener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(view)
					.setPositiveButton(context.getString(android.R.string.ok), okListener)
					.setNegativeButton(context.getString(android.R.string.cancel), cancelListener)
					.create();
		}else{
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(view)
				.setCancelable(false)
				.setNegativeButton(context.getString(android.R.string.ok), okListener)
				.setPositiveButton(context.getString(android.R.string.cancel), cancelListener)
				.create();
		}
	}
	/**
	 * End of the confirm chain. Both branches are non-cancelable, so the user must press one of
	 * the two buttons. On API 14+ okText with okListener occupies the negative slot and cancelText
	 * with cancelListener the positive slot.
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message,  OnClickListener okListener, String okText, OnClickListener cancelListener, String cancelText) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(title)
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(okText, okListener)
					.setNegativeButton(cancelText, cancelListener)
					.create();
		}else{
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(title)
				.setCancelable(false)
				.setMessage(message)
				.setNegativeButton(okText, okListener)
				.setPositiveButton(cancelText, cancelListener)
				.create();
		}
	}

	/**
	 * Row model for createTextImageDialog: image is a drawable resource id, and toString returns
	 * text, which ArrayAdapter shows as the row label.
	 */
	public static class TextImageItem {
		public int image;
		public String text;

		public TextImageItem(int image, String text) {
			super();
			this.image = image;
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * 带图标支持的对话框
	 */
	public static AlertDialog createTextImageDialog(final Context context, String title, final List<TextImageItem> items, OnClickListener listener) {
		// select_dialog_item rows take their label from each item's toString, i.e. text. The
		// overridden getView then adds image as a left-hand drawable on the same TextView.
		ArrayAdapter<TextImageItem> adapter = new ArrayAdapter<TextImageItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				// The drawable id is looked up by row position; an id of 0 leaves the row without
				// an icon.
				textView.setCompoundDrawablesWithIntrinsicBounds(items.get(position).image, 0, 0, 0);

				// Converts 5 dp to pixels with rounding. Density 1.5 gives (int)(7.5 + 0.5) = 8
				// px, and density 2.0 gives (int)(10.0 + 0.5) = 10 px.
				int indentUnit = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
				textView.setCompoundDrawablePadding(indentUnit);

				return view;
			}
		};

		// A row tap reaches listener with which set to the row index. The Cancel listener is empty
		// because the dialog closes itself after a button press.
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setAdapter(adapter, listener)
				.setNegativeButton(android.R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
	}

	/**
	 * Same list dialog, built from any ListAdapter the caller supplies.
	 */
	public static AlertDialog createSingleItemDialog(final Context context, String title, ListAdapter adapter, OnClickListener listener) {
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setAdapter(adapter, listener)
				.setNegativeButton(android.R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();

	}

	public static AlertDialog createMultiChoiceDialog(final Context context, String title, String[] items, OnClickListener okListener,
			OnMultiChoiceClickListener itemListener) {
		// Every item starts checked. The array goes to the builder and is not returned, so the
		// caller learns the selection only through itemListener, which receives each toggle as
		// (which, isChecked).
		boolean booleans[] = new boolean[items.length];
		int i = 0;
		for (String string : items) {
			booleans[i++] = true;
		}
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title)
				.setMultiChoiceItems(items, booleans, itemListener).setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
	}

	/**
	 * Plain tap list: picking an item or pressing Cancel closes the dialog.
	 */
	public static AlertDialog createChooseDialog(final Context context, String title, String[] items, OnClickListener listener) {
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setItems(items, listener)
				.setNegativeButton(android.R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
	}

	/**
	 * Same list, except that the caller's cancelListener runs when Cancel is pressed.
	 */
	public static AlertDialog createChooseDialog(final Context context, String title, String[] items, OnClickListener listener, OnClickListener cancelListener) {
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setItems(items, listener)
				.setNegativeButton(android.R.string.cancel, cancelListener).create();
	}

	/**
	 * Custom-view dialog without an icon; Cancel only dismisses.
	 */
	public static AlertDialog createCustomerDialog(final Context context, String title, final View view, OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	/**
	 * 批量进度内部接口，用于分批执行action或者一次性执行所有list
	 */
	public static interface IProgressDialog {
		/**
		 * Polled by createBatchProgressDialog before each element; execute then receives each
		 * chunk.
		 */
		boolean isCancelled();
		void execute(List dataSets);
	}

	/**
	 * A count of 0 selects the automatic chunk size.
	 */
	public static <E> void createBatchProgressDialog(final ProgressDialog progressDialog, List<E> dataSets, IProgressDialog task) {
		createBatchProgressDialog(progressDialog, dataSets, 0, task);
	}

	/**
	 * Runs synchronously on the calling thread. A count of 0 becomes 1 for fewer than 40 elements
	 * and 5 otherwise, so 100 elements give 20 calls with progress 5, 10, ..., 100. Seven elements
	 * with count 3 give chunks of 3, 3 and a final 1. The same list instance is passed on every
	 * call and cleared after execute returns, so a task that keeps elements must copy them.
	 */
	public static <E> void createBatchProgressDialog(final ProgressDialog progressDialog, List<E> dataSets, int count, IProgressDialog task) {
		final List<E> batchList = Collections.synchronizedList(new ArrayList<E>(dataSets.size()));
		int curent = 0;
		progressDialog.setMax(dataSets.size());
		count = count == 0 ? (dataSets.size() < 40 ? 1 : 5) : count;
		for (E element : dataSets) {
			// Cancellation returns at once, skipping the leftover chunk and the final progress
			// update.
			if (task.isCancelled())
				return;
			curent++;
			batchList.add(element);
			// size > count - 1 means the chunk now holds count elements. Progress is set before
			// execute, so the bar counts elements already handed over. A negative count makes this
			// true for every element.
			if (batchList.size() > count - 1) {
				progressDialog.setProgress(curent);
				task.execute(batchList);
				batchList.clear();
			}
		}
		// Flushes a remainder smaller than count. The final setProgress also covers the case where
		// no chunk ever filled.
		if (batchList.size() > 0)
			task.execute(batchList);
		progressDialog.setProgress(curent);
	}

	/**
	 * Progress dialog whose show() also drives the callback. handler is created in the
	 * constructor, so it is bound to the Looper of the constructing thread, which must have one or
	 * new Handler() throws.
	 */
	public static class WrapperProgressDialg extends ProgressDialog {
		private ProgressDialogCallback callback;
		private Handler handler;

		public WrapperProgressDialg(Context context, ProgressDialogCallback callback) {
			super(context);
			this.callback = callback;
			this.handler = new Handler();
		}

		@Override
		public void show() {
            try {
                super.show();
            } catch (Throwable e) {
                // 显示失败时只打印异常，回调照常执行
                e.printStackTrace();
            }
            // Each call to show starts a fresh thread, so showing the same dialog twice runs
            // onShow twice.
            startCallbackThread();
		}
		private void startCallbackThread() {
			final ProgressDialog dialog = this;
			// onShow runs on this worker thread, not the UI thread, so long work belongs there.
			// The 1000 ms sleep keeps the dialog up for at least one second after onShow returns.
			new Thread() {
				public void run() {
                    try {
                        if (callback != null) {
                            callback.onShow(dialog);
                        }
                        Thread.sleep(1000);
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onException(dialog, e);
                                }
                            }
                        });
                    } finally {
                        // onDismiss is posted after any onException post to the same handler, so
                        // onException always runs first. dismiss itself is then called from this
                        // worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (callback != null) {
                                        callback.onDismiss(dialog);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.dismiss();
                    }
				};
			}.start();
		}
	}

	/**
	 * Spinner dialog that the back key cannot close.
	 */
	public static ProgressDialog createProgressDialog(final Context context, String message, ProgressDialogCallback callback) {
		return createProgressDialog(context, message, false, callback);
	}
	
	/**
	 * Resolves the message id up front and returns the dialog unshown; calling show() on it is
	 * what starts the callback thread.
	 */
	public static ProgressDialog createProgressDialog(final Context context, int message, boolean cancel, ProgressDialogCallback callback) {
		ProgressDialog dialog = new WrapperProgressDialg(context, callback);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(cancel);
		dialog.setMessage(context.getString(message));
		return dialog;
	}
	/**
	 * setContentView comes after show because the progress layout is installed during the first
	 * show and would otherwise replace the view. The dialog is not returned; the callback methods
	 * receive it.
	 */
	public static void showCustomeProgressDialog(final Context context, View view , boolean cancel, ProgressDialogCallback callback) {
		ProgressDialog dialog = new WrapperProgressDialg(context, callback);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(cancel);
		dialog.show();
		dialog.setContentView(view);
	}
	
	/**
	 * Non-cancelable form.
	 */
	public static void showCustomeProgressDialog(final Context context, View view, ProgressDialogCallback callback) {
		showCustomeProgressDialog(context, view, false, callback);
	}


	/**
	 * Core spinner builder for the String overloads; cancel controls whether the back key cancels
	 * the dialog.
	 */
	public static ProgressDialog createProgressDialog(final Context context, String message, boolean cancel, ProgressDialogCallback callback) {
		ProgressDialog dialog = new WrapperProgressDialg(context, callback);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(cancel);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * Goes through the String overload, so the dialog is non-cancelable.
	 */
	public static ProgressDialog createProgressDialog(final Context context, int message, ProgressDialogCallback callback) {
		return createProgressDialog(context, context.getString(message), callback);
	}
	
	/**
	 * Cancelable bar with a Cancel button that calls callback.onCancel, so callback must not be
	 * null here. The back key also cancels the dialog but does not call onCancel, since no cancel
	 * listener is set.
	 */
	public static ProgressDialog createHorizontalProgressDialog(final Context context, String message, final ProgressDialogCallback callback) {
		final ProgressDialog dialog = new WrapperProgressDialg(context, callback);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				callback.onCancel(dialog);
			}
		});
		dialog.setCancelable(true);
		dialog.setMessage(message);
		return dialog;
	}

    /**
     * Bar with no buttons that the back key cannot close, so it ends only through code or the
     * callback thread's dismiss.
     */
    public static ProgressDialog createHorizontalProgressDialogImportContact(final Context context, String message, final ProgressDialogCallback callback) {
        final ProgressDialog dialog = new WrapperProgressDialg(context, callback);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        return dialog;
    }
	
	/**
	 * Resolves the id and gets the Cancel button through the String overload.
	 */
	public static ProgressDialog createHorizontalProgressDialog(final Context context, int message, ProgressDialogCallback callback) {
		return createHorizontalProgressDialog(context, context.getString(message), callback);
	}
	
	/**
	 * Sets max so that setProgress values map onto 0..max; the back key cannot close this dialog.
	 */
	public static ProgressDialog createHorizontalProgressDialog(final Context context, String message, int max, ProgressDialogCallback callback) {
		ProgressDialog dialog = new WrapperProgressDialg(context, callback);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(max);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		return dialog;
	}
	
	public static ProgressDialog createHorizontalProgressDialog(final Context context, int message, int max, ProgressDialogCallback callback) {
		return createHorizontalProgressDialog(context, context.getString(message), max, callback);
	}

	
	/**
	 * Within this class, onShow runs on the worker thread started by show, and onException and
	 * onDismiss run through the dialog's Handler. onCancel is called by the Cancel button of
	 * createHorizontalProgressDialog.
	 */
	public interface ProgressDialogCallback {
		void onCancel(ProgressDialog dialog);

		void onDismiss(ProgressDialog dialog);

		void onShow(ProgressDialog dialog);

        void onException(ProgressDialog dialog, Exception e);
		
		/**
		 * No-op base, so callers override only the hooks they need.
		 */
		public static class Adapter implements ProgressDialogCallback {
			
			@Override
			public void onShow(ProgressDialog dialog) {
			}

			@Override
			public void onDismiss(ProgressDialog dialog) {
			}

			@Override
			public void onCancel(ProgressDialog dialog) {
			}

            @Override
            public void onException(ProgressDialog dialog, Exception e) {

            }
		}
	}

	/**
	 * For the back key, shows a non-cancelable confirm dialog whose OK finishes activity and whose
	 * Cancel only dismisses, then returns true so the caller can report the key as consumed. Any
	 * other key shows nothing and returns false.
	 */
	public static boolean showExitConfirmationDialog(final Activity activity, String confirmMessage, int input, KeyEvent i) {
		switch (i.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			createConfirmDialog(activity, confirmMessage, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).show();
			return true;
		default:
			break;
		}
		return false;
	}

	public static InputMethodManager inputMethodManager;
}
