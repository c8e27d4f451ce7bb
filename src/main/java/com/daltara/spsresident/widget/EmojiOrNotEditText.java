/*
 * Text field that, unless emoji are allowed, rejects any edit whose resulting text
 * CommonUtils.isEmoji flags. On rejection it shows a toast, restores the text from before the edit
 * and moves the cursor to the end. The rejection lives in one TextWatcher that
 * changeCanContainsEmoji adds or removes. Emoji are blocked by default, so every constructor
 * installs the watcher.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.ToastUtils;

public class EmojiOrNotEditText extends TextInputEditText {

	//true:可以输入emoji,false:不可以输入emoji
	private boolean canContainsEmoji = false;
	private Context mContext ;

	public EmojiOrNotEditText(Context context) {
		super(context);
		this.mContext = context ;
		initEditText();
	}
	
	
	public EmojiOrNotEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context ;
		initEditText();
	}
	
	public EmojiOrNotEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context ;
		initEditText();
	}

	/**
	 * mEmojiTextWatcher is a field initializer, which runs after super() and before this call, so
	 * it is already non-null here.
	 */
	private void initEditText() {
		changeCanContainsEmoji();
	}



	public boolean isContainsEmojiNowContent(){
		String content = getText().toString();
		return CommonUtils.isEmoji(content);
	}

	public boolean isCanContainsEmoji() {
		return canContainsEmoji;
	}

	public void setCanContainsEmoji(boolean canContainsEmoji) {
		this.canContainsEmoji = canContainsEmoji;
		changeCanContainsEmoji();
	}
	
	private void changeCanContainsEmoji() {
		if (!canContainsEmoji) {
			// Removing before adding keeps the watcher registered only once, even when blocking is
			// turned on repeatedly.
			removeTextChangedListener(mEmojiTextWatcher);
			addTextChangedListener(mEmojiTextWatcher);
		} else {
			removeTextChangedListener(mEmojiTextWatcher);
		}
	}


	private String textBeforeChange;

	/**
	 * 禁止emoji表情输入
	 */
	TextWatcher mEmojiTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (s != null) {
				// Snapshot that onTextChanged uses to roll the edit back.
				textBeforeChange = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && CommonUtils.isEmoji(s.toString())) {
				ToastUtils.ToastShort(mContext,R.string.no_support_emoji_expression);
				// setText notifies this watcher again, this time with the restored text.
				setText(textBeforeChange);
				if (getText() != null) {
					setSelection(getText().length());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	} ;


}
