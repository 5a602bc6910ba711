// Stand-in for com.kbeanie.imagechooser.api.ImageChooserManager of the old image-chooser library, which is not
// served. The app only declares fields of this type; the picking itself goes through com.melsalia.utils.ImageChooser
// over the served multipicker.
package com.kbeanie.imagechooser.api;

public class ImageChooserManager {
}
