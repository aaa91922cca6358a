package com.elravex.simpletimetable.widget;

/**
 * One item of the 4x4 widget's collection.
 */
class WidgetItem {
}
