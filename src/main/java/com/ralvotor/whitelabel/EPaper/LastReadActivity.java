/*
 * Shows the user's recently read documents in a grid and lets them select several and delete them.
 * onResume starts LastReadLoadTask every time. The task reads the recent list from ViewerSettings
 * in the background, then either builds a LastReadAdapter and shows the grid or shows the
 * empty-state layout. Selection mode is the showCheckboxes flag on the adapter: a long press or
 * toggleSelectionMode turns it on, and cancel, delete or hideOptionsBar turn it off and clear the
 * selections. The items field and the adapter are rebuilt from the same list, so grid positions
 * index into items.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.Document;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.ArrayList;

public class LastReadActivity extends EPaperBaseActivity {

	private LastReadActivity self;
	/**
	 * The click listener indexes into this list, so it must be the same list the current adapter
	 * was built from.
	 */
	private ArrayList<Document> items = new ArrayList<Document>();
	private LinearLayout noContentLayout;
	private GridView gridView;
	private LastReadAdapter adapter;
	private ProgressBar progressBar;
	private ViewAnimator optionsAnimator;
	private ImageView deleteButton;
	private ImageView cancelButton;
	private TextView optionsText;
	private LinearLayout optionsTextLayout;
	private Context context;
	public TextView selectAllView;
	public TextView unselectAllView;
	public LinearLayout selectAllOptions;
	public LinearLayout selectSeparator;

	/**
	 * A count of 0 or less shows "No item selected"; a count of 3 shows "3 items selected".
	 */
	public void showSelectedCount( int count ){
		if( count <= 0 ){
			optionsText.setText("No item selected");
		}
		else{
			optionsText.setText( count + " items selected" );
		}
	}

	/**
	 * Builds a fresh adapter for the new list, so any selection state held by the old adapter is
	 * dropped.
	 */
	public void setItems( ArrayList<Document> items ){
		this.items = items;
		adapter = new LastReadAdapter(self,this.items);
		gridView.setAdapter(adapter);
	}

	/**
	 * Passes the selected ids to ViewerSettings.setVolumeList, then re-reads the recent list from
	 * ViewerSettings and rebinds the grid, so the grid shows whatever that store returns
	 * afterwards. An empty result switches to the empty-state layout. The Deleted toast is shown
	 * in every case.
	 */
	public void deleteSelected(){
		ArrayList<Integer> items = adapter.getSelectedPositions();
		ArrayList<String> ids=adapter.getSelectedIds();
		ArrayList<Document> itemsDocument;

		ViewerSettings.getInstance().setVolumeList(ids);
		itemsDocument = ViewerSettings.getInstance().getRecentReads(context);
		setItems(itemsDocument);
		if(itemsDocument.isEmpty()){
			gridView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		}
		Toast.makeText(self,"Deleted",Toast.LENGTH_SHORT).show();
	}

	/**
	 * Flips checkbox mode on the adapter and redraws the grid. Before any load has produced an
	 * adapter, it only shows a toast. Turning the mode off also runs hideOptionsBar, which clears
	 * every selection.
	 */
	public void toggleSelectionMode(){
		if( adapter == null ){
			Toast.makeText(self,"No Items To Delete !",Toast.LENGTH_SHORT).show();
			return;
		}
		if( !adapter.showCheckboxes ){
			adapter.showCheckboxes = true;
		}
		else{
			adapter.showCheckboxes = false;
			hideOptionsBar();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Width of the default display in pixels; on a 1080-pixel-wide screen, onCreate sizes the
	 * select-all popup to 540.
	 */
	public int getScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Slides the bar down over 200 ms from one bar height above its resting place, so a 120-pixel
	 * bar starts at -120. The bar becomes visible when the animation starts, and the call does
	 * nothing if the bar is already visible.
	 */
	public void showOptionsBar(){
		int YTranslationStart=-1*optionsAnimator.getHeight();
		if(optionsAnimator.getVisibility()!= View.VISIBLE){
			Animation animIn = new TranslateAnimation(0, 0, YTranslationStart, 0);
			animIn.setDuration(200);
			animIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					optionsAnimator.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			optionsAnimator.startAnimation(animIn);
		}
	}

	/**
	 * Slides the bar up by its own height over 200 ms and sets it GONE only when the animation
	 * ends. The lines after the if run even when the bar was already hidden, so every call closes
	 * the select-all popup, leaves checkbox mode and deselects everything.
	 */
	public void hideOptionsBar(){
		int YTranslationEnd=-1*optionsAnimator.getHeight();
		if(optionsAnimator.getVisibility()== View.VISIBLE){
			Animation animOut = new TranslateAnimation(0, 0, 0, YTranslationEnd);
			animOut.setDuration(200);
			animOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					optionsAnimator.setVisibility(View.GONE);
				}
			});
			optionsAnimator.startAnimation(animOut);
		}
		selectAllOptions.setVisibility(View.GONE);
		adapter.showCheckboxes = false;
		adapter.deselectAll();
		adapter.notifyDataSetChanged();
	}

	public void toggleSelectAllOptions(){
		if( selectAllOptions.getVisibility() == View.VISIBLE ){
			selectAllOptions.setVisibility(View.GONE);
		}
		else{
			selectAllOptions.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged( Configuration config ){
		super.onConfigurationChanged( config );
		Logger.debug(" Ralvotor : onConfigurationChanged");
		// columnCount is inherited from EPaperBaseActivity; the grid is re-laid out with it
		// whenever this activity receives a configuration change.
		gridView.setNumColumns( columnCount );
		gridView.invalidate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.debug( "com.ralvotor.app.v3.activity.LastReadActivity", " onCreate:: start ");
		self = this;
		this.context = this;
		setContentView(R.layout.lastread);

		setHeaderTitle("Last Reads");
		gridView = findViewById(R.id.lv_productcontentList);
		progressBar = findViewById(R.id.marker_progress);
		noContentLayout = findViewById(R.id.ll_nocontent);
		optionsAnimator = findViewById( R.id.va_lastreadoptions );
		deleteButton = optionsAnimator.findViewById( R.id.btn_lastreaddelete );
		cancelButton = optionsAnimator.findViewById( R.id.btn_lastreadcancel );
		optionsText = optionsAnimator.findViewById( R.id.tv_lastreadtext );
		optionsTextLayout = optionsAnimator.findViewById( R.id.ll_lastreadtext );
		selectAllView = findViewById( R.id.tv_selectall );
		unselectAllView = findViewById( R.id.tv_unselectall );
		selectAllOptions = findViewById( R.id.selectalloptions );
		selectSeparator = findViewById( R.id.ll_selectseperator );
		// The select-all popup is half the screen width; the int cast truncates, so a 1081-pixel
		// screen gives 540.
		ViewGroup.LayoutParams params = selectAllOptions.getLayoutParams();
		params.width = ( int )(getScreenWidth()*0.5);
		selectAllOptions.requestLayout();

		// Select-all and unselect-all both change the adapter's selection, redraw the grid and
		// close the popup.
		selectAllView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adapter.selectAll();
				adapter.notifyDataSetChanged();
				selectAllOptions.setVisibility( View.GONE );
			}
		} );

		unselectAllView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adapter.deselectAll();
				adapter.notifyDataSetChanged();
				selectAllOptions.setVisibility( View.GONE );
			}
		} );

		optionsTextLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelectAllOptions();
			}
		} );
		// The toggle runs first and hideOptionsBar second. So even if the toggle had just turned
		// selection mode on, the mode ends and the selections are cleared.
		cancelButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelectionMode();
				hideOptionsBar();
			}
		});
		deleteButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, only a toast appears and no dialog opens.
				ArrayList<Integer> items = adapter.getSelectedPositions();
				if( items == null || items.size() == 0 ){
					Toast.makeText(self, "No item to Delete", Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( self );
				alertDialogBuilder.setTitle("Delete");
				alertDialogBuilder
					.setMessage( "Are you sure, you want to delete these items" )
					.setCancelable( true )
					.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							toggleSelectionMode();
							hideOptionsBar();
						}
					})
					.setNegativeButton( "Delete" , new DialogInterface.OnClickListener() {
						// deleteSelected runs first and replaces the adapter, so the toggle and
						// hideOptionsBar act on the new adapter.
						public void onClick( DialogInterface dialog ,int id) {
							Logger.info("com.ralvotor.app.v3.activity.LastReadActivity" ,"Delete Was Clicked>>>>>>>>>>" );
							deleteSelected();
							dialog.cancel();
							toggleSelectionMode();
							hideOptionsBar();
						}
					} );

				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar( toolbar );
		ActionBar supportActionBar = getSupportActionBar();
		// Color.parseColor throws IllegalArgumentException if the configured menu background is
		// not a valid color string.
		ColorDrawable cd = new ColorDrawable(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
		supportActionBar.setBackgroundDrawable(cd);
		supportActionBar.setDisplayHomeAsUpEnabled( true );

		Helper.setActionBarTitleColor("Last Reads", this);
		Logger.verbose( "com.ralvotor.app.v3.activity.LastReadActivity", " onCreate:: end ");
	}

	@Override
	protected void onResume() {
	super.onResume();
		// The list is re-read from ViewerSettings each time this screen comes back into view.
		new LastReadLoadTask().execute();
	}

	private class LastReadLoadTask extends AsyncTask<String, Void, ArrayList<Document>> {
		@Override
		protected void onPreExecute() {
			// While loading, only the progress bar is visible.
			progressBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<Document> doInBackground(String... params) {
			// The list is stored in the items field as well as returned; onPostExecute and the
			// click listener read the field.
			items = ViewerSettings.getInstance().getRecentReads(context);
			return items;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute( ArrayList<Document> result ) {
			Logger.debug("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: start ");
			progressBar.setVisibility(View.GONE);

			if(!items.isEmpty()){
				Logger.debug("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: size " + items.isEmpty());

				noContentLayout.setVisibility(View.GONE);
				adapter = new LastReadAdapter(self,items);
				if( getScreenWidth() > 750 ){
				}
				// After a load the grid always has two columns, whatever the screen width.
				gridView.setNumColumns(2);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// In selection mode a tap only flips the item's checkbox; otherwise it
						// records a read event and may open the document.
						if( adapter != null && adapter.showCheckboxes ){
							CheckBox checkBox = view.findViewById( R.id.cb_lastreaditem );
							if(checkBox.isChecked()){
								checkBox.setChecked(false);
							}else{
								checkBox.setChecked(true);
							}
						}
						else{
							String analyticalKey = "read : "+ items.get(position).getVid();
							ViewerUtils.trackEvent(context, analyticalKey, "clicked", "LastReadActivity",0);

							// Only non-epub documents are opened, as pdf volumes, after the
							// configured awsId is saved as the domain key. An epub tap records the
							// event and does nothing else.
							if(!items.get(position).getContentType().equals("epub")){
								ViewerSettings .getInstance().saveDomainKey(AppConfig.getInstance(context).awsId);
								ViewerSettings .getInstance().openVolume( self, "pdf",items.get( position ).getVid(),false);
							}
						}

					}
				});
                gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick( AdapterView< ? > adapterView , View view , int i , long l) {
                        // A long press checks the pressed item and flips selection mode. If the
                        // mode was already on, the flip turns it off and hideOptionsBar clears all
                        // selections. Returning true consumes the press, so the item click handler
                        // does not also run.
                        CheckBox checkBox = view.findViewById( R.id.cb_lastreaditem );
                        checkBox.setChecked( true );
                        toggleSelectionMode();
                        return true;
                    }
                } );
				gridView.setVisibility(View.VISIBLE);
			}else{
				Logger.debug("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: in else ");
				gridView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
