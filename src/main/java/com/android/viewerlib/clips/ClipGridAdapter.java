/*
 * Supplies the grid cells for a list of clips. It sizes each cell from the screen width and the
 * clip's rectangle, loads the cell image with Picasso, and opens RWClipGalleryActivity with the
 * whole list when a thumbnail is tapped. The delete button opens a confirmation dialog that
 * records the cell position, then posts a delete request through ApiClient with this adapter as
 * the callback. A successful reply removes the clip at the recorded position and refreshes the
 * grid.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipGridAdapter extends BaseAdapter implements ApiCallback {

	private Context context;
	/**
	 * Set by confirmDelete and read by onSuccess. A second confirmation before the first reply
	 * arrives overwrites it.
	 */
	private int pendingDeletePosition;
	public ArrayList<Clip> clips;
	public int itemWidth;
	private Boolean showDelete = false;

	public ClipGridAdapter(Context context, ArrayList<Clip> clips, Boolean showDelete) {
		this.context = context;
		this.clips = clips;
		this.itemWidth = computeItemWidth();
		this.showDelete = showDelete;
	}

	/**
	 * Needs context to be an Activity. The column count is 2, or 3 on tablets, and total padding
	 * is (column*5+30)*(column+1). Example: 2 columns on a 1080 px screen give (10+30)*3 = 120, so
	 * (1080-120)/2 = 480. 3 columns on a 1600 px screen give 45*4 = 180, and 1420/3 = 473 by
	 * integer division.
	 */
	private int computeItemWidth() {

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

		display.getMetrics(metrics);
		int deviceWidth = metrics.widthPixels;

		int column = 2;
		if (context.getResources().getBoolean(ViewerResources.Bool.isTablet))
			column = 3;

		int padding = column * 5 + 10 + 20;
		padding = padding * (column + 1);
		int itemWidth = (int) ((deviceWidth - padding) / column);

		return itemWidth;

	}

	/**
	 * Height is itemWidth * 470/300, scaled by the clip's width-to-height ratio taken from its
	 * parsed coordinate strings. Example: left 0.1, right 0.3, top 0.2 and bottom 0.5 with
	 * itemWidth 480 give 470*0.2 = 94 and 480/(300*0.3) = 5.33, so the height is 501. A
	 * non-numeric coordinate throws NumberFormatException.
	 */
	private int computeItemHeight(Clip clip) {

		double bottom = Double.parseDouble(clip.getBottom());
		double top = Double.parseDouble(clip.getTop());
		double right = Double.parseDouble(clip.getRight());
		double left = Double.parseDouble(clip.getLeft());

		double w = (right - left);
		double h = (bottom - top);

		w = 470d * w;
		w = w * (itemWidth / (300d * h));

		return (int) w;
	}

	@Override
	public int getCount() {

		return clips.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Posts session_key and clip_id to the delete endpoint with this adapter as the callback. If
	 * reading the token throws, the trace is printed and the request still goes out with neither
	 * key set.
	 */
	private void deleteClip(String clipId) {
		ApiClient client = new ApiClient(context, this);
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			param.put("session_key", ViewerUtils.getRwToken(context));
			param.put("clip_id", clipId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		client.postJsonObject("https://api.viewer.example/v1/clip/delete", "delete.clip.volley.tag", param);
	}

	/**
	 * Stores the position before showing the dialog. Only OK logs the tracking event and sends the
	 * request; Cancel just closes the dialog.
	 */
	private void confirmDelete(final String clipId, int position) {
		pendingDeletePosition = position;

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Delete Clip");

		// Setting Dialog Message
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage("Are you sure you want to delete clip ");
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ViewerUtils.trackEvent(context, "clip-delete:", "clicked", "MyClipsActivity", 0);
				deleteClip(clipId);
			}
		});

		// Showing Alert Message
		alert.show();
	}
	@Override
	public void onError(VolleyError arg0, String arg1) {
		Toast.makeText(context, "Error in deleting clip.Please try later.", Toast.LENGTH_SHORT).show();
	}
	public void setClips(ArrayList<Clip> temp) {
		this.clips=temp;
		
	}
	@Override
	public void onSuccess(JSONObject response, String tag) {
		if (response == null) {
			Toast.makeText(context, "Error in deleting clip.Please try later.", Toast.LENGTH_SHORT).show();
			return;
		}
		try {

			// A reply without a status key is treated as a failure.
			boolean status = response.has("status") && response.getBoolean("status");
			if (status == false) {

				Toast.makeText(context, "Error in deleting clip.Please try later.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Clip deleted", Toast.LENGTH_SHORT).show();
				// Removes the clip at the position saved in confirmDelete, then redraws the grid.
				clips.remove(pendingDeletePosition);
				notifyDataSetChanged();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void prepare() {

	}

	/**
	 * Holds one cell's views; getView builds a new holder on each call.
	 */
	public static class ClipViewHolder {
		private TextView volumeView;
		private TextView titleView;
		private TextView titleTypeView;
		private TextView dateView;
		private ImageView thumbView;
		private ImageView deleteButton;
		private int position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClipViewHolder holder = new ClipViewHolder();
		RelativeLayout layout;
		
		Clip clip = clips.get(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = mInflater.inflate(ViewerResources.Layout.clip_list_item, null);
		final String thumburl = clip.getThumbUrl();
		holder.position = position;
		holder.titleView = convertView.findViewById(ViewerResources.Id.tvTitle);
		holder.deleteButton  = convertView.findViewById(ViewerResources.Id.ivDelete);
		holder.volumeView = convertView.findViewById(ViewerResources.Id.tvVolume);
		holder.thumbView = convertView.findViewById(ViewerResources.Id.ivClipThumb);
		holder.titleTypeView = convertView.findViewById(ViewerResources.Id.tvTitleType);
		holder.dateView = convertView.findViewById(ViewerResources.Id.tvClipDate);

		holder.titleView.setText(clip.getTitle());
		holder.volumeView.setText((clip.getVolume()));
		holder.titleTypeView.setText(clip.getTitleType());
		holder.dateView.setText(ViewerUtils.formatDate(clip.getDate()));
		holder.thumbView = convertView.findViewById(ViewerResources.Id.ivClipThumb);
		holder.thumbView.requestLayout();
		final View itemView = convertView;
		// When showDelete is false, the button keeps the visibility set in the layout.
		if(showDelete)
		{
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		int height = computeItemHeight(clip);
		// The thumbnail container and the image itself both get the same itemWidth by height size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, height);
		params.gravity = Gravity.CENTER;
		layout = convertView.findViewById(ViewerResources.Id.rlClipThumb);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams parm = holder.thumbView.getLayoutParams();
		parm.height = height;
		parm.width = itemWidth;
		holder.thumbView.setLayoutParams(parm);
		double right = Double.parseDouble(clip.getRight().toString());
		double left = Double.parseDouble(clip.getLeft().toString());
		double bottom = Double.parseDouble(clip.getBottom().toString());

		double top = Double.parseDouble(clip.getTop().toString());
		double clipWidth = right - left;
		double clipHeight = bottom - top;
		// very small clips load the full image instead of the thumbnail
		double threshold = 10;
		if (clipHeight > clipWidth) {
			threshold = 5;
		} else {
			threshold = 10;
		}
		String imgLoadUrl;
		// Example: a clip 0.1 wide and 0.4 tall uses threshold 5 and gives 0.04*100 = 4, so the
		// full image loads. A clip 0.2 wide and 0.3 tall gives 6 and loads the thumbnail. A clip
		// 0.3 wide and 0.02 tall uses threshold 10 and gives 0.6, so the full image loads.
		if (clipHeight * clipWidth * 100 < threshold) {
			imgLoadUrl = clip.getImageUrl();
		} else {
			imgLoadUrl = thumburl;
		}
		Picasso.with(context).load(imgLoadUrl).into(holder.thumbView, new Callback() {
			@Override
			public void onSuccess() {
				// Only a successful load hides the progress bar; on error it stays visible.
				itemView.findViewById(ViewerResources.Id.pbProgress).setVisibility(View.GONE);
			}

			@Override
			public void onError() {

			}
		});
		holder.thumbView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the clip list and the position this cell was bound with, so the gallery
				// opens at the tapped clip.
				Intent intent = new Intent(context, RWClipGalleryActivity.class);
				intent.putParcelableArrayListExtra("cliplist", clips);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(clip.getClipId(),position);
			}
		});

		return convertView;
	}
}
