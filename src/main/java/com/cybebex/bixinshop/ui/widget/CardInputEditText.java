/*
 * An edit text that groups digits in fours with a space between groups, as in "1234 5678 9012".
 * Its watcher regroups the whole text when a character is typed into the middle, when text is
 * deleted, or when an append brings the length to a multiple of five. It then moves the cursor to
 * match and detaches itself while doing so, so its own setText does not call it again.
 * getTextWithoutSpace gives back the bare digits.
 */
package com.cybebex.bixinshop.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CardInputEditText extends AppCompatEditText {
    /**
     * Delegates with null attributes, so every construction path goes through a constructor that
     * attaches the watcher.
     */
    public CardInputEditText(Context ctx) {
        this(ctx, null);
    }

    public CardInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(watcher);
    }


    public CardInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(watcher);
    }


    /**
     * The field initializer runs before each constructor body, so watcher is set by the time
     * addTextChangedListener is called.
     */
    private TextWatcher watcher = new TextWatcher() {

        /**
         * 每4位插入一个空格，并调整光标位置
         * s : 改变后的全部内容
         * start : 改变开始的位置
         * before : 被替换的原文字长度
         * count : 新增的文字长度
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s ==  null)
                return;

            boolean modified;
            // The edit ends before the end of the text, so it was an insertion or deletion in the
            // middle and every later group is shifted.
            if (start + count < s.length())
                modified = true;
            else
                modified = false;
            boolean isInsert = false;
            // Typing "5" after "1234" gives length 5 with the edit at the end, so isInsert is
            // true; the text becomes "1234 5" and the cursor moves to the end, 6. Typing "6" next
            // gives length 7, and nothing is changed.
            if (!modified && s.length() > 0 && s.length() % 5 == 0)//末尾新增输入导致需要添加空格
                isInsert = true;
            if (modified || isInsert) {//编辑框已有文字（包含替换输入和删除），和新增输入
                // Regrouping starts from the text with all spaces removed, so "12 3456" becomes
                // "1234 56" whatever spacing it had.
                String tmp = s.toString().replace(" ", "");//字符串去空格
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tmp.length(); i = i + 4) {
                    if (i > 0)
                        sb.append(" ");
                    if (i + 4 <= tmp.length())
                        sb.append(tmp.substring(i, i+4));
                    else
                        sb.append(tmp.substring(i, tmp.length()));
                }
                // setText would fire this watcher again, so it is detached here and attached again
                // after the cursor is placed.
                removeTextChangedListener(watcher);
                setText(sb);
                // Only a deletion or a single-character replacement in the middle gets a computed
                // cursor; any other edit puts the cursor at the end of the regrouped text.
                if (modified && count <= 1) {//中间位置的删除或替换输入
                    if (modified) {//删除和替换输入
                        if (count == 0) {//删除
                            int index = start - before;
                            if ((index + 1) % 5 == 0) {
                                setSelection(index > 0 ? index : 0);//不能让光标跳至-1处
                            } else
                                setSelection((index + 1) > sb.length() ? sb.length() : Math.max(index + 1, 0));//防止下标越界
                        } else {//替换输入
                            // If the cursor would land just before a space, it is moved one step
                            // further so it sits after the space, clamped to the text length.
                            if ((start - before + count) % 5 == 0) {//光标落在空格处时后移一位
                                int index = start - before + 1 + count;
                                setSelection(index >= sb.length() ? sb.length() : Math.max(index, 0));
                            } else {
                                setSelection(Math.max(start - before + count, 0));
                            }
                        }
                    }
                } else//纯新增输入，光标移到末尾
                    setSelection(sb.length());
                addTextChangedListener(watcher);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Bare digits without the grouping spaces, for example "1234 5678" gives "12345678".
     */
    public String getTextWithoutSpace() {
        return super.getText().toString().replace(" ", "");
    }

}
