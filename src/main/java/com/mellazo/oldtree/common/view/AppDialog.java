package com.mellazo.oldtree.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree_gd.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs. Make one with new AppDialog(context), build it with one create...Dialog call
 * and show() it: confirm (two buttons), single choice, multiple choice, text input, one-button
 * notice, and the old-tree identification question. Every button closes the dialog before its
 * listener runs, except where noted.
 */
public class AppDialog extends Dialog {

	/** Two-button dialog: left and right button. */
	public interface OnConfirmButtonDialogListener {
		void onRightButtonClick();

		void onLeftButtonClick();
	}

	/** Single choice: the index in the list given to the dialog. */
	public interface OnSelectButtonDialogListener {
		void onItemSelectClick(int selectIndex);
	}

	/** Multiple choice: the chosen indexes in the list given to the dialog, in the order picked. */
	public interface OnSelectMoreButtonDialogListener {
		void onItemSelectMoreClick(List<Integer> indexList);
	}

	/** Text input: the right button gives the text. */
	public interface OnInputDialogListener {
		void onRightButtonClick(String inputStr);

		void onLeftButtonClick();
	}

	/** Old-tree identification: each answer is 1 for yes, 0 for no. */
	public interface OnAdOldTreeListener {
		void onAddAffirm(int is_need_determine, int is_need_species);
	}

	/** One-button notice. */
	public interface OnSignBtnListener {
		void onClick();
	}

	private final Context mContext;

