/*
 * Bottom action-sheet dialog that builds one button per OperaterItem; a tap reports the item's id
 * to OperaterListener and then dismisses. Its views are created in init, which runs from the
 * no-argument setContentView override. setItem and setTitleText use those views, so they need that
 * to have run first. show anchors the window to the bottom at full screen width before displaying
 * it.
 */
package com.mellazo.oldtree.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.IDisplayUtil;
import com.mellazo.oldtree_gd.R;

import java.util.List;

public class OperaterDialog extends BaseDialog {

    private LinearLayout itemLayout;
    private Button titleBtn;
    private Button cancelBtn;
    private List<OperaterItem> itemList;
    private OperaterListener listener;
    private View mainView;

    public OperaterDialog(Context context) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView() {
        // The no-argument override hands off to init, which calls the setContentView(View)
        // overload, so there is no recursion.
        init();
    }

    @Override
    public void findView() {

    }

    private void init() {
        mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_operater_layout,null);

        titleBtn = (Button) mainView.findViewById(R.id.title);
        cancelBtn = (Button) mainView.findViewById(R.id.btn_cancel);
        itemLayout = (LinearLayout) mainView.findViewById(R.id.item_layout);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A tap on the background dismisses the dialog; buttons with their own listeners handle
        // their own taps.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mainView);
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Window settings are reapplied on every show, and the width is taken from
        // IDisplayUtil.SCREEN_W.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogPopupAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = IDisplayUtil.SCREEN_W;
        window.setAttributes(lp);

        super.show();
    }

    /**
     * A non-static inner class, so creating one needs an enclosing dialog, as in dialog.new
     * OperaterItem(name, id).
     */
    public class OperaterItem {

        String name;
        int id;
        /**
         * 0 means keep the layout's default text colour, so a colour whose value is 0 cannot be
         * applied.
         */
        int color;

        public OperaterItem(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public OperaterItem(String name, int id, int color) {
            this.name = name;
            this.id = id;
            this.color = color;
        }
    }

    public void setItem(List<OperaterItem> list, OperaterListener listener){
        this.itemList = list;
        this.listener = listener;
        setItemLayout();
    }

    private void setItemLayout(){
        // Earlier rows are removed, so calling setItem again replaces the list instead of
        // appending to it.
        itemLayout.removeAllViews();

        if(itemList!=null&&!itemList.isEmpty()){
            final int size = itemList.size();
            for (int i = 0; i < size; i++) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.dialog_operater_item_layout, null);
                final OperaterItem operaterItem = itemList.get(i);
                Button itemBtn = (Button) item.findViewById(R.id.btn_item);
                // The last row gets the bottom selector and every other row the middle one: with 3
                // items, rows 0 and 1 are middle and row 2 is bottom, and a single item gets
                // bottom.
                itemBtn.setBackgroundResource(i==size-1?R.drawable.dialog_operater_bottom_item_selector : R.drawable.dialog_operater_mid_item_selector);
                itemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener field is read when the tap happens, then the dialog
                            // closes whatever the listener did.
                            listener.operater(operaterItem.id);
                        }
                        dismiss();
                    }
                });
                itemBtn.setText(operaterItem.name);

                if(operaterItem.color!=0){
                    itemBtn.setTextColor(operaterItem.color);
                }

                itemLayout.addView(item);
            }
        }
    }

    public View getMainView() {
        return mainView;
    }

    public void setTitleText(String title) {
        titleBtn.setText(title);
    }


    /**
     * Receives the id of the tapped OperaterItem.
     */
    public interface OperaterListener{

        void operater(int id);

    }

}
