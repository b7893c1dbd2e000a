/*
 * Section groups a category, its news stories, a section type string and an optional card layout,
 * and can be passed between Android components as a Parcelable. writeToParcel writes the category,
 * the stories and the section type in that order, and the parcel constructor reads them back in
 * that same order, so the two must change together. CREATOR rebuilds a Section through that parcel
 * constructor.
 */
package com.ralvotor.whitelabel.model

import android.os.Parcel
import android.os.Parcelable
import com.ralvotor.whitelabel.config.CardDesignConfig

/**
 * A section of stories from a category, together with its section type and layout.
 */

class Section : Parcelable {
    var category: Category? = null
    lateinit var stories: ArrayList<NewsItem>
    lateinit var sectionType: String
    var layout: CardDesignConfig? = null

    /**
     * This constructor leaves stories and sectionType uninitialized, so reading either before
     * assigning it throws.
     */
    constructor()

    constructor(
        category: Category?,
        newStories: ArrayList<NewsItem>,
        sectionType: String,
        layout: CardDesignConfig?
    ) : this() {
        this.category = category
        // The caller's list is stored as is, so later changes to it show through this section.
        this.stories = newStories
        this.sectionType = sectionType
        this.layout = layout
    }

    constructor(parcel: Parcel) : this() {
        category = parcel.readParcelable<Category>(Category::class.java.classLoader)
        // The list has to exist before readTypedList can fill it
        stories = ArrayList()
        parcel.readTypedList(stories, NewsItem.CREATOR)
        // The string read here is the one writeToParcel wrote from the non-null sectionType.
        sectionType = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(category, flags)
        parcel.writeTypedList(stories)
        parcel.writeString(sectionType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            return Section(parcel)
        }

        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }

}
