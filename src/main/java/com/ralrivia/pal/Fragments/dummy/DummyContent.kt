package com.ralrivia.pal.Fragments.dummy

/**
 * Items for the placeholder list that LogFragment shows only when its layout root is itself a
 * RecyclerView. None are needed.
 */
object DummyContent {

    val ITEMS: MutableList<DummyItem> = ArrayList()

    data class DummyItem(val id: String, val content: String)
}
