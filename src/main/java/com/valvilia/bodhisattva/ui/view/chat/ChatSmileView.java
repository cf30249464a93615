/*
 * Face picker with three tabs, each an EmotionGridLayout of faces, and a delete button that edits
 * the EditText given by setInputEditText. A tab click empties the scroll view, then TabController
 * deselects the old tab and adds the chosen tab's grid. Face taps from every grid reach the
 * OnFaceClickListener, flagged as insert mode only for the EmojiPanel tab.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.caldenex.foundation.android.core.lang.Closure;
import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情组件
 */
public class ChatSmileView extends RelativeLayout {
	
	private View rootView;
	private ScrollView emotionScroll;
	private TabController tabController;
	private EditText inputEditText;
	private Context context;
	private OnFaceClickListener faceClickListener;
	
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layoutEmotionDel:
				if (inputEditText != null) {
					// Deletes the character before the cursor, or the whole bracketed code when
					// that character is ]. For ab[smile]c with the cursor at 9, beforeStr is
					// ab[smile], start is 2 and end is -1. So [smile] is removed, leaving abc with
					// the cursor at 2.
					int selectionStart = inputEditText.getSelectionStart();
					String text = inputEditText.getText().toString();
					// Empty text or a cursor at position 0 leaves the text unchanged.
					if (!TextUtils.isEmpty(text) && selectionStart > 0 && selectionStart <= text.length()) {
						String beforeStr = text.substring(0, selectionStart);
						String afterStr = text.substring(selectionStart, text.length());
						String lastWord = text.substring(selectionStart - 1, selectionStart);
						int start = beforeStr.lastIndexOf("[");
						// end skips the final character, so it finds only a ] closing an earlier
						// code; start > end means the nearest [ opens the code ending at the
						// cursor.
						int end = beforeStr.substring(0, beforeStr.length() - 1).lastIndexOf("]");
						if ("]".equals(lastWord) && start > end) {
							if(start != -1){
								String newStr = beforeStr.substring(0, start) + afterStr;
								inputEditText.setText(newStr);
								Editable edit = inputEditText.getText();
								if (edit instanceof Spannable) {
									Spannable s = (Spannable) edit;
									Selection.setSelection(s, start);
								}
								// Leaves the switch so the one-character delete below is skipped.
								break;
							}
						}
						String newStr = beforeStr.substring(0, selectionStart - 1) + afterStr;
						inputEditText.setText(newStr);
						Editable edit = inputEditText.getText();
						if (edit instanceof Spannable) {
							Spannable s = (Spannable) edit;
							Selection.setSelection(s, selectionStart - 1);
						}
					}
				}
				return;
				
			default:
				// Any other id is a tab: the scroll view goes back to the top and is emptied so
				// select can add the new grid alone.
				emotionScroll.scrollTo(0, 0);
				emotionScroll.removeAllViews();
				emotionScroll.removeAllViewsInLayout();
				tabController.onClick(v);
			}
		}
	};

	public ChatSmileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.chat_smile_layout, null);
		emotionScroll = (ScrollView) rootView.findViewById(R.id.scrollView);
		// Replaced at once, since the performClick in setupActionView empties the scroll view.
		emotionScroll.addView(new EmojiPanel(context));
		setupActionView(rootView);
		this.addView(rootView);
	}
	
	private void setupActionView(View parent) {
		tabController = new TabController();
		tabController.initilize(parent);
		parent.findViewById(R.id.layoutEmotionDel).setOnClickListener(actionClickListener);
		parent.findViewById(R.id.action_layout1).setOnClickListener(actionClickListener);
		parent.findViewById(R.id.action_layout2).setOnClickListener(actionClickListener);
		parent.findViewById(R.id.action_layout3).setOnClickListener(actionClickListener);
		// Must follow initilize and the listener setup; it opens the emoji tab as the starting
		// tab.
		parent.findViewById(R.id.action_layout1).performClick();
	}
	
	public void setOnFaceClickListener(OnFaceClickListener listener) {
		this.faceClickListener = listener;
	}
	
	public void setInputEditText(EditText editText){
		this.inputEditText = editText;
	}
	
	private class TabController {
		private List<TabItem> tabs = new ArrayList<TabItem>();
		private TabItem activeTab;

		public void initilize(View root) {
			TabItem emojiTab = activeTab = new TabItem(root.findViewById(R.id.action_layout1), R.drawable.emotion1, R.drawable.emotion1_focus, new EmojiPanel(context));
			tabs.add(emojiTab);
			tabs.add(new TabItem(root.findViewById(R.id.action_layout2), R.drawable.emotion2, R.drawable.emotion2_focus, new StickerPanel(context)));
			tabs.add(new TabItem(root.findViewById(R.id.action_layout3), R.drawable.emotion3, R.drawable.emotion3_focus, new LargeStickerPanel(context)));
		}

		private TabItem findTabById(int tabId) {
			for (TabItem tab : tabs) {
				if (tab.tabId == tabId) {
					return tab;
				}
			}
			return null;
		}

		public void onClick(View view) {
			TabItem item = findTabById(view.getId());
			if (activeTab != null) {
				activeTab.deselect();
			}
			if (item != null) {
				item.select();
				activeTab = item;
			}
		}

		private class TabItem {
			private View arrowView;
			private ImageView iconView;
			private int tabId;
			private int normalIconRes;
			private int focusIconRes;
			private EmotionGridLayout contentView;

			private TabItem(View view, int normalIconRes, int focusIconRes, EmotionGridLayout contentView) {
				this.tabId = view.getId();
				// The tab layout must carry views tagged tabarrow and emotion, since select and
				// deselect use both.
				this.arrowView = view.findViewWithTag("tabarrow");
				this.iconView = (ImageView) view.findViewWithTag("emotion");
				this.normalIconRes = normalIconRes;
				this.focusIconRes = focusIconRes;
				this.contentView = contentView;
				
				contentView.setOnClickListener(new Closure<EmotionView>() {
					@Override
					public void execute(EmotionView emotion) {
						if (faceClickListener != null) {
							// Only EmojiPanel faces are flagged for insertion; ChatBarView posts
							// the others directly.
							faceClickListener.onFaceClick(emotion, contentView instanceof EmojiPanel);
						}
					}
				});
			}

			public void select() {
				arrowView.setVisibility(VISIBLE);
				iconView.setImageResource(focusIconRes);
				// Adds without removing, relying on the tab click having emptied the scroll view.
				emotionScroll.addView(contentView);
			}

			public void deselect() {
				arrowView.setVisibility(INVISIBLE);
				iconView.setImageResource(normalIconRes);
			}
		}
	}
	
	public static interface OnFaceClickListener{
		
		void onFaceClick(EmotionView emotion, boolean insertMode);
	}
	
}
