/*
 * Input row with a title, a select button and an AutoCompleteTextView that suggests TreeCode
 * entries. The chosen TreeCode's code is stored as the text field's tag, and the overridden getTag
 * returns that tag, so callers read the code with getTag and the name with getContent. Taps on the
 * select button and picked suggestions go to OnSelectClickListener, and text edits go to
 * OnTxtChangeListener.
 */
package com.mellazo.oldtree.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree.module.my.adapter.KeShuZhongAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class KeShuZhongView extends LinearLayout {

    private TextView titleView;
    private TextView selectView;
    private AutoCompleteTextView ContentView;
    /**
     * Reused across calls: setAdapter clears and refills it, then wraps it in a new adapter.
     */
    private List<Object> datas = new ArrayList<>();
    private KeShuZhongAdapter adapter;
    private OnSelectClickListener onSelectClickListener;

    public KeShuZhongView(Context context) {
        super(context);
        init(context, null);
    }

    public KeShuZhongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeShuZhongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ke_shu_zhong, this);

        titleView = (TextView) findViewById(R.id.titleView);
        selectView = (TextView) findViewById(R.id.selectView);
        ContentView = (AutoCompleteTextView) findViewById(R.id.ContentView);
        // The tap is only forwarded; the view does nothing itself.
        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectClickListener != null) {
                    onSelectClickListener.onSelectClick();
                }
            }
        });

        ContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whatever adapter the field holds; in this class only
                // setAdapter sets one, a KeShuZhongAdapter over TreeCode items.
                KeShuZhongAdapter adapter = (KeShuZhongAdapter) parent.getAdapter();
                TreeCode code = (TreeCode) adapter.getItem(position);
                // This handler sets no tag; the listener has to call setContent if the code should
                // be kept.
                if (onSelectClickListener != null) {
                    onSelectClickListener.onItemSelect(code);
                }
            }
        });

        ContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including those made by setContent and setContentString,
                // since both call setText.
                if(changeListener != null){
                    changeListener.onTxtChange(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void setAdapter(List<TreeCode> list) {
        datas.clear();
        // A null or empty list leaves datas empty, but an adapter is still attached.
        if(list!=null&&!list.isEmpty()) {
            datas.addAll(list);
        }
        adapter = new KeShuZhongAdapter(getContext(), datas);
        ContentView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(TreeCode content) {
        if(content!=null){
            ContentView.setText(content.getName());
            // The tag carries the code for getTag; null content clears both the text and the tag.
            ContentView.setTag(content.getCode());
        }else {
            ContentView.setText("");
            ContentView.setTag(null);
        }
    }

    public void setContentString(String content) {
        // Changes only the text, so getTag still returns the code from the previous setContent.
        ContentView.setText(content);
    }

    @Override
    public Object getTag() {
        // Returns the text field's tag rather than this layout's own tag, so setTag on this view
        // is not read back here.
        return ContentView.getTag();
    }

    public String getContent() {
        return ContentView.getText().toString();
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public interface OnSelectClickListener {
        void onSelectClick();

        void onItemSelect(TreeCode code);
    }

    private OnTxtChangeListener changeListener;

    public void setOnTxtChangeListener(OnTxtChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnTxtChangeListener{
        void onTxtChange(CharSequence s, int start, int before, int count);
    }
}
