/*
 * Shows the saved articles kept in the local feed database as one list section, and lets a left or
 * right swipe remove an article after a confirmation dialog. onCreateView inflates the layout only
 * once and keeps it in rootView. initViews then finds the views and the database helper and
 * records a screen view, and setupRecyclerView loads the bookmarks and builds the adapter and the
 * swipe helper. Confirming a removal deletes the bookmark from the database and runs
 * setupRecyclerView again, so the list, the adapter and the swipe helper are rebuilt from what is
 * stored.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.model.Section;
import com.ralvotor.whitelabel.mvp.FeedSectionAdapter;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import java.util.ArrayList;

public class BookmarkedPostsFragment extends Fragment {
    RecyclerView recyclerView;
    Context context;
    FeedSectionAdapter adapter;
    FeedDatabaseHelper favoritesManager;
    /**
     * Replaced by the database's bookmark list on each setupRecyclerView call; the initial empty
     * list is only seen before the first setup.
     */
    ArrayList<NewsItem> favoritePosts = new ArrayList<>();
    RelativeLayout noDataLayout;

    private View rootView;
    /**
     * Kept so the helper from an earlier setup can be detached before a new one is attached.
     */
    private ItemTouchHelper itemTouchHelper;
    private void initViews() {
        // The host activity, which is later cast to Activity for the adapter, so initViews must
        // run while the fragment is attached.
        context = getActivity();
        favoritesManager = FeedDatabaseHelper.getInstance(context);
        noDataLayout = rootView.findViewById(R.id.RL_no_data);
        // A failure in screen tracking is only logged, so it cannot stop the views below from
        // being found.
        try{
            AnalyticsTracker.getInstance(context).trackScreen("Saved Articles", context);
        }catch (Exception e){
            e.printStackTrace();
        }
        recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
    }


    private void setupRecyclerView() {
        favoritePosts = favoritesManager.getBookmarks();

        // An empty list shows the no-data layout; otherwise a toast tells the user that swiping
        // removes a favorite.
        if (favoritePosts.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, "Swipe to remove from favorite", Toast.LENGTH_LONG).show();
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        // A single category of type "news" wraps the bookmarks so the feed adapter can draw them
        // as one section, titled with the category's label as it stands.
        Category category = new Category();
        category.type = "news";

        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);


        final ArrayList<Section> sections = new ArrayList<>();
        sections.add(new Section(category,favoritePosts,category.label,null));



        // Both abstract callbacks are empty, so state changes and category picks do nothing on
        // this screen.
        adapter = new FeedSectionAdapter(sections, false, categories, (Activity) context) {

            @Override
            public void onStateChanged(boolean isLastItem) {

            }

            @Override
            public void onItemSelected(Category category) {

            }
        };

        adapter.setLoading(true);

        // Drag flags of 0 allow no drag moves, and onMove returning false keeps rows in place;
        // only left and right swipes are handled.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The swiped row's position indexes both favoritePosts and section 0's story list,
                // which relies on adapter rows matching list indices one to one.
                final int position = viewHolder.getPosition();

                // items of view type 20 are not removable
                if (viewHolder.getItemViewType() != 20) {
                    // Read before the dialog opens, so both buttons act on the same post and
                    // position.
                    final NewsItem post = favoritePosts.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("Remove From Favorites");
                    builder.setMessage("Are you sure you want to remove this post from favorites?").setCancelable(true);
                    builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            favoritesManager.deleteBookmark(post.id);
                            dialog.cancel();

                            // Trims the in-memory list only while the position is still in range;
                            // the database delete above runs either way.
                            if (sections.get(0).getStories().size() > position) {
                                sections.get(0).getStories().remove(position);

                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position, sections.get(0).getStories().size());
                                adapter.notifyDataSetChanged();
                                // Rebuilding re-reads the database and attaches a new adapter and
                                // a swipe helper that replaces the previous one on each removal.
                                setupRecyclerView();

                                // favoritePosts now holds the freshly read bookmarks, so for
                                // example removing the only saved post leaves size 0 and shows the
                                // no-data layout.
                                if (favoritePosts.size() == 0) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // puts the swiped item back in place
                            adapter.removePost(position);
                            adapter.insertPost(post, position);
                            adapter.notifyDataSetChanged();
                            dialog.cancel();
                        }
                    });
                    builder.create().show();


                }
            }
        };
        // Detaching the old helper first leaves only one helper listening for swipes after a
        // rebuild.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the saved view without running setup again, so the list keeps the
        // bookmarks read at the last setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bookmarkedpostsactivity, container, false);
            initViews();
            setupRecyclerView();
        }
        return rootView;
    }


}