	public AppDialog(Context context) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		this.mContext = context;
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
			window.setAttributes(lp);
		}
		super.show();
	}

	private View inflate(int layoutId) {
		View view = LayoutInflater.from(mContext).inflate(layoutId, null);
		setContentView(view);
		return view;
	}

	private static void setTitleText(View root, String title) {
		TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	// ------------------------------------------------------------------ confirm

	/**
	 * Title, message and two buttons with the given texts.
	 */
	public void createConfirmDialog(Context context, String title, String content, String leftText,
			String rightText, final OnConfirmButtonDialogListener listener) {
		View root = inflate(R.layout.dialog_confim_layout);
		setTitleText(root, title);
		((TextView) root.findViewById(R.id.dialog_message)).setText(content);
		Button left = (Button) root.findViewById(R.id.btn_cancel);
		Button right = (Button) root.findViewById(R.id.btn_confirm);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onRightButtonClick();
				}
			}
		});
	}

	// ------------------------------------------------------------------ one button

	public void createSignBtnDialog(Context context, String title, String content, String btnText,
			final OnSignBtnListener listener) {
		View root = inflate(R.layout.dialog_sign_btn_layout);
		setTitleText(root, title);
		((TextView) root.findViewById(R.id.dialog_message)).setText(content);
		Button button = (Button) root.findViewById(R.id.sign_btn);
		button.setText(btnText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	// ------------------------------------------------------------------ input

	/**
	 * Title and a text field starting with content. The right button gives the trimmed text and
	 * closes the dialog only when the text is not empty.
	 */
	public void createEditDialog(Context context, String title, String content, final OnInputDialogListener listener) {
		View root = inflate(R.layout.dialog_input_layout);
		setTitleText(root, title);
		final EditText field = (EditText) root.findViewById(R.id.dialog_text_field);
		field.setText(content);
		if (content != null) {
			field.setSelection(content.length());
		}
		root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = field.getText().toString().trim();
				if (text.length() > 0) {
					dismiss();
				}
				if (listener != null) {
					listener.onRightButtonClick(text);
				}
			}
		});
		Window window = getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	// ------------------------------------------------------------------ old tree identification

	/**
	 * Asks for the tree named chineseName whether the identification of the tree and of its
	 * species should be reported back (both "no" at first); confirm gives the answers.
	 */
	public void createConfirmAddOldTreeDialog(Context context, String title, String chineseName,
			final OnAdOldTreeListener listener) {
		View root = inflate(R.layout.dialog_confim_add_old_tree_layout);
		setTitleText(root, title);
		((TextView) root.findViewById(R.id.treeTxt1)).setText(chineseName);
		final RadioGroup determineGroup = (RadioGroup) root.findViewById(R.id.treeMessageRadioGroup);
		final RadioGroup speciesGroup = (RadioGroup) root.findViewById(R.id.treeSpeciesRadioGroup);
		determineGroup.check(R.id.treeMessageRadioButton2);
		speciesGroup.check(R.id.treeSpeciesRadioButton2);
		root.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.findViewById(R.id.confim_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int determine = determineGroup.getCheckedRadioButtonId() == R.id.treeMessageRadioButton1 ? 1 : 0;
				int species = speciesGroup.getCheckedRadioButtonId() == R.id.treeSpeciesRadioButton1 ? 1 : 0;
				dismiss();
				if (listener != null) {
					listener.onAddAffirm(determine, species);
				}
			}
		});
	}

	// ------------------------------------------------------------------ single choice

	public void createSelectItemDialog(Context context, String title, List<?> list,
			OnSelectButtonDialogListener listener) {
		createSelectItemDialog(context, title, list, false, listener);
	}

	/**
	 * A list of items (strings, Tree.KeyValue values, names of TreeCode and Area, ...); a tap
	 * closes the dialog and gives the item's index in list. showSearch adds a field that narrows
	 * the list to items containing the typed text.
	 */
	public void createSelectItemDialog(Context context, String title, List<?> list, boolean showSearch,
			final OnSelectButtonDialogListener listener) {
		View root = inflate(R.layout.dialog_select_layout);
		setTitleText(root, title);
		final ItemAdapter adapter = new ItemAdapter(list, null);
		ListView listView = (ListView) root.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = adapter.sourceIndex(position);
				dismiss();
				if (listener != null) {
					listener.onItemSelectClick(index);
				}
			}
		});
		setUpSearch(root, showSearch, adapter);
		root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// ------------------------------------------------------------------ multiple choice

	public void createSelectMoreItemDialog(Context context, String title, List<Integer> selectIndexList,
			List<?> list, OnSelectMoreButtonDialogListener listener) {
		createSelectMoreItemDialog(context, title, selectIndexList, list, false, listener, null);
	}

	/**
	 * A list with check marks, starting with selectIndexList checked; a tap toggles an item and the
	 * confirm button closes the dialog and gives the checked indexes. The picks stay when the
	 * same dialog is shown again. With clearListener the left button reads "清空" and calls it
	 * (the dialog stays open for the listener to handle); without, it is a cancel button.
	 */
	public void createSelectMoreItemDialog(Context context, String title, List<Integer> selectIndexList,
			List<?> list, boolean showSearch, final OnSelectMoreButtonDialogListener listener,
			final View.OnClickListener clearListener) {
		View root = inflate(R.layout.dialog_select_more_layout);
		setTitleText(root, title);
		final List<Integer> selected = new ArrayList<Integer>();
		if (selectIndexList != null) {
			for (Integer i : selectIndexList) {
				if (i != null && i >= 0 && list != null && i < list.size() && !selected.contains(i)) {
					selected.add(i);
				}
			}
		}
		final ItemAdapter adapter = new ItemAdapter(list, selected);
		ListView listView = (ListView) root.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Integer index = adapter.sourceIndex(position);
				if (selected.contains(index)) {
					selected.remove(index);
				} else {
					selected.add(index);
				}
				adapter.notifyDataSetChanged();
			}
		});
		setUpSearch(root, showSearch, adapter);
		Button left = (Button) root.findViewById(R.id.btn_cancel);
		if (clearListener != null) {
			left.setText("清空");
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clearListener != null) {
					selected.clear();
					adapter.notifyDataSetChanged();
					clearListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onItemSelectMoreClick(new ArrayList<Integer>(selected));
				}
			}
		});
	}

	private void setUpSearch(View root, boolean showSearch, final ItemAdapter adapter) {
		View searchLayout = root.findViewById(R.id.search_layout);
		EditText searchEdit = (EditText) root.findViewById(R.id.search_edit);
		if (searchLayout == null || searchEdit == null) {
			return;
		}
		searchLayout.setVisibility(showSearch ? View.VISIBLE : View.GONE);
		if (!showSearch) {
			return;
		}
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				adapter.filter(s.toString().trim());
			}
		});
	}

	/**
	 * Text shown for an item: a String as is, Tree.KeyValue its value, TreeCode and Area their
	 * name; other objects their public "value" field or getName(), else toString().
	 */
	static String itemText(Object item) {
		if (item == null) {
			return "";
		}
		if (item instanceof CharSequence) {
			return item.toString();
		}
		if (item instanceof Tree.KeyValue) {
			return ((Tree.KeyValue) item).value;
		}
		if (item instanceof TreeCode) {
			return ((TreeCode) item).getName();
		}
		if (item instanceof Area) {
			return ((Area) item).getName();
		}
		try {
			Field field = item.getClass().getField("value");
			Object value = field.get(item);
			return value == null ? "" : value.toString();
		} catch (Exception ignored) {
		}
		try {
			Method method = item.getClass().getMethod("getName");
			Object value = method.invoke(item);
			return value == null ? "" : value.toString();
		} catch (Exception ignored) {
		}
		return item.toString();
	}

	/**
	 * Rows for the choice dialogs; shown rows map back to the indexes of the source list.
	 */
	private class ItemAdapter extends BaseAdapter {
		private final List<?> source;
		private final List<Integer> shown = new ArrayList<Integer>();
		private final List<Integer> checked;

		ItemAdapter(List<?> source, List<Integer> checked) {
			this.source = source == null ? new ArrayList<Object>() : source;
			this.checked = checked;
			filter("");
		}

		void filter(String text) {
			shown.clear();
			for (int i = 0; i < source.size(); i++) {
				if (text == null || text.length() == 0 || itemText(source.get(i)).contains(text)) {
					shown.add(i);
				}
			}
			notifyDataSetChanged();
		}

		int sourceIndex(int position) {
			return shown.get(position);
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return source.get(shown.get(position));
		}

		@Override
		public long getItemId(int position) {
			return shown.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_txt_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.txt);
			ImageView check = (ImageView) convertView.findViewById(R.id.check_img);
			text.setText(itemText(getItem(position)));
			if (checked == null) {
				check.setVisibility(View.GONE);
			} else {
				boolean on = checked.contains(shown.get(position));
				check.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
				convertView.setSelected(on);
			}
			return convertView;
		}
	}
}
