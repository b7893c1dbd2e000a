/*
 * Shows a list of categories for choosing feed topics, using one of two row layouts picked per
 * item by getItemViewType. Type 1 rows are single tappable categories with an optional icon: a tap
 * flips the category's enabled flag, and applySelection restyles the row, adds or removes its id
 * in selectedIds and reports the change. Type 0 rows hold a nested list of the category's
 * children, set up by PersonalisedFeedBinder, whose clicks toggle child ids in the same
 * selectedIds list. The constructor used decides the callback: a SelectionListener gets the whole
 * selectedIds list after each change, otherwise the SectionClickListener gets only the tapped id.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Used for Picasso image loads and passed to PersonalisedFeedBinder for the nested lists.
     */
    private Context context;



    // ArrayList to store selected sub-items
    private ArrayList<String> selectedIds = new ArrayList<>();

    // Listener interfaces
    public interface SelectionListener {
        /**
         * Receives the adapter's own selectedIds list, not a copy, so later taps change the list
         * the listener already holds.
         */
        void onSelectionChanged(ArrayList<String> selectedIds);
    }

    public interface SectionClickListener {
        /**
         * Called with the id of the category or child just tapped, whether the tap selected or
         * deselected it.
         */
        void onSectionSelected(String sectionId);
    }

    private ArrayList<Category> items;
    private SelectionListener selectionListener;
    private SectionClickListener sectionClickListener;
    /**
     * 0 lets categories with children use the nested layout; with any other value they become
     * single rows unless their type is other.
     */
    private int layoutMode;
    private int selectedPosition = -1;

    /**
     * Keyed by category id and set to true when a row is shown expanded or selected.
     */
    HashMap<String,Boolean> expandedStates = new HashMap<>();


    // Constructor for SelectionListener
    public CategoryAdapter(Context context, ArrayList<Category> data, SelectionListener listener,int layoutMode) {
        this.context =  context;
        this.items = data;
        this.selectionListener = listener;
        this.layoutMode = layoutMode;
    }

    // Constructor for SectionClickListener
    public CategoryAdapter(Context context, ArrayList<Category> data, SectionClickListener listener,int layoutMode) {
        this.context = context;
        this.items = data;
        this.sectionClickListener = listener;
        this.layoutMode = layoutMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always returns a CategoryViewHolder.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        bindHolder(categoryViewHolder, position);
    }
    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // A null category or a null type is not treated as "other" and falls through to type 1.
        Category category = items.get(position);

        // Categories with children, and "other" categories in any mode, use the nested layout
        if (layoutMode == 0 && category!=null && category.children!=null && category.children.size() > 0
                || category != null && "other".equalsIgnoreCase(category.type)) {
            // Example: in layoutMode 1 a category with three children and a type other than other
            // gets 1, while one whose type is OTHER gets 0, because the match ignores case.
            return 0;
        }
        return 1;
    }

    /**
     * The handler keeps the position and category given at bind time; each rebind replaces it with
     * fresh ones.
     */
    private void bindClickListener(CategoryViewHolder holder, int position, Category category) {
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model flag is flipped first so that applySelection and any later rebind read
                // the new state.
                category.setEnabled(!category.isEnabled());
                applySelection(holder, position, category.isEnabled());
            }
        });
    }

    /**
     * Only restyles the row and, when expanded, records the id in expandedStates; unlike
     * applySelection it leaves selectedIds alone and calls no listener, so rebinding never fires
     * callbacks.
     */
    private void updateExpandedState(CategoryViewHolder holder, int position, boolean isExpanded) {
        // Selected rows get the first background colour and a size-20 minus sign; unselected rows
        // get the second colour and a size-18 plus sign.
        if (isExpanded) {
            holder.sectionNameView.setSelected(true);
            expandedStates.put(items.get(position).id, true);
            holder.sectionNameView.setBackgroundColor(Color.parseColor("#7cefbf"));
            holder.plusView.setText("-");
            holder.plusView.setTextSize(20);
        } else {
            holder.sectionNameView.setSelected(false);
            holder.sectionNameView.setBackgroundColor(Color.parseColor("#eaeaea"));
            holder.plusView.setText("+");
            holder.plusView.setTextSize(18);
        }
    }

    /**
     * Same styling as updateExpandedState, but it also keeps selectedIds in step and notifies a
     * listener; it is reached only from a tap on a single row.
     */
    private void applySelection(CategoryViewHolder holder, int position, boolean isSelected) {
        if (isSelected) {
            holder.sectionNameView.setSelected(true);
            expandedStates.put(items.get(position).id, true);
            holder.sectionNameView.setBackgroundColor(Color.parseColor("#7cefbf"));
            selectedIds.add(items.get(position).id);
            holder.plusView.setText("-");
            holder.plusView.setTextSize(20);
        } else {
            holder.sectionNameView.setSelected(false);
            holder.sectionNameView.setBackgroundColor(Color.parseColor("#eaeaea"));
            // remove(Object) drops the first matching id string, not an element at an index.
            selectedIds.remove(items.get(position).id);
            holder.plusView.setText("+");
            holder.plusView.setTextSize(18);
        }

        // Notify the listener based on the type
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedIds);
        } else {
            // Reached only when no SelectionListener was given, so the other constructor must have
            // supplied a SectionClickListener.
            sectionClickListener.onSectionSelected(items.get(position).id);
        }
    }


    /**
     * viewType 1 inflates the single-row layout; any other value, in practice 0, inflates the
     * layout that holds a nested RecyclerView.
     */
    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_recylerview, parent, false);
        }
        return new CategoryViewHolder(itemView,viewType);
    }

    public void bindHolder(CategoryViewHolder holder, int position) {

        // Recomputed here so that the branch below matches the layout createHolder inflated for
        // this position.
        int viewType = getItemViewType(position);
        Category category = items.get(position);

        holder.sectionNameView.setText(category.name);

        if (viewType == 0) {
            // A type 0 row can come from an other category with no children; its nested list is
            // then hidden.
            if(category.children != null && category.children.size()> 0){
                holder.itemsRecyclerView.setVisibility(View.VISIBLE);
                // A new binder is made on every bind and set up with this row's holder and
                // category.
                PersonalisedFeedBinder personalisedFeedBinder = new PersonalisedFeedBinder();
                // The handler toggles ids in the shared selectedIds list, so picks in nested lists
                // and in single rows form one selection; for example, tapping child c7 twice adds
                // c7 and then removes it.
                personalisedFeedBinder.configure(holder, context, category, new PersonalisedFeedBinder.CategoryClickHandler() {
                    @Override
                    public void onCategorySelected(String categoryId) {
                        // Handle selection
                        if (selectedIds.contains(categoryId)) {
                            selectedIds.remove(categoryId);
                        } else {
                            selectedIds.add(categoryId);
                        }
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedIds);
                        } else {
                            sectionClickListener.onSectionSelected(categoryId);
                        }
                    }
                });
            }else{
                holder.itemsRecyclerView.setVisibility(View.GONE);
            }

        } else {
            bindClickListener(holder, position, items.get(position));
            // Restores the look from the category's enabled flag without calling any listener, so
            // recycled rows show the right state.
            updateExpandedState(holder, position, category.isEnabled());
            String iconUrl = category.icon;
            // An empty or null icon url hides the icon.
            if (iconUrl != null && !iconUrl.equalsIgnoreCase("")) {
                holder.iconView.setVisibility(View.VISIBLE);
                // Picasso shows the placeholder while the image loads and the same image if
                // loading fails.
                Picasso.with(context).load(iconUrl).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(holder.iconView);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Looks up the views both layouts share, then only the nested list for type 0 or only the icon
     * for type 1; the other field stays null, so callers must check the type before using it.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout categoryLayout;
        public TextView sectionNameView;
        public TextView plusView;
        public RecyclerView itemsRecyclerView;
        private ImageView iconView;
        public CategoryViewHolder(View itemView, int viewType) {
            super(itemView);
            categoryLayout = itemView.findViewById(R.id.categoryLL);
            sectionNameView = itemView.findViewById(R.id.sectionName);
            plusView = itemView.findViewById(R.id.plusTV);
            if (viewType == 0) {
                itemsRecyclerView = itemView.findViewById(R.id.itemsRecyclerView);
            } else {
                iconView = itemView.findViewById(R.id.iconIV);
            }
        }
    }
}
