/*
 * Item selection listener whose callback does nothing with the chosen name.
 */
package com.zalralin.cast.remote.screenmirror.activities

internal class ItemNameListener : MainActivity.ItemSelectListener {
 override fun onItemSelected(itemName: String) {
 }
}
