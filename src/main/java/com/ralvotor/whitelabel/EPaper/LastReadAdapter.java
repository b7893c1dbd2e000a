/*
 * Binds each Document to a recycled last_read_item cell with its name, cover and a check box, and
 * keeps the selection as a list of positions. Check box changes, selectAll and deselectAll all
 * report the count to LastReadActivity; only a check box change also calls showOptionsBar.
 * getSelectedIds maps the stored positions back to document vids, so they are only meaningful
 * while documents keeps the same order.
 */
package com.ralvotor.whitelabel.EPaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.viewerlib.utility.Document;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid cells of the last read issues. In selection mode each cell shows a check box, and every
 * change of the selection updates the screen's options bar.
 */
public class LastReadAdapter extends BaseAdapter {

	/**
	 * Read only in getView, so a change shows once the grid binds its cells again.
	 */
	public boolean showCheckboxes;
	private LastReadActivity activity;
	private ArrayList<Document> documents;
	/**
	 * Kept in the order of checking; no duplicates, because each check box change removes the
	 * position before it may add it back.
	 */
	private ArrayList<Integer> selectedPositions = new ArrayList<>();

	public LastReadAdapter(LastReadActivity activity, ArrayList<Document> documents) {
		this.activity = activity;
		this.documents = documents;
	}

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.last_read_item, parent, false);
		}
		Document document = documents.get(position);
		((TextView) convertView.findViewById(R.id.tvTitleName)).setText(document.getName());
		ImageView cover = convertView.findViewById(R.id.iv_read);
		if (Helper.isNonEmpty(document.getThumbUrl())) {
			// Picasso loads the cover only when the document has a thumbnail URL.
			Picasso.with(activity).load(document.getThumbUrl()).placeholder(R.drawable.placeholder_default_image).into(cover);
		}
		CheckBox checkBox = convertView.findViewById(R.id.cb_lastreaditem);
		// The listener is removed before restoring the checked state, so setChecked on a recycled
		// cell cannot run the listener bound for its previous position.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(selectedPositions.contains(position));
		checkBox.setVisibility(showCheckboxes ? View.VISIBLE : View.GONE);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Integer.valueOf makes this remove(Object), removing the value; remove(int) would
				// treat 5 as an index and fail on a list like [5].
				selectedPositions.remove(Integer.valueOf(position));
				if (isChecked) {
					selectedPositions.add(position);
				}
				activity.showSelectedCount(selectedPositions.size());
				activity.showOptionsBar();
			}
		});
		return convertView;
	}

	public ArrayList<Integer> getSelectedPositions() {
		return selectedPositions;
	}

	public ArrayList<String> getSelectedIds() {
		ArrayList<String> ids = new ArrayList<>();
		for (int position : selectedPositions) {
			// The ids follow the order in which positions were selected.
			ids.add(documents.get(position).getVid());
		}
		return ids;
	}

	public void selectAll() {
		// Only the count is reported; the check boxes show the new state when getView next runs
		// for each cell.
		selectedPositions.clear();
		for (int i = 0; i < documents.size(); i++) {
			selectedPositions.add(i);
		}
		activity.showSelectedCount(selectedPositions.size());
	}

	public void deselectAll() {
		selectedPositions.clear();
		activity.showSelectedCount(0);
	}
}
