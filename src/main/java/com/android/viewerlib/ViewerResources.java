/*
 * Collects the library's generated R resource ids into nested holders by kind: views, layouts,
 * drawables, animations, styleables, booleans, colors and menus. Screens read ids through these
 * holders. Each value is whatever R holds when the class is loaded, so renaming or removing a
 * resource breaks the build here and not in each screen.
 */
package com.android.viewerlib;

/**
 * The viewer's resource ids under the names its screens use; each is an alias of the same id in R.
 */
public class ViewerResources {

	/**
	 * View ids for findViewById. Names that differ only in case or spelling are separate R
	 * entries, so each one refers to its own view, and the one a screen uses must match the id in
	 * its layout.
	 */
	public static final class Id {
		public static final int action_share = R.id.action_share;
		public static final int btn_addtoclipbook = R.id.btn_addtoclipbook;
		public static final int btn_addToClipbook = R.id.btn_addToClipbook;
		public static final int btn_create_clipbbok = R.id.btn_create_clipbbok;
		public static final int btn_create_clipbook = R.id.btn_create_clipbook;
		public static final int clipPager = R.id.clipPager;
		public static final int cv = R.id.cv;
		public static final int et_caption = R.id.et_caption;
		public static final int et_clipbook_name = R.id.et_clipbook_name;
		public static final int gvIssues = R.id.gvIssues;
		public static final int imgWebDisplay = R.id.imgWebDisplay;
		public static final int iv_clear = R.id.iv_clear;
		public static final int iv_delete = R.id.iv_delete;
		public static final int iv_item_image = R.id.iv_item_image;
		public static final int ivClipThumb = R.id.ivClipThumb;
		public static final int ivDelete = R.id.ivDelete;
		public static final int layout_wait = R.id.layout_wait;
		public static final int ll_cancel = R.id.ll_cancel;
		public static final int ll_chapter_container = R.id.ll_chapter_container;
		public static final int ll_clip_meta = R.id.ll_clip_meta;
		public static final int ll_clipbooks = R.id.ll_clipbooks;
		public static final int ll_save = R.id.ll_save;
		public static final int no_data_text = R.id.no_data_text;
		public static final int pageno = R.id.pageno;
		public static final int pbProgress = R.id.pbProgress;
		public static final int pbProgressFull = R.id.pbProgressFull;
		public static final int progress = R.id.progress;
		public static final int progress_bar = R.id.progress_bar;
		public static final int progress_view = R.id.progress_view;
		public static final int progressbar = R.id.progressbar;
		public static final int rl_clipbook_action = R.id.rl_clipbook_action;
		public static final int rl_clipimage = R.id.rl_clipimage;
		public static final int rlClipThumb = R.id.rlClipThumb;
		public static final int rlContainer = R.id.rlContainer;
		public static final int sc_category = R.id.sc_category;
		public static final int toc = R.id.toc;
		public static final int tv_caption = R.id.tv_caption;
		public static final int tv_chapter_name = R.id.tv_chapter_name;
		public static final int tv_chapter_no = R.id.tv_chapter_no;
		public static final int tv_clipbook_name = R.id.tv_clipbook_name;
		public static final int tv_epubbookmarkdate = R.id.tv_epubbookmarkdate;
		public static final int tv_epubbookmarklocationname = R.id.tv_epubbookmarklocationname;
		public static final int tv_epubbookmarkname = R.id.tv_epubbookmarkname;
		public static final int tv_epubbookmarkno = R.id.tv_epubbookmarkno;
		public static final int tv_epubbookmarktime = R.id.tv_epubbookmarktime;
		public static final int tv_item_name = R.id.tv_item_name;
		public static final int tv_no_clipbook = R.id.tv_no_clipbook;
		public static final int tv_progress = R.id.tv_progress;
		public static final int tvClipDate = R.id.tvClipDate;
		public static final int tvClipDesc = R.id.tvClipDesc;
		public static final int tvDate = R.id.tvDate;
		public static final int tvTitle = R.id.tvTitle;
		public static final int tvTitleType = R.id.tvTitleType;
		public static final int tvVolume = R.id.tvVolume;
		public static final int wvClipImage = R.id.wvClipImage;
	}

	/**
	 * Layout ids passed to setContentView or an inflater. RWGalleryActivity sets
	 * viewer_plugin_image_gallery and then looks up Id.clipPager, so that layout must contain a
	 * view with that id.
	 */
	public static final class Layout {
		public static final int clip_fullscreen = R.layout.clip_fullscreen;
		public static final int clip_image_dialog = R.layout.clip_image_dialog;
		public static final int clip_list_item = R.layout.clip_list_item;
		public static final int clipbook_item = R.layout.clipbook_item;
		public static final int clipdata = R.layout.clipdata;
		public static final int clips = R.layout.clips;
		public static final int download_service_item = R.layout.download_service_item;
		public static final int epubviewer_adapterlayout = R.layout.epubviewer_adapterlayout;
		public static final int epubviewer_bookmark = R.layout.epubviewer_bookmark;
		public static final int epubviewer_bookmarkdisplay = R.layout.epubviewer_bookmarkdisplay;
		public static final int epubviewer_tableofcontents = R.layout.epubviewer_tableofcontents;
		public static final int plugin_gallery = R.layout.plugin_gallery;
		public static final int small_progress_bar = R.layout.small_progress_bar;
		public static final int viewer_clipbooklistpopup = R.layout.viewer_clipbooklistpopup;
		public static final int viewer_create_clipbook = R.layout.viewer_create_clipbook;
		public static final int viewer_plugin_image_gallery = R.layout.viewer_plugin_image_gallery;
	}

	/**
	 * Drawable resource ids, read from R.drawable.
	 */
	public static final class DrawableIds {
		public static final int busy = R.drawable.busy;
		public static final int epubtoc_selectedstyle = R.drawable.epubtoc_selectedstyle;
		public static final int gallery_icon = R.drawable.gallery_icon;
		public static final int ic_download = R.drawable.ic_download;
		public static final int pause = R.drawable.pause;
		public static final int play = R.drawable.play;
		public static final int resume = R.drawable.resume;
	}

	/**
	 * Animation resource ids, read from R.anim.
	 */
	public static final class Anim {
		public static final int slide_in_right = R.anim.slide_in_right;
		public static final int slide_out_right = R.anim.slide_out_right;
	}

	/**
	 * MyTextView is the array of attribute ids of the custom view's styleable. MyTextView_typeface
	 * is the index of the typeface attribute within that array, so a view reads the attribute at
	 * that index from the TypedArray that obtainStyledAttributes returns.
	 */
	public static final class Styleable {
		public static final int[] MyTextView = R.styleable.MyTextView;
		public static final int MyTextView_typeface = R.styleable.MyTextView_typeface;
	}

	/**
	 * This is a resource id, not a boolean. getResources().getBoolean resolves it to the value for
	 * the current device configuration, which can differ between resource folders with qualifiers.
	 */
	public static final class Bool {
		public static final int isTablet = R.bool.isTablet;
	}

	/**
	 * This is a color resource id, not a color value. It must be resolved, for example with
	 * ContextCompat.getColor, before it is used to paint.
	 */
	public static final class Color {
		public static final int Black = R.color.Black;
	}

	/**
	 * A menu resource id, for a MenuInflater in onCreateOptionsMenu.
	 */
	public static final class Menu {
		public static final int share = R.menu.share;
	}
}
