/*
 * A callback for a photo picked by its position in a list.
 */
package com.mivorio.dev660614.app720290;

public interface OnPhotoClickListener {
    void onPhotoSelected(int position);
}
