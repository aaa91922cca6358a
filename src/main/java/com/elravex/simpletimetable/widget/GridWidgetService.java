/*
 * Hands each collection request to a new GridRemoteViewsFactory built from the application context
 * and the request's intent.
 */
package com.elravex.simpletimetable.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the 4x4 widget's grid through GridRemoteViewsFactory.
 */
public class GridWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new GridRemoteViewsFactory(this.getApplicationContext(), intent);
	}
}
